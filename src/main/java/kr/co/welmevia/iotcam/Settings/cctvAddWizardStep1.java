/*
 * Scans a QR code with the back camera and passes the decoded serial number to the next setup
 * step, either cctvAddWizardStep2 or BlackboxWizardStep3Activity depending on the BLACKBOX extra.
 * Outside the blackbox wizard and app mode 2, it also plays a guide video: cameraRequest supplies
 * a video address, YouTubeExtractor lists its streams, and playTask hands the chosen stream to
 * ExoPlayer. onCreate builds the player and, when camera permission is held, the reader. onResume
 * starts scanning and the video. onPause releases the camera, and onDestroy releases the player.
 * The serNrHandled flag lets only one scan move the wizard forward.
 */
package kr.co.welmevia.iotcam.Settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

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
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.tuya.smart.android.utils.ActivityUtils;

import github.nisrulz.qreader.QRDataListener;
import github.nisrulz.qreader.QREader;

import kr.co.welmevia.iotcam.CubeApplication;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.blackbox.setting.BlackboxWizardStep3Activity;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.RuntimePermissionUtil;

/**
 * 기기 검색
 */
public class cctvAddWizardStep1 extends AppCompatActivity implements View.OnClickListener, ExoPlayer.EventListener {

    /**
     * The camera permission is checked in onCreate and requested there with code 100, which
     * onRequestPermissionsResult matches before it builds the reader.
     */
    private static final String cameraPerm = Manifest.permission.CAMERA;

    protected Button mBtnBarcodeInput;
    protected boolean mustReturnResult = true;

    private QREader qrEader;
    private SurfaceView mySurfaceView;
    private String serNr;
    /**
     * Set by the first detected code so later detections return early and do not start a second
     * activity; volatile makes the write visible to whichever thread delivers the next detection.
     */
    private volatile boolean serNrHandled = false;
    boolean isBlackBoxWizard = false;
    /**
     * Guards every qrEader call in onResume and onPause, because the reader is only built once
     * permission is held; while it is false, qrEader stays null.
     */
    boolean hasCameraPermission = false;

    Handler mainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The BLACKBOX extra picks the older layout, skips the guide video, and sends both manual
        // entry and scanned codes to BlackboxWizardStep3Activity.
        isBlackBoxWizard = getIntent().getBooleanExtra("BLACKBOX", false);

        // The player view is looked up only when this condition is false, so the guide video
        // exists only with the second layout.
        if (Preferences.getAppMode() == 2 || isBlackBoxWizard == true)
            setContentView(R.layout.barcode_capture_guide_view);
        else
            setContentView(R.layout.barcode_capture_guide_view_new);

        hasCameraPermission = RuntimePermissionUtil.checkPermissonGranted(this, cameraPerm);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (Preferences.getAppMode() == 2)
        {
            getSupportActionBar().setTitle(R.string.AddWizardStep0_Title);
        }
        else{
            getSupportActionBar().setTitle(getString(R.string.CAMERA_SEUP_1_TITLE));
        }

        // The same condition guards the playerView lookup in onCreate and playStart in onResume,
        // so player and playerView are either all set up or all left null.
        if (isBlackBoxWizard == false
                && Preferences.getAppMode() != 2)
            initPlayer();

        mySurfaceView = (SurfaceView) findViewById(R.id.camera_frame);

        mBtnBarcodeInput = findViewById(R.id.btn_barcode_input);
        // Manual entry opens the next step without a SERNR extra, unlike the scan path in
        // setupQREader.
        mBtnBarcodeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlackBoxWizard == true) {
                    Intent intent = new Intent(cctvAddWizardStep1.this, BlackboxWizardStep3Activity.class);
                    ActivityUtils.startActivity(cctvAddWizardStep1.this, intent, 4, true);
                } else {
                    Intent intent = new Intent(cctvAddWizardStep1.this, cctvAddWizardStep2.class);
                    ActivityUtils.startActivity(cctvAddWizardStep1.this, intent, 4, true);
                };
            }
        });

        if (isBlackBoxWizard == false
                && Preferences.getAppMode() != 2) {
            playerView = findViewById(R.id.player_view);
            playerView.setPlayer(player);
        }

        // With permission already granted, the reader is built here and started in onResume;
        // otherwise onRequestPermissionsResult builds it after the grant and starts it directly.
        if (hasCameraPermission)
            setupQREader();
        else {
            RuntimePermissionUtil.requestPermission(this, cameraPerm, 100);
        }
    }

    /** A camera permission granted now starts the scanner that onCreate could not build. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result array leaves hasCameraPermission false, so onResume and
        // onPause keep skipping the reader and nothing is scanned.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            hasCameraPermission = true;
            setupQREader();
            qrEader.initAndStart(mySurfaceView);
        }
    }

    /**
     * Builds the QR reader on the back camera with autofocus. The size passed is the surface
     * view's, or the screen's while the view is not laid out yet (as in onCreate).
     */
    void setupQREader() {
        // Build & Configure QREader
        // -------------------------
        qrEader = new QREader.Builder(this, mySurfaceView, new QRDataListener() {
            @Override
            public void onDetected(final String sernr) {
                Log.d("QREader", "Value : " + sernr);
                // The first scan goes to the next wizard step as the "SERNR" extra. finish() removes
                // this scanner screen, so Back does not return to it.
                if (serNrHandled)
                    return;
                serNrHandled = true;
                serNr = sernr;

                if (isBlackBoxWizard == true) {
                    Intent intent = new Intent(cctvAddWizardStep1.this, BlackboxWizardStep3Activity.class);
                    intent.putExtra("SERNR", serNr);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(cctvAddWizardStep1.this, cctvAddWizardStep2.class);
                    intent.putExtra("SERNR", serNr);
                    startActivity(intent);
                    finish();
                }
            }
        })
                .facing(QREader.BACK_CAM)
                .enableAutofocus(true)
                .height(mySurfaceView.getHeight() > 0 ? mySurfaceView.getHeight() : getResources().getDisplayMetrics().heightPixels)
                .width(mySurfaceView.getWidth() > 0 ? mySurfaceView.getWidth() : getResources().getDisplayMetrics().widthPixels)
                .build();
    }

    @Override
    protected void onPause() {
        // Releasing the reader on every pause and restarting it in onResume frees the camera
        // whenever the screen is not in front.
        if (hasCameraPermission)
            qrEader.releaseAndCleanup();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player outlives pauses and is released only here; releasePlayer nulls the field so a
        // playTask finishing later skips prepare.
        releasePlayer();
    }

    @Override
    public void onBackPressed() {
        // Back just closes the screen, the same as the toolbar home arrow.
        finish();
    }

    @Override
    protected void onResume() {
        if (hasCameraPermission)
            qrEader.initAndStart(mySurfaceView);

        // playStart runs on every resume, so each return to the screen requests the video address
        // again and prepares the video again.
        if (isBlackBoxWizard == false
                && Preferences.getAppMode() != 2)
            playStart();

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Logging.e("onClick");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, finishes the activity; other items go to
        // the default handling.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    SimpleExoPlayerView playerView;
    SimpleExoPlayer player;

    TrackSelector trackSelector;
    LoadControl loadControl;
    BandwidthMeter bandwidthMeter;

    String playVideoId;

    /**
     * The bandwidth meter feeds adaptive track selection. With playWhenReady true, playback begins
     * as soon as playTask prepares a source. Adding this activity as listener routes state changes
     * to onPlayerStateChanged.
     */
    void initPlayer() {
        bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(this.getApplicationContext(), trackSelector, loadControl);
        player.setPlayWhenReady(true);
        player.addListener(this);
    }

    /**
     * Only called from onDestroy; after it runs, the null player makes playTask skip prepare.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    void playStart() {
        // The view stays hidden until onPlayerStateChanged sees STATE_READY, so it appears only
        // once the video can actually play.
        playerView.setVisibility(View.GONE);

        // Only the (Boolean, String) callback does anything here; a false result leaves the player
        // view hidden and nothing is prepared.
        cameraRequest.getYoutubeIDWithDevice_type
                (cctvAddWizardStep1.this,
                        Preferences.getAppMode(),
                        2,
                        new cameraRequest.Callback() {
                            @Override
                            public void onResponse(Boolean result, String youtubeUrl) {
                                //YoutubeID 조회
                                if (!result)
                                    return;

                                new YouTubeExtractor(cctvAddWizardStep1.this.getApplicationContext()) {
                                    @Override
                                    protected void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
                                        if (ytFiles == null)
                                            return;

                                        if (ytFiles.size() < 1)
                                            return;

                                        // The first entry becomes the default, even if it is under
                                        // 144 pixels tall. A later entry with a known height under
                                        // 144 is skipped. Any other entry replaces the choice when
                                        // it is taller. Example: heights 360, 720, -1 select 360,
                                        // then 720, and -1 does not beat 720. With heights 96 then
                                        // 240, 96 is taken first and 240 replaces it. With 96
                                        // alone, 96 plays.
                                        YtFile selectedytFile = null;
                                        for (int i = 0, itag; i < ytFiles.size(); i++) {
                                            itag = ytFiles.keyAt(i);
                                            YtFile ytFile = ytFiles.get(itag);
                                            if (selectedytFile == null)
                                                selectedytFile = ytFile;

                                            if (ytFile.getFormat().getHeight() != -1 && ytFile.getFormat().getHeight() < 144)
                                                continue;

                                            String ext = ytFile.getFormat().getExt();

                                            if (ytFile.getFormat().getHeight() > selectedytFile.getFormat().getHeight())
                                                selectedytFile = ytFile;
                                            String videoLabel = String.format("%d", ytFile.getFormat().getHeight()) + " / " + ytFile.getFormat().getExt();
                                        }

                                        // The chosen file reaches the player through playTask,
                                        // whose onPostExecute runs on the main thread where the
                                        // player is touched.
                                        playTask pTask = new playTask();
                                        pTask.SelectedYtFile = selectedytFile;
                                        pTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                }.extract(youtubeUrl, true, false);
                            }

                            @Override
                            public void onResponse(Boolean result, int tag) {

                            }

                            @Override
                            public void onResponse(Boolean result, Boolean isPlay) {

                            }
                        }
                );
    }

    /**
     * doInBackground does no work and always returns true, so onPostExecute always builds a media
     * source from SelectedYtFile's URL.
     */
    private class playTask extends AsyncTask<Void, Void, Boolean> {
        YtFile SelectedYtFile = null;

        @Override
        protected Boolean doInBackground(Void... voids) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result == true) {
                // The data source factory comes from the application object, so this activity must
                // run under CubeApplication or the cast fails.
                DataSource.Factory dataSourceFactory = ((CubeApplication) getApplication()).buildDataSourceFactory(null);

                DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
                ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(SelectedYtFile.getUrl()),
                        dataSourceFactory,
                        defaultExtractorsFactory,
                        null,
                        null);

                // The player is null here if the activity was destroyed, or the guide video was
                // never set up, before extraction finished.
                if (player != null) {
                    player.setPlayWhenReady(true);
                    player.prepare(videoSource);
                }
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    @Override
    public void onPositionDiscontinuity() {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // On READY the view is shown with its controls hidden. On ENDED, seeking to the default
        // position with playWhenReady still true starts playback again.
        if (playbackState == ExoPlayer.STATE_READY) {
            playerView.setVisibility(View.VISIBLE);
            playerView.hideController();
        } else if (playbackState == ExoPlayer.STATE_ENDED) {
            // loop the guide video
            player.seekToDefaultPosition();
        }
    }


}
