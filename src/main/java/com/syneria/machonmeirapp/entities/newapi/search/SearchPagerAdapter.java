/*
 * Supplies the three search tabs to a ViewPager, creating the lesson, rabbi and set fragments once
 * for the query and giving page titles by position.
 */
package com.syneria.machonmeirapp.entities.newapi.search;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SearchPagerAdapter extends FragmentPagerAdapter {
  private FragmentManager _fm;
  private String[] _titles;
  private Fragment[] _fragments;
  private String _query;

  public SearchPagerAdapter(FragmentManager fm, String query, String[] titles) {
    super(fm);
    this._fm = fm;
    this._titles = titles;
    this._query = query;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments()[position];
  }

  @Nullable
  @Override
  public CharSequence getPageTitle(int position) {
    // Indexes the titles array directly, so it needs at least as many entries as there are
    // fragments.
    return _titles[position];
  }

  @Override
  public int getCount() {
    return fragments().length;
  }

  private Fragment[] fragments() {
    // Built lazily once, so getItem and getCount share the same three instances.
    if (_fragments == null) {
      _fragments = new Fragment[]{
          SearchFragment.newInstance(_query),
          SearchRabbiListFragment.newInstance(_query),
          SearchSetListFragment.newInstance(_query)};
    }
    return _fragments;
  }
}
