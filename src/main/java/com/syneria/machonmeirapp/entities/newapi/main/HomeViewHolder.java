/*
 * Shows a title over a horizontal nested RecyclerView whose rows come from the shared holder
 * factory. Each bind builds a new HomePageAdapter for the entry's items. As a lifecycle observer,
 * the holder saves the last visible position on pause and scrolls back to it on resume.
 */
package com.syneria.machonmeirapp.entities.newapi.main;

import android.arch.lifecycle.DefaultLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.BindViewHolderInterface;
import com.syneria.machonmeirapp.adapters.CustomLinearLayoutManager;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;

import java.util.Calendar;
import java.util.Date;

/**
 * Row with a title and a horizontal nested list. It observes the fragment view's lifecycle to keep
 * its scroll position across pause and resume.
 */
public class HomeViewHolder extends RecyclerView.ViewHolder implements BindViewHolderInterface, DefaultLifecycleObserver {
    private final TextView _title;
    private final RecyclerView _recylerView;
    private LinearLayoutManager _layoutManager;
    private ListEntityInterface _list;
    private final HomePageAdapter.BindViewHolderFactory _factory;
    private HomePageAdapter _adapter;
    private Parcelable _state;
    private final Lifecycle _lifeCycle;
    private final Date _time;
    /**
     * Starts at 0, so a resume before any pause scrolls to the first item.
     */
    private int _position;

    public HomeViewHolder(@NonNull View itemView, HomePageAdapter.BindViewHolderFactory bindViewHolderFactory, Lifecycle lifecycle) {
        super(itemView);
        _title = itemView.findViewById(R.id.view_holder_title);
        _recylerView = itemView.findViewById(R.id.view_holder_recycler_view);
        _layoutManager = new CustomLinearLayoutManager(itemView.getContext());
        _layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        _recylerView.setLayoutManager(_layoutManager);
        // The inner list does not take part in nested scrolling with its parent.
        ViewCompat.setNestedScrollingEnabled(_recylerView, false);
        _factory = bindViewHolderFactory;
        _lifeCycle = lifecycle;
        // Creation time of the holder. It appears only in the log lines, where it tells holders
        // apart.
        _time = Calendar.getInstance().getTime();
    }

    @Override
    public void bind(Object object) throws ClassCastException {
        // A non-list entry throws ClassCastException here. Rebinding replaces the adapter, so the
        // new list starts at its first item.
        _list = (ListEntityInterface) object;
        _title.setText(_list.getTitle());
        _adapter = new HomePageAdapter(_list.getItems(), _factory);
        _recylerView.setAdapter(_adapter);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        Log.d("PIKK", "onResume: " +_position + " " +_time.toString());
        // Example: if items 0 to 3 were visible at pause, scrollToPosition(3) makes item 3 visible
        // again.
        _recylerView.scrollToPosition(_position);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        // Records the last visible index, not the first, so onResume brings that item back into
        // view.
        _position = _layoutManager.findLastVisibleItemPosition();
        Log.d("PIKK", "onPause: " + _position + " " + _time.toString());
    }
}
