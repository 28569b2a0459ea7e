/*
 * Shows the lessons of one set. It reads the set id from the launching intent, sets up a toolbar
 * with an up button and a fixed header text, and on first creation adds a NewFragmentList for that
 * set.
 */
package com.syneria.machonmeirapp.entities.newapi.set;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.syneria.machonmeirapp.BuildConfig;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.entities.newapi.fragments.NewFragmentList;

public class SetActivity extends AppCompatActivity {

    public static final String SET_ID_ARG = "setId";
    private String _setId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        _setId = getIntent().getExtras().getString(SET_ID_ARG);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.toolbar_textView)).setText(R.string.sets_page_header);

        // Runs only after the toolbar is set up, so a missing id fails here with a message instead
        // of reaching the fragment.
        if(_setId == null) throw new RuntimeException("no _setId parameter provided");

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            // The flavor decides which string slot of newInstance carries the set id: the second
            // for "franch" and the third otherwise, with "0" in the other slots.
            if (BuildConfig.FLAVOR.equals("franch")) {

                fragmentTransaction.add(R.id.fragment, NewFragmentList.
                        newInstance("0", _setId, "0", R.layout.lesson_item_recycler_view, true)).commit();

            } else {
                fragmentTransaction.add(R.id.fragment, NewFragmentList.
                        newInstance("0", "0", _setId, R.layout.lesson_item_recycler_view, true)).commit();
            }
        }
    }
}
