/*
 * Shows search results for the query from the launching intent in a ViewPager with lesson, rabbi
 * and set tabs, under a toolbar that has an up button and a fixed header text.
 */
package com.syneria.machonmeirapp.entities.newapi.search;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.syneria.machonmeirapp.R;

public class SearchActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search);
    Intent intent = getIntent();
    // The search text is passed in the QUERY extra and shared by all three tabs.
    String query = intent.getStringExtra(SearchManager.QUERY);
    ViewPager pager = findViewById(R.id.pager);
    // Titles are matched to pages by position, so their order must follow the fragment order in
    // SearchPagerAdapter: lessons, rabbis, sets.
    String[] titles = new String[]{
        getString(R.string.main_pager_newlessons),
        getString(R.string.main_pager_rabbis),
        getString(R.string.main_pager_series)};
    pager.setAdapter(
        new SearchPagerAdapter(getSupportFragmentManager(), query, titles));
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // The title is drawn by toolbar_textView instead of the action bar.
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    TextView titleView = findViewById(R.id.toolbar_textView);
    titleView.setText(R.string.search_page_header);
  }
}
