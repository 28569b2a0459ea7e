/*
 * Hosts one teacher's page. It reads the id from the launching intent, sets up the toolbar and
 * fills a ViewPager with the teacher's tabs through RabbiFragmentAdapter. The fragments fetch the
 * same activity-scoped RabbiDescriptionViewModel instance it creates here, so the first init call
 * fixes the id for all of them.
 */
package com.syneria.machonmeirapp.entities.newapi.rabbi;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.syneria.machonmeirapp.BuildConfig;
import com.syneria.machonmeirapp.R;

public class RabbiActivity extends AppCompatActivity implements RabbiDetailsLessonsFragment.OnFragmentInteractionListener {

    /**
     * Extras key that the launching intent must carry; a missing value stops onCreate with a
     * RuntimeException.
     */
    public static final String RAV_ID = "ravId";

    private String _ravId;

    private PagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rabbi);

        _ravId = getIntent().getExtras().getString(RAV_ID);
        if (_ravId == null)
            throw new RuntimeException("no _ravId parameter provided");

        final Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Scoped to this activity, so the title observer below and the tab fragments share one
        // loaded rabbi.
        RabbiDescriptionViewModel viewModel = ViewModelProviders.of(this).get(RabbiDescriptionViewModel.class);
        viewModel.init(_ravId);
        viewModel.getRabbi().observe(this, rabbi -> {
            if (rabbi != null)
                toolbar.setTitle(rabbi.getTitle());
        });

        ViewPager viewPager = findViewById(R.id.pager);
        // Three titles in tab order: new lessons, series, about.
        String[] titles = new String[]{getString(R.string.main_pager_newlessons), getString(R.string.main_pager_series), getString(R.string.rav_pager_about)};
        // flavor check: the french build shows the "about" title in place of the series tab
        if (BuildConfig.FLAVOR.equals("franch"))
            titles[1] = titles[2];

        adapter = new RabbiFragmentAdapter(getSupportFragmentManager(), _ravId, titles);

        viewPager.setAdapter(adapter);
    }

    /**
     * Required by the lessons tab's listener contract; the scroll events it forwards are dropped
     * here.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }
}
