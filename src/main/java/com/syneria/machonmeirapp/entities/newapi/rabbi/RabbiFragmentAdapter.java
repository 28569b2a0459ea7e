/*
 * Supplies the teacher page tabs: a lessons list, a series list in the hebrew flavor only, and the
 * description. The fragments are built lazily on first use and cached, and the titles come from
 * the array the activity passes in.
 */
package com.syneria.machonmeirapp.entities.newapi.rabbi;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syneria.machonmeirapp.BuildConfig;

public class RabbiFragmentAdapter extends FragmentPagerAdapter {
    private String[] _titles;
    private Fragment[] _fragments;
    private final String _ravId;

    public RabbiFragmentAdapter(FragmentManager fm, String ravId, String[] titles) {
        super(fm);
        _titles = titles;
        _ravId = ravId;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments()[position];
    }

    @Override
    public int getCount() {
        return fragments().length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the activity's three-entry array by page; with two pages, only titles[0] and
        // titles[1] are read.
        return _titles[position];
    }

    private Fragment[] fragments() {

        // Built once per adapter. getCount and getItem both go through here, so the count is 3 in
        // the hebrew flavor and 2 otherwise.
        if (_fragments == null) {
            // flavor check: only the hebrew build has the series tab
            if (BuildConfig.FLAVOR.equals("hebrew"))
                _fragments = new Fragment[]{RabbiDetailsLessonsFragment.newInstance(String.valueOf(_ravId), "0", "0", true), SetsRabbiListFragment.newInstance(_ravId),
                        RabbiDescriptionFragment.newInstance(String.valueOf(_ravId))};
            else
                _fragments = new Fragment[]{RabbiDetailsLessonsFragment.newInstance(String.valueOf(_ravId), "0", "0", true),
                        RabbiDescriptionFragment.newInstance(String.valueOf(_ravId))};
        }

        return _fragments;
    }
}
