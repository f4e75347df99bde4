/*
 * Second screen of a camera-adding wizard. It collects a camera name and an encoded serial,
 * accepts the serial only if it decodes to text containing a colon, and passes the decoded serial
 * and the name to the next step chosen by Preferences.getAppMode(). Outside mode 2 it also plays a
 * guide video: onCreate builds the player in initPlayer, and onResume calls playStart to fetch a
 * video ID from the server. YouTubeExtractor resolves that ID to stream files, playTask prepares
 * the chosen stream, and the player callbacks show the hidden player view once it is ready and
 * rewind when it ends. onDestroy releases the player, and onPause marks every camera in the shared
 * CamControlCommon map as stopped.
 */
package kr.co.welmevia.iotcam.Settings;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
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

import java.util.Iterator;
import java.util.Map;

import kr.co.welmevia.iotcam.CubeApplication;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.camStateEnum;
import kr.co.welmevia.iotcam.utils.CubeEnc;
import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;

/**
 * Registered as the player's event listener in initPlayer, so the onPlayer* callbacks at the end
 * of the class run for the guide video.
 */
public class cctvAddWizardStep2 extends AppCompatActivity implements ExoPlayer.EventListener {
    String TAG = "cctvAddWizardStep2";
    Button btnAdd;
    EditText tvSerial, tvName;

    CamControlCommon camControlCommon;

    private ProgressDialog mDialog = null;
    private Handler mHandler;
    /**
     * Drops the dialog reference and removes every pending callback and message on mHandler, so
     * nothing still queued runs after the dialog is gone.
     */
    void dissmissProgressDialog() {
        if (mDialog != null) mDialog.dismiss();
        mDialog = null;

        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    Handler mainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode 2 layout is loaded without ButterKnife.bind, so playerView stays null in that
        // mode; initPlayer and playStart are guarded by the same mode check so they never touch
        // it.
        if (Preferences.getAppMode() == 2) {
            setContentView(R.layout.activity_add_cctv);
        } else {
            setContentView(R.layout.activity_add_cctv_new);
            ButterKnife.bind(this);
        }

        mHandler = new Handler();
        camControlCommon = CamControlCommon.Instance();
        camControlCommon.setContext(getApplicationContext());

        tvSerial = findViewById(R.id.tvSerial);
        tvName = findViewById(R.id.editTextName);
        // The name field takes focus first; its editor action then moves focus to the serial
        // field.
        tvName.requestFocus();

        // SERNR holds the serial in encoded form. It is decoded only to look up a stored camera
        // name, and the encoded text goes into the field because checkData and addCamera decode
        // the field again.
        String sSerial = getIntent().getStringExtra("SERNR");
        if (sSerial != null) {
            CameraInfo camInfo = camControlCommon.getCameraInfo(CubeEnc.dec(sSerial));
            if (camInfo != null)
                tvName.setText(camInfo.m_cameraName);
            tvSerial.setText(sSerial);
        }

        tvName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the default editor-action handling still run after focus
                // moves to the serial field.
                tvSerial.requestFocus();
                return false;
            }
        });
        tvSerial.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        // This watcher and the one on the serial field clear any error that checkData set as soon
        // as the user edits that field.
        tvName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvName.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvName.setError(null);
            }
        });
        tvSerial.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvSerial.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvSerial.setError(null);
            }
        });

        btnAdd = findViewById(R.id.btnAdd1);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addCamera();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the line above.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Preferences.getAppMode() == 2)
            getSupportActionBar().setTitle(getString(R.string.AddWizardStep0_Title));
        else
            getSupportActionBar().setTitle(getString(R.string.CAMERA_SEUP_2_TITLE));

        // The player is built once per activity instance, but it only gets a media source when
        // playStart runs in onResume.
        if (Preferences.getAppMode() != 2)
            initPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen fetches the video ID again and
        // prepares the player again.
        if (Preferences.getAppMode() != 2)
            playStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    protected void onPause() {
        // Every CameraInfo in the shared map is set to Stoped when this screen goes to the
        // background.
        try {
            Iterator it = camControlCommon.m_cameraMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                CameraInfo caminfo = (CameraInfo) pair.getValue();
                caminfo.setCamStateEnum(camStateEnum.Stoped);
            }
        } catch (Exception e) {
            // Failures are only logged, so super.onPause always runs.
            Logging.d(e.toString());
        }
        if (player != null)
            player.setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back opens a confirmation alert instead of leaving at once; the toolbar home button
        // below finishes without asking.
        SimpleAlert.alertwithFinishAndResultOK(
                Preferences.appTitle(),
                getString(R.string.ARE_YOU_SURE_CANCELING),
                this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order and stop at the first failure, which sets the error on that field only.
     * Example: name "Door" with a serial whose decoded text has no ':' flags only the serial
     * field.
     */
    boolean checkData() {
        if (tvName.getText().toString().equals("")) {
            tvName.setError(getString(R.string.PLEASE_INPUT_CAM_NAME));
            return false;
        }
        if (tvSerial.getText().toString().equals("")) {
            tvSerial.setError(getString(R.string.PLEASE_INPUT_SERIAL));
            return false;
        }
        // A serial is accepted only when its decoded text is non-empty and contains ':'.
        String strDec = CubeEnc.dec(tvSerial.getText().toString());

        if (TextUtils.isEmpty(strDec) || !strDec.contains(":")) {
            tvSerial.setError("올바르지 않은 시리얼입니다. 시리얼번호를 다시 입력해주세요.");
            return false;
        }
        return true;
    }

    void addCamera()
    {
        if (checkData() == false)
            return;
        // Mode 2 goes to step 3, mode 1 goes to step 5 with WIFI=true, and every other mode goes
        // to step 4. All three get the decoded SERIAL, the raw NAME and ADDING (the wizard adds).
        if (Preferences.getAppMode() == 2) {
            Intent intent = new Intent(cctvAddWizardStep2.this, cctvAddWizardStep3.class);
            intent.putExtra("SERIAL", CubeEnc.dec(tvSerial.getText().toString()));
            intent.putExtra("NAME", tvName.getText().toString());
            intent.putExtra("ADDING", true);
            ActivityUtils.startActivity(cctvAddWizardStep2.this, intent, 4, true);
        } else if (Preferences.getAppMode() == 1) {
            Intent intent = new Intent(cctvAddWizardStep2.this, cctvAddWizardStep5.class);
            intent.putExtra("SERIAL", CubeEnc.dec(tvSerial.getText().toString()));
            intent.putExtra("NAME", tvName.getText().toString());
            intent.putExtra("ADDING", true);
            intent.putExtra("WIFI", true);
            ActivityUtils.startActivity(cctvAddWizardStep2.this, intent, 4, true);
        } else {
            Intent intent = new Intent(cctvAddWizardStep2.this, cctvAddWizardStep4.class);
            intent.putExtra("SERIAL", CubeEnc.dec(tvSerial.getText().toString()));
            intent.putExtra("NAME", tvName.getText().toString());
            intent.putExtra("ADDING", true);
            ActivityUtils.startActivity(cctvAddWizardStep2.this, intent, 4, true);
        }
    }
    /**
     * player is null before initPlayer and after releasePlayer; playTask checks for null before it
     * prepares a source.
     */
    SimpleExoPlayer player;

    TrackSelector trackSelector;
    LoadControl loadControl;
    BandwidthMeter bandwidthMeter;
    String playVideoId;
    @BindView(R.id.player_view)
    SimpleExoPlayerView playerView;



    /**
     * Uses adaptive track selection driven by a bandwidth meter and a default load control.
     * playWhenReady is set before any source exists, so playback starts as soon as playTask
     * prepares one.
     */
    void initPlayer() {
        playVideoId = "xTnLqykq1c8";
        bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector, loadControl);
        player.setPlayWhenReady(true); //run file/link when ready to play.
        player.addListener(this);

        // playerView is non-null only because the non-mode-2 branch of onCreate ran
        // ButterKnife.bind before this call.
        playerView.setPlayer(player);
    }
    /**
     * Nulling player here makes a playTask that finishes later skip prepare instead of using a
     * released instance.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    void playStart() {

        // The view stays hidden until onPlayerStateChanged sees STATE_READY, so a failed lookup or
        // extraction leaves nothing on screen.
        playerView.setVisibility(View.GONE);
        // Passes the app mode and 3 to the request; only the String-result callback below acts on
        // the reply.
        cameraRequest.getYoutubeIDWithDevice_type(this, Preferences.getAppMode(), 3, new cameraRequest.Callback() {
            @Override
            public void onResponse(Boolean success, Boolean b) {

            }

            @Override
            public void onResponse(Boolean success, String strYoutubeID) {
                // When the lookup fails, nothing is played and the player view stays hidden.
                if (success != true)
                    return;

                @SuppressLint("StaticFieldLeak") YouTubeExtractor mExtractor = new YouTubeExtractor(getApplicationContext()) {
                    @Override
                    protected void onExtractionComplete(SparseArray<YtFile> files, VideoMeta videoMeta) {
                        // With a null or empty result no stream is chosen and no playTask starts.
                        if (files == null)
                            return ;

                        if (files.size() < 1)
                            return;
                        YtFile mSelectedYtFile = null;

                        // pick the highest resolution stream
                        for (int i = 0, itag; i < files.size(); i++) {

                            itag = files.keyAt(i);
                            YtFile ytFile = files.get(itag);

                            // The first file seeds the choice even when it is below 144 high, so
                            // there is always a candidate. Later files replace it only when they
                            // are taller. Example: heights 240, 720, 480 give 240, then 720, and
                            // 480 does not replace it, so 720 is kept.
                            if (mSelectedYtFile == null) mSelectedYtFile = ytFile;

                            // Only files with unknown height (-1) or height of at least 144 are
                            // compared against the current choice.
                            if (ytFile.getFormat().getHeight() == -1 || ytFile.getFormat().getHeight() >= 144) {
                                String ext = ytFile.getFormat().getExt();

                                if (ytFile.getFormat().getHeight() > mSelectedYtFile.getFormat().getHeight()) {
                                    mSelectedYtFile = ytFile;
                                }

                                String strSize = String.format("%d", ytFile.getFormat().getHeight())  +  " / " + ytFile.getFormat().getExt() ;

                            }
                        }

                        // Hands the chosen file to playTask; the media source is built in its
                        // onPostExecute on the main thread, where the player is used.
                        new playTask(mSelectedYtFile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }
                };

                mExtractor.extract(strYoutubeID, true, false);
            }

            @Override
            public void onResponse(Boolean success, int code) {

            }
        });

    }
    /**
     * The background step does no work and always returns true, so onPostExecute always builds and
     * prepares the source.
     */
    private class playTask extends AsyncTask<Void, Void, Boolean> {
        YtFile SelectedYtFile = null;
        public playTask(YtFile ytFile) {
            super();
            SelectedYtFile = ytFile;
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                // Builds an ExtractorMediaSource from the chosen file's URL, using the data source
                // factory provided by CubeApplication.
                DataSource.Factory mediaDataSourceFactory = ((CubeApplication) getApplication()).buildDataSourceFactory(null);
                ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                MediaSource mediaSource = new ExtractorMediaSource (Uri.parse (SelectedYtFile.getUrl()),mediaDataSourceFactory, extractorsFactory, null, null);

                // The player can already be released by onDestroy when this runs; in that case the
                // source is dropped.
                if (player != null) {
                    player.setPlayWhenReady(true); //run file/link when ready to play.

                    player.prepare(mediaSource);



                }

            }
        }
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
        // STATE_READY reveals the view that playStart hid and hides the playback controls.
        // STATE_ENDED seeks back to the default position; because playWhenReady is still true,
        // playback starts again, so the video loops.
        if (playbackState == ExoPlayer.STATE_READY) {
            playerView.setVisibility(View.VISIBLE);
            playerView.hideController();
        } else if (playbackState == ExoPlayer.STATE_ENDED) {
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
