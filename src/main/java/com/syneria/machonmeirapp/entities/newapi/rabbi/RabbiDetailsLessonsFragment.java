/*
 * Lesson list tab for one teacher. It reuses NewFragmentList and adds a scroll listener that
 * forwards every scroll of the list to the hosting activity. The host must implement
 * OnFragmentInteractionListener; attaching to any other context fails.
 */
package com.syneria.machonmeirapp.entities.newapi.rabbi;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.syneria.machonmeirapp.entities.newapi.fragments.NewFragmentList;

public class RabbiDetailsLessonsFragment extends NewFragmentList {

    private static String SHOW_FAB = "ShowFab";
    OnFragmentInteractionListener _fragmentInteractionListener;

    /**
     * Packs the four values into the arguments under CAT_ID, RAV_ID and SET_ID, plus SHOW_FAB for
     * the flag.
     */
    public static RabbiDetailsLessonsFragment newInstance(String ravId , String categoryId, String setId, boolean showFab){
        RabbiDetailsLessonsFragment fragmentList = new RabbiDetailsLessonsFragment();
        Bundle b = new Bundle();
        b.putBoolean(SHOW_FAB,showFab);
        b.putString(CAT_ID,categoryId);
        b.putString(RAV_ID,ravId);
        b.putString(SET_ID,setId);
        fragmentList.setArguments(b);
        return fragmentList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast is checked at attach time, so a wrong host fails at once rather than on the
        // first scroll.
        try {
            _fragmentInteractionListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException cce) {
            throw new ClassCastException("activity must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity once the fragment is detached.
        _fragmentInteractionListener = null;
    }


    @Override
    protected void addOnScrollListener(RecyclerView rv) {
        // Keeps the base class's listener and adds a second one after it.
        super.addOnScrollListener(rv);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                _fragmentInteractionListener.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    interface OnFragmentInteractionListener {

        public void onScrolled(RecyclerView recyclerView, int dx, int dy);

    }
}
