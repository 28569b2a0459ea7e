package layout;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;

import java.io.Serializable;

/**
 * Shows a lesson's video in a VideoFragment. The intent carries "VimeoId", "VimeoAccount" and the
 * NewLesson under "Lesson"; the fragment's full screen button switches between landscape full
 * screen and the normal view.
 */
public class FullscreenVideoActivity extends AppCompatActivity implements VideoFragment.OnFragmentInteractionListener {

    private boolean _fullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable lesson = getIntent().getSerializableExtra("Lesson");
        // Only a lesson of the web API has a Vimeo video to play.
        if (!(lesson instanceof NewLesson)) {
            Toast.makeText(this, R.string.error_message_video, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, VideoFragment.newInstance(getIntent().getStringExtra("VimeoId"),
                            getIntent().getStringExtra("VimeoAccount"), (NewLesson) lesson))
                    .commit();
        }
    }

    @Override
    public void fullButtonScreenPressed() {
        _fullScreen = !_fullScreen;
        if (_fullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
