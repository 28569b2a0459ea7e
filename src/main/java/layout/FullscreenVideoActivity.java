package layout;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.syneria.machonmeirapp.Lesson;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;

import java.io.Serializable;

/**
 * Shows a lesson's video. For a NewLesson under "Lesson" the intent also carries "VimeoId" and
 * "VimeoAccount", and a VideoFragment plays it; its full screen button switches between landscape
 * full screen and the normal view. An older Lesson (the XML feed's, or the live stream's) has its
 * video URL played full screen, an HLS stream for an .m3u8 URL; no watched position is kept.
 */
public class FullscreenVideoActivity extends AppCompatActivity implements VideoFragment.OnFragmentInteractionListener {

    private boolean _fullScreen;
    private SimpleExoPlayerView _playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable lesson = getIntent().getSerializableExtra("Lesson");
        if (lesson instanceof Lesson) {
            fullButtonScreenPressed();
            _playerView = new SimpleExoPlayerView(this);
            setContentView(_playerView);
            return;
        }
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
    protected void onStart() {
        super.onStart();
        if (_playerView != null) {
            String url = ((Lesson) getIntent().getSerializableExtra("Lesson")).getVideoUrl();
            SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this),
                    new DefaultTrackSelector(), new DefaultLoadControl());
            _playerView.setPlayer(player);
            player.setPlayWhenReady(true);
            player.prepare(url.contains(".m3u8") ? VideoFragment.buildHlsMediaSource(Uri.parse(url))
                    : VideoFragment.buildMediaSource(Uri.parse(url)));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (_playerView != null) {
            _playerView.getPlayer().release();
            _playerView.setPlayer(null);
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
