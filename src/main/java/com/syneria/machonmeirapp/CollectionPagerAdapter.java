/*
 * Feeds a ViewPager from two parallel lists filled by addFragment, and shows the selected tab's
 * title in a separate TextView. Fragments and titles share indexes, so addFragment calls must
 * follow tab order; the tab listener looks up the title at the selected tab's position.
 */
package com.syneria.machonmeirapp;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CollectionPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> _fragmentList;
    private List<String> _fragmentTitleList;
    private TextView _textView;
    TabLayout tabLayout;

    public CollectionPagerAdapter(FragmentManager fm, TabLayout _tabLayout, TextView topTitlebuttonsTitle) {
        super(fm);
        tabLayout = _tabLayout;
        fragmentManager = fm;
        _textView = topTitlebuttonsTitle;
        _fragmentList = new ArrayList<Fragment>();
        _fragmentTitleList = new ArrayList<String>();

        _tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Assumes every tab position has a title; a position past the title list throws
                // IndexOutOfBoundsException.
                _textView.setText(_fragmentTitleList.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setIconInTab(TabLayout.Tab tab, int icon) {
        if (tab != null) {
            tab.setIcon(icon);

        }

    }

    @Override
    public Fragment getItem(int position) {

        // Returns the stored instance; FragmentPagerAdapter calls getItem only when it does not
        // already have a fragment for that position.
        return _fragmentList.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        _fragmentList.add(fragment);
        _fragmentTitleList.add(title);
    }

    @Override
    public int getCount() {
        return _fragmentList.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
