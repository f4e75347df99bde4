/*
 * Runs the first step of the camera-add wizard. It fills the intro images and texts according to
 * Preferences.getAppMode(), plays an intro video, and moves on to cctvAddWizardStep1 when Next is
 * pressed. Playback starts in onResume with playStart, which asks cameraRequest for a video link,
 * extracts its stream formats with YouTubeExtractor, picks one, and hands it to playTask, whose
 * onPostExecute prepares the shared player. initPlayer in onCreate must build the player before
 * the first onResume, and onDestroy releases it, so the late callback checks player for null
 * before preparing.
 */
package kr.co.welmevia.iotcam.Settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
 * Listens to player events so that onPlayerStateChanged can loop the clip and reveal the view once
 * it is ready; the other listener callbacks do nothing.
 */
public class cctvAddWizardStep0_new extends baseActivity implements ExoPlayer.EventListener{
    @BindView(R.id.tv_intro_cube_001)
    TextView tv_intro_cube_001;
    @BindView(R.id.tv_intro_cube_002)
    TextView tv_intro_cube_002;
    @BindView(R.id.tv_intro_cube_003)
    TextView tv_intro_cube_003;
    @BindView(R.id.img_intro_cube_001)
    ImageView img_intro_cube_001;
    @BindView(R.id.img_intro_cube_002)
    ImageView img_intro_cube_002;
    @BindView(R.id.img_intro_cube_003)
    ImageView img_intro_cube_003;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.player_view)
    SimpleExoPlayerView playerView;

    /**
     * Player parts built once in initPlayer; releasePlayer nulls player and trackSelector but
     * keeps bandwidthMeter and loadControl.
     */
    BandwidthMeter bandwidthMeter;
    LoadControl loadControl;
    SimpleExoPlayer player;
    TrackSelector trackSelector;
    Handler mainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cctv_wizard_step0_new);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Mode 2 gets the wizard-step title string, and every other mode gets the setup title.
        if(Preferences.getAppMode()== 2) {
            getSupportActionBar().setTitle(R.string.AddWizardStep0_Title);
        }else
        {
            getSupportActionBar().setTitle(getString(R.string.CAMERA_SEUP_0_TITLE));
        }
        // Binding follows setContentView and comes before the mode branch below, because it fills
        // the view fields that the branch writes.
        ButterKnife.bind(this);

        // Modes 1, 3 and 4 swap in their own images and texts. Modes 3 and 4 hide the third image
        // but still set the third text, and any other mode, 2 included, keeps what the layout
        // declares.
        if(Preferences.getAppMode()==1) {
            img_intro_cube_001.setImageResource(R.drawable.intro_cube_001);
            img_intro_cube_002.setImageResource(R.drawable.intro_cube_002);
            img_intro_cube_003.setImageResource(R.drawable.intro_cube_003);

            tv_intro_cube_001.setText(getString(R.string.CAMERA_SEUP_0_CUBE_TEXT1));
            tv_intro_cube_002.setText(getString(R.string.CAMERA_SEUP_0_CUBE_TEXT2));
            tv_intro_cube_003.setText(getString(R.string.CAMERA_SEUP_0_CUBE_TEXT3));
        }else if(Preferences.getAppMode()==3){
            img_intro_cube_001.setImageResource(R.drawable.intro_beam_001);
            img_intro_cube_002.setImageResource(R.drawable.intro_beam_002);
            img_intro_cube_003.setVisibility(View.GONE);

            tv_intro_cube_001.setText(getString(R.string.CAMERA_SEUP_0_CUBEBEAM_TEXT1));
            tv_intro_cube_002.setText(getString(R.string.CAMERA_SEUP_0_CUBEBEAM_TEXT2));
            tv_intro_cube_003.setText(getString(R.string.CAMERA_SEUP_0_CUBEBEAM_TEXT3));
        }else if(Preferences.getAppMode()==4){
            img_intro_cube_001.setImageResource(R.drawable.intro_iron_001);
            img_intro_cube_002.setImageResource(R.drawable.intro_iron_002);
            img_intro_cube_003.setVisibility(View.GONE);

            tv_intro_cube_001.setText(getString(R.string.CAMERA_SEUP_0_CUBEIRON_TEXT1));
            tv_intro_cube_002.setText(getString(R.string.CAMERA_SEUP_0_CUBEIRON_TEXT2));
            tv_intro_cube_003.setText(getString(R.string.CAMERA_SEUP_0_CUBEIRON_TEXT3));
        }




        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDlgMsg decides whether this text is shown: only mode 2 asks for
                // confirmation, and other modes go straight to step 1.
                showDlgMsg(getString(R.string.AddWizardStep0_Question_desc));

            }
        });

        // Building the player here means it exists before onResume calls playStart, whose chain
        // ends with playTask preparing it.
        initPlayer();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release, player is null, so a playTask that finishes after destruction skips
        // prepare.
        releasePlayer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so each return to this screen hides the view and fetches and
        // prepares the video again.
        playStart();
        super.onResume();
    }

    /**
     * In mode 2 the move to step 1 waits for the positive button of a non-cancelable dialog, and
     * the negative button only closes it. Any other mode starts step 1 at once with the same
     * ActivityUtils call.
     */
    void showDlgMsg(String msg){
        if(Preferences.getAppMode()==2) {
            new AlertDialog.Builder(this)

                    .setTitle(getString(R.string.AddWizardStep0_Question_title))
                    .setMessage(String.format(msg))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            Intent intent = new Intent(cctvAddWizardStep0_new.this, cctvAddWizardStep1.class);
                            ActivityUtils.startActivity(cctvAddWizardStep0_new.this, intent, 4, true);

                        }
                    }).setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).show();
        }else{
            Intent intent = new Intent(cctvAddWizardStep0_new.this, cctvAddWizardStep1.class);
            ActivityUtils.startActivity(cctvAddWizardStep0_new.this, intent, 4, true);
        }
    }

    /*******************************************
     * Video player
     ****************************************/
    void initPlayer(){
        // 1. Create a default TrackSelector
        bandwidthMeter = new DefaultBandwidthMeter();
        // The adaptive factory reads bandwidthMeter, and the selector built from it chooses tracks
        // once a source is prepared.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        loadControl = new DefaultLoadControl();
        // 3. Create the player
        player =
                ExoPlayerFactory.newSimpleInstance(getApplicationContext(),  trackSelector, loadControl);
        // Set before any source exists, so playback begins as soon as playTask prepares one;
        // registering this activity routes state changes to onPlayerStateChanged.
        player.setPlayWhenReady(true);
        player.addListener(this);
        playerView.setPlayer(player);
    }

    private void releasePlayer() {
        // Has no effect when the player is already released, so repeat calls change nothing.
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    void playStart(){
        // Kept hidden until onPlayerStateChanged sees state 3, so the view stays hidden until the
        // video is ready.
        playerView.setVisibility(View.GONE);
        // Requests the video link for the current app mode; a false flag stops here and leaves the
        // view hidden.
        cameraRequest.getYoutubeIDWithDevice_type(this, Preferences.getAppMode(), 1, new cameraRequest.Callback() {
            @Override
            public void onResponse(Boolean flag, String youtubeLink) {
                if(!flag)return;
                // The formats arrive in a SparseArray, so the loop below reads them by position
                // through keyAt rather than by key.
                @SuppressLint("StaticFieldLeak") YouTubeExtractor yt = new YouTubeExtractor(getApplicationContext()) {
                    @Override
                    protected void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {


                        // A null or empty result leaves the view hidden and prepares nothing.
                        if(ytFiles==null){
                            return;
                        }
                        if(ytFiles.size()<1)
                        {
                            return;
                        }
                        YtFile selectedYtFile=null;
                        for(int ii=0; ii<ytFiles.size(); ii++) {
                            YtFile ytfile = ytFiles.get(ytFiles.keyAt(ii));
                            // The first entry seeds the choice whatever its height, so
                            // selectedYtFile is never null after the loop.
                            if (selectedYtFile == null) {
                                selectedYtFile = ytfile;
                            }
                            // Only a height of -1 or of at least 144 can replace the choice, and
                            // only when it is strictly taller. For example, heights 360, -1 and
                            // 720 in key order select 720, a first entry of 100 followed by 240
                            // selects 240, and all -1 keeps the first entry.
                            if (ytfile.getFormat().getHeight() == -1 || ytfile.getFormat().getHeight() >= 144) {
                                ytfile.getFormat().getExt();

                                if (ytfile.getFormat().getHeight() > selectedYtFile.getFormat().getHeight()) {
                                    selectedYtFile = ytfile;

                                }
                                String videoLabel = String.format("%d", ytfile.getFormat().getHeight()) + " / " + ytfile.getFormat().getExt();

                            }
                        }
                        // The chosen format is handed to playTask, which plays its URL.
                        playTask task = new playTask();
                        task.SelectedYtFile = selectedYtFile;
                        // The task runs on the thread pool, and its onPostExecute returns to the
                        // main thread, where the player is touched.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                };

                // Starts the asynchronous extraction, whose result reaches onExtractionComplete
                // above.
                yt.extract(youtubeLink, true, false);

            }

            // Left empty; only the link overload acts in this screen.
            @Override
            public void onResponse(Boolean flag, int cnt) {

            }

            @Override
            public void onResponse(Boolean flag, Boolean share) {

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
        // State 4 is ExoPlayer's ended state. Seeking to the default position while playWhenReady
        // stays true replays the clip, so the video loops.
        if(playbackState==4){

            player.seekToDefaultPosition();
        }
        // State 3 is ExoPlayer's ready state: the view that playStart hid is shown, and its
        // controls are hidden.
        if(playbackState==3){
            playerView.setVisibility(View.VISIBLE);
            playerView.hideController();
        }
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }


    /**
     * Carries the chosen format to the main thread. doInBackground does no work and returns true,
     * so onPostExecute always goes on to build the source.
     */
    private class playTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * The format chosen after extraction; the source is built from its URL.
         */
        YtFile SelectedYtFile=null;
        public playTask() {
        }


        @Override
        protected Boolean doInBackground(Void... params) {

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            setanimation(false, "");
            if(result==false)return;
            // The data source factory comes from the application object, and the default
            // extractors let ExtractorMediaSource read the container found at the chosen format's
            // URL.
            DataSource.Factory dataSourceFactory=((CubeApplication) getApplication()).buildDataSourceFactory(null);

            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

            Uri str=Uri.parse(SelectedYtFile.getUrl());
            ExtractorMediaSource videoSource = new ExtractorMediaSource(str, dataSourceFactory, extractorsFactory, null, null);
            // onDestroy may have released the player while extraction ran; in that case the source
            // is built but never prepared.
            if(player!=null) {

                // Preparing with a new source replaces any source set on an earlier resume.
                player.setPlayWhenReady(true);
                player.prepare(videoSource);
            }

        }
    }

}
