/*
 * Shows a wizard step that passes the camera serial and name on to cctvAddWizardStep5, choosing
 * the wired or the Wi-Fi path through the WIFI extra. Unless the app mode is 2, it also plays a
 * help video above the two choices. playStart asks cameraRequest for a YouTube id, and
 * YouTubeExtractor lists the streams for that id. playTask then wraps the chosen stream URL in an
 * ExtractorMediaSource and prepares the player that initPlayer built. The player view stays hidden
 * until onPlayerStateChanged reports STATE_READY, and the lifecycle callbacks pause, resume and
 * release that same player.
 */
package kr.co.welmevia.iotcam.Settings;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.tuya.smart.android.utils.ActivityUtils;

import kr.co.welmevia.iotcam.CubeApplication;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.baseActivity;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.utils.Preferences;

/**
 * Registers itself in initPlayer as the player's event listener, so playback state changes arrive
 * in the callbacks at the end of the class.
 */
public class cctvAddWizardStep4 extends baseActivity implements ExoPlayer.EventListener {
    String name;
    String serial;
    /**
     * Filled from the ADDING extra and read only to set the home button's description to the
     * cancel text.
     */
    boolean addingMode = false;

    @BindView(R.id.player_view)
    SimpleExoPlayerView playerView;
    String playVideoId;

    Handler mainHandler = new Handler();
    /**
     * Null until initPlayer runs and again after releasePlayer, so callers check it before use.
     */
    SimpleExoPlayer player;
    TrackSelector trackSelector;
    BandwidthMeter bandwidthMeter;
    LoadControl loadControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctv_add_wifi_step1_1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ButterKnife.bind(this);

        // Missing extras leave serial and name null and addingMode false; serial and name are
        // passed on unchanged to step 5.
        serial = getIntent().getStringExtra("SERIAL");
        name = getIntent().getStringExtra("NAME");
        addingMode = getIntent().getBooleanExtra("ADDING", false);
        if(addingMode) {
            getSupportActionBar().setHomeActionContentDescription(getString(R.string.CUBE_CANCEL));
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.AddWizardStep0_Title);

        Button buttonConfigEthernet = (Button) findViewById(R.id.buttonConfigEthernet);
        Button buttonSlave = (Button) findViewById(R.id.buttonSlave);
        // In app modes 1, 3 and 4 the title and both button labels are replaced and textView13 is
        // hidden; every other mode keeps the title set just above.
        if(Preferences.getAppMode() == 1 || Preferences.getAppMode() == 4 || Preferences.getAppMode() == 3) {
            getSupportActionBar().setTitle(getString(R.string.CAMERA_SEUP_4_TITLE));
            buttonConfigEthernet.setText(getString(R.string.CAMERA_SETUP_4_ETH));
            buttonSlave.setText(getString(R.string.CAMERA_SETUP_4_WIFI));
            findViewById(R.id.textView13).setVisibility(View.GONE);
        }

        findViewById(R.id.buttonConfigEthernet).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cctvAddWizardStep4.this, cctvAddWizardStep5.class);
                intent.putExtra("SERIAL", serial);
                intent.putExtra("NAME", name);
                intent.putExtra("WIFI",false);
                // This button sends WIFI false and buttonSlave sends true; apart from that, both
                // start step 5 the same way.
                ActivityUtils.startActivity(cctvAddWizardStep4.this, intent, 4, true);
            }
        });
        findViewById(R.id.buttonSlave).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cctvAddWizardStep4.this, cctvAddWizardStep5.class);
                intent.putExtra("SERIAL", serial);
                intent.putExtra("NAME", name);
                intent.putExtra("WIFI",true);
                ActivityUtils.startActivity(cctvAddWizardStep4.this, intent, 4, true);
            }
        });

        // Mode 2 gets no player, and onResume checks the same mode, so the video lookup is skipped
        // for it as well.
        if(Preferences.getAppMode() != 2) {
            initPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only pauses; the player stays prepared so that onResume can continue it.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(Preferences.getAppMode() != 2) {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
            // Runs on every resume, so each return to the screen hides the view, looks the video
            // up again and prepares it again.
            playStart();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the player with adaptive track selection driven by a bandwidth meter and the default
     * load control, then attaches it to playerView; media is supplied later by playTask.
     */
    void initPlayer() {
        playVideoId = "XsJ4_nv-vWo";
        bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector, loadControl);
        // Set in advance so that playback starts as soon as playTask prepares a source.
        player.setPlayWhenReady(true);
        player.addListener(this);
        playerView.setPlayer(player);
    }
    /**
     * Hands the stream chosen in onExtractionComplete to the player on the main thread; the caller
     * must set SelectedYtFile before executing the task, because onPostExecute reads its URL.
     */
    private class playTask extends AsyncTask<Void, Void, Boolean> {
        YtFile SelectedYtFile = null;
        @Override
        protected Boolean doInBackground(Void... voids) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if(success) {
                // The data source comes from the application's factory, and the default extractors
                // work out the container format from the stream itself.
                DataSource.Factory dataSourceFactory = ((CubeApplication) getApplication()).buildDataSourceFactory(null);
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(SelectedYtFile.getUrl()), dataSourceFactory, extractorsFactory, null, null);
                // onDestroy may have released the player while the lookup was still running, so it
                // is checked before prepare.
                if(player != null) {
                    player.setPlayWhenReady(true);
                    player.prepare(videoSource);
                }
            }
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Setting player to null makes the other null checks skip it, and a second call does
            // nothing.
            player = null;
            trackSelector = null;
        }
    }

    void playStart() {
        // Shown again only when onPlayerStateChanged sees STATE_READY, so a player that never
        // becomes ready stays hidden.
        playerView.setVisibility(View.GONE);
        // Only the String callback acts; if the request fails, nothing is extracted and the view
        // stays hidden.
        cameraRequest.getYoutubeIDWithDevice_type(cctvAddWizardStep4.this, Preferences.getAppMode(), 6, new cameraRequest.Callback() {
            @Override
            public void onResponse(Boolean success, int resultCode) {
            }

            @Override
            public void onResponse(Boolean success, String value) {
                if(success) {
                    YouTubeExtractor youTubeExtractor = new YouTubeExtractor(getApplicationContext()) {
                        @Override
                        protected void onExtractionComplete(SparseArray<YtFile> sparseArray, VideoMeta videoMeta) {
                            // A null or empty stream list ends the lookup with no playback.
                            if (sparseArray == null) {
                                return;
                            }
                            if (sparseArray.size() < 1) {
                                return;
                            }

                            // Pick the highest-resolution stream available
                            YtFile SelectedYtFile = null;
                            for (int i = 0; i < sparseArray.size(); i++) {
                                YtFile ytFile = sparseArray.get(sparseArray.keyAt(i));
                                // The first entry seeds the choice, so a stream is still chosen
                                // even if no later one is taller.
                                if (SelectedYtFile == null) {
                                    SelectedYtFile = ytFile;
                                }
                                // Streams of unknown height (-1) or of height 144 and up are
                                // compared, and a taller one replaces the choice. Example: heights
                                // 360, 720 and 144 in key order seed 360, switch to 720 and keep
                                // 720.
                                if (ytFile.getFormat().getHeight() == -1 || ytFile.getFormat().getHeight() >= 144) {
                                    String fileExt = ytFile.getFormat().getExt();
                                    if (ytFile.getFormat().getHeight() > SelectedYtFile.getFormat().getHeight()) {
                                        SelectedYtFile = ytFile;
                                    }
                                    String r = String.format("%d", ytFile.getFormat().getHeight()) + " / " + ytFile.getFormat().getExt();
                                }
                            }
                            playTask task = new playTask();
                            task.SelectedYtFile = SelectedYtFile;
                            // The thread pool executor keeps the task from waiting behind other
                            // AsyncTasks on the default serial executor.
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    };

                    youTubeExtractor.extract(value, true, false);
                }
            }

            @Override
            public void onResponse(Boolean success, Boolean value) {
            }
        });
    }
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Each time the player becomes ready, the view is revealed with its controls hidden. When
        // playback ends, the player seeks back to the start, and because playWhenReady stays true
        // the video plays again.
        if (playbackState == ExoPlayer.STATE_READY) {
            playerView.setVisibility(View.VISIBLE);
            playerView.hideController();
        }
        else if (playbackState == ExoPlayer.STATE_ENDED) {
            player.seekToDefaultPosition();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity() {

    }
}
