/*
 * Set row showing the set's title, its rabbi's name once known, and its lesson count. A tap opens
 * SetActivity. The holder acts as its own LifecycleOwner with the lifecycle passed in, so the
 * rabbi LiveData it observes is tied to that lifecycle. Each bind swaps in the LiveData for the
 * new set's rabbi.
 */
package com.syneria.machonmeirapp.entities.newapi.main;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.BindViewHolderInterface;
import com.syneria.machonmeirapp.entities.newapi.NewRabbi;
import com.syneria.machonmeirapp.entities.newapi.NewSet;
import com.syneria.machonmeirapp.entities.newapi.set.SetActivity;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.RabbiDetails;

public class SetViewHolder extends RecyclerView.ViewHolder implements LifecycleOwner, BindViewHolderInterface, View.OnClickListener {
    private NewSet _set;
    private TextView _textView;

    /**
     * Maps a rabbi id to the LiveData that delivers that rabbi.
     */
    private final RabbiDetails _rabbiDetails;
    private String _ravName = "";
    private LiveData<NewRabbi> _rabbi;
    /**
     * Returned by getLifecycle. It decides when the rabbi observers are active.
     */
    private Lifecycle _lifecycle;
    private Fragment fragment;

    public SetViewHolder(Fragment fragment, @NonNull View itemView, RabbiDetails rabbiDetails, Lifecycle lifecycle) {
        super(itemView);
        this.fragment = fragment;
        _textView = itemView.findViewById(R.id.home_set_recycler_view_title);
        _rabbiDetails = rabbiDetails;
        _lifecycle = lifecycle;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getContext(), SetActivity.class);
        // The id is sent as a String under SET_ID_ARG.
        intent.putExtra(SetActivity.SET_ID_ARG, String.valueOf(_set.getId()));
        fragment.startActivity(intent);
    }

    @Override
    public void bind(Object object) throws ClassCastException {
        _set = (NewSet) object;
        // A rebind drops the observer of the set bound before and its rabbi's name; the name of
        // this set's rabbi is shown when it arrives.
        if (_rabbi != null) _rabbi.removeObservers(this);
        _ravName = "";
        _rabbi = _rabbiDetails.getRabbi(_set.getRabbiId());
        _rabbi.observe(this, (NewRabbi rabbi) -> {
            // A null rabbi leaves the text without a name line.
            if (rabbi != null) {
                _ravName = rabbi.getTitle();
                showText();
            }
        });
        // Shows the text right away without a name. The observer redraws it when the rabbi
        // arrives.
        showText();
    }

    private void showText() {
        // Layout: the title, an optional name line, then a new line with the lesson count and the
        // lessons string.
        _textView.setText(String.format("%s%s\n%d %s", _set.getTitle(), createRavName(), _set.getLessonsCount(), fragment.getString(R.string.lessons)));
    }

    @NonNull
    private String createRavName() {
        // A null or empty name adds no line, so the row then has two lines instead of three.
        if (_ravName != null && !_ravName.equals(""))
            return "\n" + _ravName;
        return "";
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return _lifecycle;
    }
}
