/*
 * Builds MainActivity with the replacement server running and checks three things: its tab bar,
 * the arguments handed to the home tab, and the screens its options menu starts. Each test gets a
 * fresh activity from setUp. The menu test reads started intents from the activity's shadow one at
 * a time, in the order they were started, then builds a real WebViewActivity from one of them.
 */
package com.syneria.machonmeirapp;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen and its options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // The server starts first so the activity's fresh repository reaches the replacement
        // server.
        TestSupport.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsFourTabsInHebrewOrderAndOpensOnHome() {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Titles are in tab order; home is last, at index 3.
        String[] titles = {activity.getString(R.string.main_pager_series), activity.getString(R.string.main_pager_rabbis),
                activity.getString(R.string.main_pager_newlessons), activity.getString(R.string.main_pager_home)};
        TextView title = activity.findViewById(R.id.toolbar_textView);
        assertEquals(4, tabs.getTabCount());
        // The app opens on the home tab, the last position, and the toolbar shows its title.
        assertEquals(3, tabs.getSelectedTabPosition());
        assertEquals(titles[3], title.getText().toString());
        for (int i = 0; i < 4; i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
            // Selecting each tab must change the toolbar title and move the pager to the same
            // index.
            tabs.getTabAt(i).select();
            assertEquals(titles[i], title.getText().toString());
            assertEquals(i, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        }
    }

    @Test
    public void homeTabGetsTheRemoteConfigDefaults() {
        ViewPager pager = activity.findViewById(R.id.pager);
        // The home fragment at pager index 3 receives the remote-config defaults in its arguments.
        Fragment home = ((CollectionPagerAdapter) pager.getAdapter()).getItem(3);
        assertTrue(home.getArguments().getBoolean("showWebView"));
        // Only the path suffix is checked, so the host and port of the URL may vary.
        assertTrue(home.getArguments().getString("webViewImage").endsWith("/pages/home.html"));
    }

    @Test
    public void optionsMenuOpensPagesAndShares() {
        ShadowActivity shadow = shadowOf(activity);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_donate));
        // getNextStartedActivity consumes intents in order, so each one is read right after its
        // menu action.
        Intent donate = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), donate.getComponent().getClassName());
        assertEquals(activity.getString(R.string.url_donate), donate.getStringExtra(WebViewActivity.ARG_URL));
        assertEquals(activity.getString(R.string.action_donate), donate.getStringExtra(WebViewActivity.ARG_TITLE));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_contact_us));
        Intent contact = shadow.getNextStartedActivity();
        assertEquals(activity.getString(R.string.url_contact_us), contact.getStringExtra(WebViewActivity.ARG_URL));
        // The contact intent is fed to a real WebViewActivity, which must show the title extra in
        // its toolbar and load the URL extra in its web view.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, contact).setup().get();
        assertEquals(activity.getString(R.string.action_contact_us),
                ((TextView) page.findViewById(R.id.toolbar_text_view)).getText().toString());
        assertEquals(contact.getStringExtra(WebViewActivity.ARG_URL),
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // Share goes through a chooser, and the send intent sits in its EXTRA_INTENT.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must name the app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    }
}
