/*
 * Main screen of the app. It builds a tabbed pager of four list sections whose order and tab icons
 * depend on the build flavor, sets up the search view and the overflow menu actions, and receives
 * callbacks from the lesson lists and the audio controller fragment. Audio goes to one
 * AudioUiFragment kept under the tag "Audio" in the audio_controllers container; it is created on
 * first use and reused after that. Video goes to FullscreenVideoActivity after the back stack is
 * emptied. Remote Config must be set up in onCreate before setUpViewPager, because the Hebrew home
 * tab reads two Remote Config values into its arguments.
 */
package com.syneria.machonmeirapp;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.entities.CategoryEntry;
import com.syneria.machonmeirapp.entities.LiveLesson;
import com.syneria.machonmeirapp.entities.RabbiEntry;
import com.syneria.machonmeirapp.entities.SetEntry;
import com.syneria.machonmeirapp.entities.factories.LessonFactory;
import com.syneria.machonmeirapp.entities.newapi.fragments.NewFragmentList;
import com.syneria.machonmeirapp.entities.newapi.main.RabbiListFragment;
import com.syneria.machonmeirapp.entities.newapi.main.SetsListFragment;
import com.syneria.machonmeirapp.entities.newapi.search.SearchActivity;
import com.syneria.machonmeirapp.entities.newapi.servicelocator.ServiceLocator;

import java.util.List;

import layout.FullscreenVideoActivity;
import layout.HomeFragment;

public class MainActivity extends AppCompatActivity implements HomeFragment.LessonSelectedInterface,
        AudioUiFragment.OnMediaButtonClicked, HomeFragment.BrowseSelectedInterface{


    private static final String TAG = "MainActivity";
    private static final String ACTION_BAR_BOOL = "ActionBarBool";
    private static final String FRAG_RABBI_TAG = "fragRabbiTag";
    /**
     * Tab icons in the English tab order: home, new lessons, rabbis, series. setUpTabIcons indexes
     * this array directly or in reverse, so its length must equal the pager's tab count, four
     * here, or the reversed indices shift onto the wrong icons.
     */
    private static int [] drawables = new int[] {R.drawable.ic_home_white, R.drawable.ic_white_clock,
                                            R.drawable.ic_person_white, R.drawable.ic_series_white};
    CollectionPagerAdapter mCollectionPagerAdapter;
    ViewPager mViewPager;
    /**
     * Rabbi from the last rabbiEntrySelected call. It stays set and is combined with every later
     * category selection. While it is null, lesson lists are built with rabbi id "0".
     */
    private RabbiEntry mRabbiEntry;
    private NavigationView mNavigationView;
    private HomeFragment mHomeFragment;
    private List<AdapterType> homeNavList;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Installs the shared ServiceLocator, rooted at the app's internal files directory, before
        // any of the pager fragments below are created.
        ServiceLocator.load(new ServiceLocator(getFilesDir()));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden. The toolbar_textView view is handed to the pager
        // adapter instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mNavigationView = findViewById(R.id.nav_view);
        FirebaseApp.initializeApp(getApplicationContext());

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Set default Remote Config parameter values.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        // onCreate runs on the UI thread, so runOnUiThread runs this block at once. It activates
        // values fetched on an earlier launch, so the home tab built below sees them. Values from
        // the fetch started next are not activated anywhere in this class.
        runOnUiThread(() -> {
            mFirebaseRemoteConfig.activateFetched();
        });

        // The listener is bound to this activity, so it only runs while the activity is alive.
        mFirebaseRemoteConfig.fetch()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        task.isSuccessful();
                    }
                });

        // Create the adapter that will return a fragment for each of the four
        // primary sections of the activity.
        setUpViewPager();
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(mViewPager);
        setUpTabIcons(tabLayout);
        // In the Hebrew flavor the pages are added in reverse order, so index 3 is the home tab.
        // Selecting it makes the app open on home, as the English flavor does by default at index
        // 0.
        if (BuildConfig.FLAVOR.equals("hebrew")) {
            tabLayout.getTabAt(3).select();
        }



    }

    /**
     * The adapter must be filled before it is set on the pager. onCreate then links the TabLayout
     * to this pager, and the TabLayout builds one tab per page.
     */
    private void setUpViewPager() {
        setUpCollectionAdapter();
        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mCollectionPagerAdapter);
    }

    private void setUpCollectionAdapter() {
        // Both branches add the same four sections. Hebrew adds them reversed (series, rabbis, new
        // lessons, home), and only the Hebrew home fragment gets Remote Config arguments.
        if (BuildConfig.FLAVOR.equals("hebrew")) {
            mCollectionPagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager(),
                    findViewById(R.id.tabLayout),
                    findViewById(R.id.toolbar_textView));
            mCollectionPagerAdapter.addFragment(new SetsListFragment(), getString(R.string.main_pager_series));
            mCollectionPagerAdapter.addFragment(new RabbiListFragment(), getString(R.string.main_pager_rabbis));
            mCollectionPagerAdapter.addFragment(NewFragmentList.newInstance("0", "0", "0",
                    R.layout.lesson_item_recycler_view, true), getString(R.string.main_pager_newlessons));
            com.syneria.machonmeirapp.entities.newapi.main.HomeFragment homeFragment =
                    new com.syneria.machonmeirapp.entities.newapi.main.HomeFragment();
            Bundle args = new Bundle();
            // These values are read once, when the fragment is built: either the XML defaults or
            // the values activated in onCreate. A later fetch does not change this fragment's
            // arguments.
            args.putBoolean("showWebView", mFirebaseRemoteConfig.getBoolean("showWebView"));
            args.putString("webViewImage", mFirebaseRemoteConfig.getString("webViewImage"));
            homeFragment.setArguments(args);
            mCollectionPagerAdapter.addFragment(homeFragment, getString(R.string.main_pager_home));
        } else {
            mCollectionPagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager(),
                    findViewById(R.id.tabLayout),
                    findViewById(R.id.toolbar_textView));
            mCollectionPagerAdapter.addFragment(new com.syneria.machonmeirapp.entities.newapi.main.HomeFragment(),
                    getString(R.string.main_pager_home));
            mCollectionPagerAdapter.addFragment(NewFragmentList.newInstance("0", "0", "0",
                    R.layout.lesson_item_recycler_view, true), getString(R.string.main_pager_newlessons));
            mCollectionPagerAdapter.addFragment(new RabbiListFragment(), getString(R.string.main_pager_rabbis));
            mCollectionPagerAdapter.addFragment(new SetsListFragment(), getString(R.string.main_pager_series));

        }

    }

    /**
     * Matches icons to the flavor's page order. In the Hebrew case with 4 tabs, tab 0 gets
     * drawables[3] (series) and tab 3 gets drawables[0] (home), which mirrors the reversed pages
     * in setUpCollectionAdapter.
     */
    private void setUpTabIcons(TabLayout tabLayout) {
        if (BuildConfig.FLAVOR.equals("hebrew")) {
            //    then hebrew: icons in reverse order
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).setIcon(drawables[tabLayout.getTabCount() - (i + 1)]);
            }
        } else {
            // then english
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).setIcon(drawables[i]);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);

        // Points the search widget at SearchActivity's searchable configuration, so submitted
        // queries start SearchActivity. Passing false to setIconifiedByDefault keeps the field
        // expanded instead of collapsing it to an icon.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(
                new ComponentName(this, SearchActivity.class)));
        searchView.setIconifiedByDefault(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The handled actions do not return early. Every item, handled or not, falls through to
        // super.onOptionsItemSelected, and its result is returned.
        if (id == R.id.action_contact_us) {
            startWebViewActivity(this, getString(R.string.url_contact_us), getString(R.string.action_contact_us));
        } else if (id == R.id.action_donate) {
            startWebViewActivity(this, getString(R.string.url_donate), getString(R.string.action_donate));
        } else if (id == R.id.action_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_string_app));
            // The shared text is the app's share string followed by a store page address built
            // from this app's package name. The chooser lets the user pick the target app.
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_string_app) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(intent, getString(R.string.send_chooser_title)));
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the url in WebViewActivity, with the title shown in its toolbar. WebViewActivity
     * throws when the url extra is missing, so url must not be null.
     */
    public void startWebViewActivity(Context context, String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.ARG_URL, url);
        intent.putExtra(WebViewActivity.ARG_TITLE, title);
        startActivity(intent);
    }

    @Override
    public void audioSelected(Lesson lesson) {
        // The "Audio" tag is shared with the popup's play-audio path, and both must use the same
        // tag. An existing controller fragment plays the lesson, as in the popup's path.
        AudioUiFragment audioFrag = (AudioUiFragment) getSupportFragmentManager().findFragmentByTag("Audio");
        // The first audio selection adds the fragment with a back-stack entry and shows the
        // container, so pressing back removes the fragment again. Later selections reuse the
        // fragment and leave the container's visibility unchanged.
        if (audioFrag == null) {
            AudioUiFragment fragment = AudioUiFragment.newInstance(lesson);
            getSupportFragmentManager().beginTransaction().add(R.id.audio_controllers, fragment, "Audio")
                    .addToBackStack(null).commit();
            findViewById(R.id.audio_controllers).setVisibility(View.VISIBLE);
        } else {
            audioFrag.play(lesson);
        }
    }

    private void toggleAudioFragment() {
        // Switches the audio container between VISIBLE and GONE. An INVISIBLE container counts as
        // hidden and becomes VISIBLE.
        View v = findViewById(R.id.audio_controllers);
        boolean visible = v.getVisibility() == View.VISIBLE;
        v.setVisibility(visible?View.GONE:View.VISIBLE);
    }

    @Override
    public void videoSelected(final Lesson lesson, View view) {
        // Live lessons skip the popup and open the stream directly. Any other lesson shows a popup
        // menu anchored to the tapped view.
        if (lesson instanceof LiveLesson) {
            playLiveVideo();
        } else {
            PopupMenu popupMenu = new PopupMenu(this, view);
            popupMenu.inflate(R.menu.lesson_popup_menu);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.popup_play_video:
                            // A video URL that is null or has 0 to 4 characters counts as missing,
                            // and a toast is shown. A URL of five or more characters opens the
                            // player.
                            if (lesson.getVideoUrl() == null || lesson.getVideoUrl().length() <= 4) {
                                Toast.makeText(MainActivity.this, "לשיעור זה אין וידאו", Toast.LENGTH_LONG).show();
                            } else {
                                Log.d(TAG, "onMenuItemClick: " + lesson.getVideoUrl());
                                Intent intent = new Intent(MainActivity.this, FullscreenVideoActivity.class);
                                // Pops every back-stack entry before the player starts. This
                                // removes the audio controller fragment and any lesson lists added
                                // with addToBackStack.
                                while (getSupportFragmentManager().popBackStackImmediate()) {
                                }
                                intent.putExtra("Lesson", lesson);
                                startActivity(intent);
                            }
                            break;
                        case R.id.popup_play_audio:
                            Log.d(TAG, "onItemSelected: play audio " + lesson.getAudioUrl());
                            AudioUiFragment audioFrag = (AudioUiFragment) getSupportFragmentManager().findFragmentByTag("Audio");
                            if (audioFrag == null) {
                                AudioUiFragment fragment = AudioUiFragment.newInstance(lesson);
                                getSupportFragmentManager().beginTransaction().add(R.id.audio_controllers, fragment, "Audio")
                                        .addToBackStack(null).commit();
                            } else {
                                audioFrag.play(lesson);
                            }
                            // Unlike audioSelected, this path shows the container even when the
                            // fragment already exists, so a hidden container appears again.
                            findViewById(R.id.audio_controllers).setVisibility(View.VISIBLE);
                            break;
                        case R.id.popup_download_audio:
                            Log.d(TAG, "onItemSelected: download audio");
                            break;
                        case R.id.popup_favorite:
                            Log.d(TAG, "onMenuItemClick: favorite");
                            break;
                    }
                    // Returning false reports the click as not consumed. The chosen action has
                    // already run either way.
                    return false;
                }
            });
            popupMenu.show();
        }
    }

    /**
     * callback from AudioUiFragment
     * on selection at AudioUiFragment buttons / seek bar.
     * @param command the command to execute
     */
    @Override
    public void onFragmentInteraction(AudioUiFragment.Command command) {
            // The fragment builds the command and the activity only runs it, adding no logic of
            // its own.
            command.execute();
    }


    @Override
    public void rabbiEntrySelected(RabbiEntry rabbiEntry) {
        // Only stores the rabbi. Nothing is shown until a category is picked, and that category is
        // then combined with this rabbi.
        this.mRabbiEntry = rabbiEntry;
    }

    @Override
    public void categoryEntrySelected(CategoryEntry categoryEntry) {
        this.showLessonsFragment(categoryEntry, mRabbiEntry);
    }

    @Override
    public void setEntrySelected(SetEntry setEntry) {
    }

    /**
     * Lists one rabbi's lessons with no category filter. It uses the rabbi's id, or "0" when the
     * entry is null, and the tag "Rabbi" plus that id. The fragment replaces the upper content
     * with a back-stack entry, then the drawer's result item is shown and checked.
     */
    private void showRabbiLessonFragment(RabbiEntry rabbiEntry) {
        String rabbiId = "0";
        if (rabbiEntry != null) {
            rabbiId = rabbiEntry.getId();
        }
        mHomeFragment = HomeFragment.newInstance(getSupportFragmentManager(), getString(R.string.url_lessons),
                rabbiId, null, "Rabbi" + rabbiId, new com.syneria.machonmeirapp.entities.factories.LessonFactory());
        getSupportFragmentManager().beginTransaction().replace(R.id.main_upper_content, mHomeFragment).addToBackStack(null).commit();
        showResultNavView(true);
        mNavigationView.setCheckedItem(R.id.nav_result);
    }

    /**
     * Category version of showRabbiLessonFragment. It uses rabbi "0", the category id or "0" when
     * the entry is null, and the tag "Cat" plus the id.
     */
    private void showCategoryLessonFragment(CategoryEntry categoryEntry) {
        String catId = "0";
        if (categoryEntry != null) {
            catId = categoryEntry.getId();
        }
        mHomeFragment = HomeFragment.newInstance(getSupportFragmentManager(), getString(R.string.url_lessons),
                "0", catId, "Cat" + catId, new com.syneria.machonmeirapp.entities.factories.LessonFactory());
        getSupportFragmentManager().beginTransaction().replace(R.id.main_upper_content, mHomeFragment).addToBackStack(null).commit();

        showResultNavView(true);
        mNavigationView.setCheckedItem(R.id.nav_result);
    }

    /**
     * Combines the stored rabbi with the chosen category. Either missing entry becomes id "0". A
     * category id of "0", whether from a null entry or a real id of "0", is passed on as null.
     */
    private void showLessonsFragment(CategoryEntry categoryEntry, RabbiEntry rabbiEntry) {
        String catId = "0";
        String baseUrl = getString(R.string.url_lessons);
        if (categoryEntry != null) {
            catId = categoryEntry.getId();
        }
        String rabbiId = "0";
        if (rabbiEntry != null) {
            rabbiId = rabbiEntry.getId();
        }
        // The last string argument is baseUrl + rabbiId + catId. For example, rabbi "12" and
        // category "3" give baseUrl followed by "123".
        mHomeFragment = HomeFragment.newInstance(getSupportFragmentManager(), baseUrl,
                rabbiId, catId.equals("0")?null:catId, baseUrl + rabbiId + catId, new com.syneria.machonmeirapp.entities.factories.LessonFactory());
        getSupportFragmentManager().beginTransaction().replace(R.id.main_upper_content, mHomeFragment).addToBackStack(null).commit();

        // Each list shown this way makes the drawer's result item visible and checks it. The
        // back-stack entry lets back restore the previous content.
        showResultNavView(true);
        mNavigationView.setCheckedItem(R.id.nav_result);
    }

    private void playLiveVideo() {
        // Builds a lesson whose only playable source is the live stream URL from resources. The
        // audio URL is empty, the ids are "0", and the length is "?".
        Lesson.LessonBuilder builder = Lesson.getBuilder();
        builder.setSetId("0").setAudioUrl("")
                .setCatId(null).setCountRabby("1").setIdx("1").setLength("?").setTitle("live")
                .setRabbiId("0").setVideoUrl(getString(R.string.url_live_stream));

        Lesson lesson = builder.build();
        Intent intent = new Intent(this, FullscreenVideoActivity.class);
        // As in the popup's video path, empties the back stack before the player starts.
        while (getSupportFragmentManager().popBackStackImmediate()) {
        }
        intent.putExtra("Lesson", lesson);
        startActivity(intent);

    }


    private void showResultNavView(boolean visible) {
        // Shows or hides the result item in the navigation drawer menu; the callers here always
        // pass true.
        mNavigationView.getMenu().findItem(R.id.nav_result).setVisible(visible);
    }


}
