/*
 * Plays one camera's live video from a live share. onCreate finds the share by the SERIAL intent
 * extra, picks the starting channel from preferences, and wires the buttons and the player and
 * tunnel callbacks; playback itself starts in surfaceCreated. It starts directly when the phone is
 * on the camera's access point, and otherwise after the tunnel reports it is connected. The
 * player's readyToPlay starts a one-second timer that refreshes the remaining time and ends
 * playback when the share runs out. Timer, player and tunnel threads touch views only through
 * mHandler messages 1 to 5, and camera settings are read and written over HTTP on AsyncTasks.
 */
package kr.co.welmevia.iotcam;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.welmevia.iotcam.ffmpeg.ZoomView;
import kr.co.welmevia.iotcam.ffmpeg.ffmpegcallback;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.LiveInfo;
import kr.co.welmevia.iotcam.model.camStateEnum;
import kr.co.welmevia.iotcam.protocol.GRDHeader;
import kr.co.welmevia.iotcam.tunnelclient.tunnelclientcallback;
import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;
import kr.co.welmevia.iotcam.utils.WifiInfomation;
import kr.co.welmevia.iotcam.utils.capture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the surface view's holder callback, so surface creation, not onResume, is what
 * restarts the stream each time the view comes back.
 */
public class cctvLiveSingleActivity extends baseActivity implements SurfaceHolder.Callback {

    String TAG = "cctvSingleActivity";

    /**
     * Camera of the share, taken from liveInfo by cameraFor. Its state enum, player, tunnel client
     * and timers are shared by every callback and task here.
     */
    CameraInfo caminfo;
    boolean canRefresh = true;
    boolean isPlaying = false;
    /**
     * One-second status timer. setupAliveTimeout creates it only while it is null, and stop()
     * cancels and nulls it so that the next readyToPlay can create a new one.
     */
    Timer aliveTimer;

    //UI
    ZoomView mjpegSurface;
    private SurfaceHolder _surfaceHolder;
    Button buttonChangeVideo, buttonChangeVGA, buttonChangeHD;

    FrameLayout swipeLeftLayout;
    /**
     * Last fitted layout size in pixels, written by resizeWindow, resizeView and surfaceChanged.
     */
    int mWidth, mHeight;
    RelativeLayout bottomMenuLayout;
    TextView tvCubeStatus;

    /**
     * Share found by cameraFor. It supplies the name and remaining time for the status line, and
     * its endLive decides when the alive timer cuts playback off.
     */
    LiveInfo liveInfo;
    CamControlCommon camControlCommon;

    /**
     * Starts muted. startVideo passes it to moviePlay.start, so a stream restarted after a channel
     * change keeps the current mute state.
     */
    Boolean isMute = true;
    ImageButton buttonMute, buttonSnapShot, buttonVideoRecord, buttonVertical, buttonHorizontal, buttonSpeak, buttonSpeakLarge;

    //Camera Setting Info
    Boolean isVideoRecording = false;
    /**
     * Camera's mirror mode as last read by getImageSetting. The two mirror toggles compute the
     * next mode from this value, which is why each mirror task reads it back after writing.
     */
    int ImageSettingMirror = GRDHeader.normal_mirror;

    /**
     * Kept in fields so that onDestroy can unregister the same instances that initCamView
     * registered.
     */
    tunnelclientcallback _tunnelclientcallback;
    ffmpegcallback ffmpegcallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctv_single);

        /**
         *  Status Bar Color Change
         */
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Black status bar on Lollipop and later. Translucency is cleared because
            // setStatusBarColor has no visible effect while FLAG_TRANSLUCENT_STATUS is set.
            window.setStatusBarColor(getResources().getColor(R.color.Black));
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Gives the shared singleton the application context, not the activity, before the share
        // lookup below.
        camControlCommon = CamControlCommon.Instance();
        camControlCommon.setContext(getApplicationContext());

        // cameraFor also stores the share in liveInfo, which statusText and the alive timer read
        // later.
        String serial = getIntent().getStringExtra("SERIAL");
        camControlCommon = CamControlCommon.Instance();
        caminfo = cameraFor(serial);

        // Resets the retry budget so that tunnelclient_ServerError gets its full number of
        // reconnect attempts for this session.
        caminfo.resetRetryCount();
        // Channel 6 is the HD stream and 4 the VGA stream. startVideo maps them to ch00_0 and
        // ch01_0.
        if(Preferences.isHdPriority() == true) {
            caminfo.setVideoChannel(6);         //HD 채널로 설정
            Toast.makeText(getApplicationContext(),"HD 우선접속 모드",Toast.LENGTH_LONG).show();

        }
        else{
            caminfo.setVideoChannel(4);
            Toast.makeText(getApplicationContext(),"VGA 우선접속 모드", Toast.LENGTH_LONG).show();
        }


        getSupportActionBar().setTitle(caminfo.m_cameraName);

        // When the mobile-data preference is off, the activity finishes here. initCamView is
        // skipped, so no surface callback is registered and no stream starts.
        if (Preferences.get3GLTEOnOff(getApplicationContext()) == false) {
            finish();
            return;
        }

        initCamView(caminfo);

        Configuration config = getResources().getConfiguration();
        // Applies the current orientation once at start, because onConfigurationChanged only fires
        // on later changes.
        doChangeView(config.orientation);

    }

    /** The status line: the share's remaining time and name. */
    String statusText() {
        // The remaining time is split by 60 into minutes and seconds, so 125 shows as 2m 5s. A
        // trailing " R" marks relay mode.
        return String.format("Live(%dm %ds) - %s%s",
                liveInfo.remainTime()/60, liveInfo.remainTime()%60, liveInfo.name, (caminfo.isRelayMode?" R":""));
    }

    /** The camera of the live share with this serial. */
    CameraInfo cameraFor(String serial) {
        // Besides returning the camera, this keeps the share in liveInfo for later use.
        liveInfo = camControlCommon.getLiveInfo(serial);
        return liveInfo.camera;
    }

    /**
     * Finishes the activity on the UI thread after a delay. Timer.schedule reads the delay in
     * milliseconds, so finishTimer(1000) waits one second. Any pending finish is cancelled first,
     * so repeated back presses leave a single scheduled finish. onDestroy cancels dummyTimer if
     * the activity goes away earlier.
     */
    synchronized void finishTimer(long sec)
    {
        if (dummyTimer != null) dummyTimer.cancel();
        dummyTimer = new Timer();
        dummyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, sec);
    }

    Timer dummyTimer;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like back: stop playback and the tunnel first, then
        // finish one second later.
        if (id == android.R.id.home) {
            stop();

            // maybe pop-up to wait.
            finishTimer(1000);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. Finishing comes from finishTimer, after stop() has
        // run.
        stop();
        finishTimer(1000);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the share chooser started by doShare and doShareNew. Leaving for the
        // chooser ran onPause and stop(), so playback is restarted here the same way
        // surfaceCreated starts it.
        if (requestCode == 0) {
            // implicit intent를 호출 할 경우 intent의 반환과 함께 실행하지 않고 이곳에서 처리한다.
            mHandler.sendEmptyMessage(1);
            caminfo.setCamStateEnum(camStateEnum.Playing);
            caminfo.resetRetryCount();

            // center 방식이 아니면 로컬 서버를 생성해야 한다.
            if( !caminfo.isConnectCubeAP(this) )
                caminfo.createTunnelForRtsp(false);
            else
                startVideo();
        }
    }

    @Override
    protected void onPause() {
        // Every pause tears down the player and tunnel. Restart comes from surfaceCreated or
        // onActivityResult.
        stop();
        super.onPause();
    }

    /**
     * Created on the main thread, so its messages run there. It is the path by which player,
     * tunnel and timer threads update views: 1 starts and 2 stops the busy animation, 3 shows an
     * error and finishes, 4 stops playback and then shows an end message and finishes, and 5
     * refreshes the status line.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setanimation(true);
                    break;
                case 2:
                    setanimation(false);
                    break;
                case 3:             // Error String
                    String errString = (String)msg.obj;
                    SimpleAlert.alertwithFinish(Preferences.appTitle(), errString, cctvLiveSingleActivity.this);
                    break;
                case 4:				// TimeOut Close
                    String endString = (String)msg.obj;
                    stop();
                    SimpleAlert.alertwithFinish(Preferences.appTitle(), endString, cctvLiveSingleActivity.this);
                    break;
                case 5:
                    tvCubeStatus.setText(statusText());
                    break;
            }
        }
    };

    void setanimation(boolean start)
    {
        // Delegates to the two-argument overload with no message text.
        setanimation(start, "");
    }

    /**
     * Teardown that tolerates repeat calls. The status timer is cancelled and nulled; the player
     * and tunnel are stopped only if the state is not already Stoped; the camera's own timers are
     * cancelled every time. Called from onPause, back, up and message 4.
     */
    void stop()
    {
        isPlaying = false;

        if (aliveTimer != null) {
            aliveTimer.cancel();
            aliveTimer = null;
        }

        // rtsp stop
        if( caminfo.getCamStateEnum() != camStateEnum.Stoped) {
            // The player is stopped before the tunnel is closed, so the stream does not lose its
            // transport while it is still reading.
            caminfo.moviePlay.stop();

            //CUBE_AP 에 접속되어있지 않으면 기존 접속 끊기
            if(caminfo.isConnectCubeAP(this) == false){
                //안전한 종료를 위해 잠깐 대기후
                SystemClock.sleep(200);

                //로컬서버와 터널 연결 종료
                caminfo.stopTunnelForRtsp();
            }
            // Marking Stoped makes any later stop() call skip the player and tunnel.
            caminfo.setCamStateEnum(camStateEnum.Stoped);
        }

        // These two cancels run even when the stream was already stopped.
        caminfo.cancelTimer();
        caminfo.cancelAliveTimer();
    }


    void updateCctvView()  {  }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dummyTimer != null) {
            dummyTimer.cancel();
            dummyTimer = null;
        }

        if (mjpegSurface != null) {
            mjpegSurface = null;
        }
        // Unregistering the exact callback instances keeps the player and tunnel client from
        // calling back into this activity after it is destroyed.
        caminfo.moviePlay.unregister(ffmpegcallback);
        caminfo._tunnelclient.unregister(_tunnelclientcallback);

    }


    /**
     * Binds the views, builds the player and tunnel callbacks, and registers them. The surface
     * callback is added last, so surfaceCreated cannot start playback before both callbacks are
     * attached.
     */
    void initCamView(CameraInfo info) {
        swipeLeftLayout = (FrameLayout) findViewById(R.id.left_thumnail);
        // Initial 16:9 size for the video container. doChangeView in onCreate resizes it again
        // right after this.
        resizeWindow(1280,720);

        mjpegSurface = (ZoomView) swipeLeftLayout.findViewById(R.id.cctv_list_item_surface);

        buttonMute = (ImageButton) findViewById(R.id.buttonMute);
        setButtonMute(isMute);

        buttonSpeak = (ImageButton) findViewById(R.id.buttonSpeak);
        buttonSpeakLarge = (ImageButton) findViewById(R.id.imageButtonSpeakLarge);

        buttonSnapShot = (ImageButton) findViewById(R.id.buttonSnapShot);

        buttonVideoRecord = (ImageButton) findViewById(R.id.buttonVideoRecording);
        buttonVertical = (ImageButton) findViewById(R.id.buttonVertical);
        buttonHorizontal = (ImageButton) findViewById(R.id.buttonHorizontal);

        setButtonSpeak(false);
        buttonChangeVideo = (Button) findViewById(R.id.buttonChangeVideo);
        buttonChangeVGA = (Button) findViewById(R.id.buttonChangeVga);
        buttonChangeHD = (Button) findViewById(R.id.buttonChangeHD);

        tvCubeStatus = (TextView)findViewById(R.id.tvCubeStatus);
        tvCubeStatus.setText(caminfo.m_cameraName);

        bottomMenuLayout = (RelativeLayout) findViewById(R.id.bottomMenuLayout);

        // The bottom menu starts hidden and the menu button toggles it. The record button stays
        // hidden.
        bottomMenuLayout.setVisibility(View.GONE);
        buttonVideoRecord.setVisibility(View.GONE);
        // Makes sure the busy animation is off before any connection attempt.
        mHandler.sendEmptyMessage(2);

        togglePlay(false);

        // Player events, which may arrive off the main thread. View work therefore goes through
        // mHandler or runOnUiThread.
        ffmpegcallback = new ffmpegcallback() {

            @Override
            public void playVideoCallback() {
                // Every decoded frame stamps LastUpdateTime and lets the camera cache an image of
                // the feed.
                caminfo.LastUpdateTime = System.currentTimeMillis();
                caminfo.cacheCctvImage();
            }

            @Override
            public void readyToPlay() {
                // Stream opened. The status line is refreshed, the spinner stopped, and the state
                // set to Play, which is what the button handlers check before acting.
                mHandler.sendEmptyMessage(5);
                mHandler.sendEmptyMessage(2);
                caminfo.setCamStateEnum(camStateEnum.Play);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resizeWindow(1280,720);
                    }
                });

                caminfo.LastUpdateTime = System.currentTimeMillis();
                caminfo.LastImageSaveTime = System.currentTimeMillis();

                // Timer.schedule reads milliseconds, so the first status tick comes after 50 ms
                // and the next ones every 1000 ms.
                setupAliveTimeout(50);

                // 기타 설정값 읽어오기
                new getSettingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void prepareError()
            {
                // Opening the stream failed. If the camera already has a tunnelled HTTP port, the
                // stream is retried directly. Otherwise, on API levels above 17 and while the
                // activity is not destroyed, the tunnel is rebuilt, or on the camera's access
                // point the stream is retried. isDestroyed exists only from API 17.
                if(caminfo.getHttpPortWithTunnel()>0){
                    mHandler.sendEmptyMessage(1);
                    startVideo();
                }
                else if( Build.VERSION.SDK_INT > 17 ) {
                    if( !isDestroyed()) {
                        // 로컬 접속 모드가 아닐때 비상 조치
                        if (!caminfo.isConnectCubeAP(cctvLiveSingleActivity.this))
                            caminfo.createTunnelForRtsp(false);
                        else
                            startVideo();
                    }
                }
            }

            // The frame the player copied for doScreenCapture, saved into the album.
            @Override
            public void captureCallback(boolean success, Bitmap image) {
                // The album save is attempted only when the player reports success. A failed
                // capture and a failed save show the same failure toast.
                if( success && capture.doCaptureWithCamInfo(caminfo, getApplicationContext(), image)) {
                    showToast("캠화면 캡쳐에 성공했습니다.");
                } else {
                    showToast("캠화면 캡쳐에 실패했습니다.");
                }
            }
        };

        _tunnelclientcallback = new tunnelclientcallback() {
            @Override
            public void tunnelclient_ServerConnected(int nConnectMode) {
                // Mode 0 clears relay mode and any other value sets it. statusText shows relay
                // mode as " R".
                caminfo.isRelayMode = (nConnectMode==0 ? false : true);
                // Once the tunnel is connected, the stream is opened against cameraIP.
                startVideo();
            }

            @Override
            public void tunnelclient_ServerError(int errValue) {

                // While retries remain, the tunnel is torn down, and a new one is created after a
                // 200 ms pause. When the retries run out, message 3 shows the error with its code
                // and finishes the activity, e.g. "...(code = 5)".
                if(caminfo.deCreaseRetryCountForLocal()) {
                    caminfo.stopTunnelForRtsp();
                    SystemClock.sleep(200);
                    caminfo.createTunnelForRtsp(false);
                }
                else {
                    String errString = String.format("%s(code = %d)", getString(R.string.CONNECTION_TO_THE_SERVER_FAILED), errValue);
                    Message msg = Message.obtain(mHandler, 3, errString);
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void tunnelclient_ServerIsRunning() {

            }
        };

        // Each tap flips the mute state. setButtonMute updates the icon and the live player.
        buttonMute.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonMute(!isMute);
            }
        });


        // Push-to-talk: a long press turns talking on. Lifting the finger, seen as ACTION_UP by
        // the touch listener, turns it off after a one-second delay.
        buttonSpeak.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setButtonSpeak(true);
                return false;
            }
        });

        buttonSpeak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false so the view's own touch handling still runs. Consuming the event
                // would stop the long press from ever being detected.
                final int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        setButtonSpeak(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });


        // The large talk button behaves exactly like the small one. setButtonSpeak also marks it
        // selected while talking.
        buttonSpeakLarge.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setButtonSpeak(true);
                return false;
            }
        });

        buttonSpeakLarge.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        setButtonSpeak(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Shows or hides the VGA and HD choices. Taps are ignored unless the stream is in Play.
        buttonChangeVideo.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                //재생중이 아닐때는 버튼처리를 하지 않음
                if(caminfo.getCamStateEnum() != camStateEnum.Play){
                    return;
                }
                setButtonChangeVideo();
            }
        });

        buttonChangeVGA.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                //재생중이 아닐때는 버튼처리를 하지 않음
                if(caminfo.getCamStateEnum() != camStateEnum.Play){
                    return;
                }
                // Switches the channel first, then closes the choice buttons. changeVideoToVGA
                // does nothing if VGA is already playing.
                changeVideoToVGA();
                setButtonChangeVideo();
            }
        });

        buttonChangeHD.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                //재생중이 아닐때는 버튼처리를 하지 않음
                if(caminfo.getCamStateEnum() != camStateEnum.Play){
                    return;
                }
                // Same as the VGA button, for the HD channel.
                changeVideoToHD();
                setButtonChangeVideo();
            }
        });


        buttonSnapShot.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                //재생중이 아닐때는 버튼처리를 하지 않음
                if(caminfo.getCamStateEnum() != camStateEnum.Play){
                    return;
                }

                // One tap triggers two captures: doScreenCapture saves the player's current frame
                // on the phone, and sanpShotTask asks the camera over HTTP to take its own
                // snapshot. That task's message 2 stops the spinner.
                mHandler.sendEmptyMessage(1);
                doScreenCapture();
                new sanpShotTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        buttonVideoRecord.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                //재생중이 아닐때는 버튼처리를 하지 않음
                if(caminfo.getCamStateEnum() != camStateEnum.Play){
                    return;
                }
                // The spinner runs until VideoRecordingTask finishes. The task then recolors this
                // button from the recording state.
                mHandler.sendEmptyMessage(1);
                new VideoRecordingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        buttonVertical.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {

                //재생중이 아닐때는 버튼처리를 하지 않음
                if(caminfo.getCamStateEnum() != camStateEnum.Play){
                    return;
                }

                // The spinner stays on until the task's onPostExecute sends message 2.
                mHandler.sendEmptyMessage(1);
                //정의 상하반전일 경우 해제, 해제일 경우 설정, 좌우반전일 경우 상하좌우반전일 경우 좌우반전
                new VerticalMirrorTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

        buttonHorizontal.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {

                //재생중이 아닐때는 버튼처리를 하지 않음
                if(caminfo.getCamStateEnum() != camStateEnum.Play){
                    return;
                }

                // The spinner runs until HorizontalMirrorTask finishes.
                mHandler.sendEmptyMessage(1);

                //정의 좌우반전일 경우 해제, 해제일 경우 설정, 상하반전일 경우 상하좌우반전일 경우 상하반전
                new HorizontalMirrorTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        Button menuBtn = (Button) findViewById(R.id.buttonMenu);
        menuBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles only the visibility. Unlike showMediaLayout, no animation is played.
                if(bottomMenuLayout.getVisibility() == View.GONE){
                    bottomMenuLayout.setVisibility(View.VISIBLE);
                }
                else{
                    bottomMenuLayout.setVisibility(View.GONE);
                }
            }
        });
        // Must be registered before surfaceCreated can call startVideo, which is why addCallback
        // comes at the end of this method.
        caminfo.moviePlay.setCallbackEvent(ffmpegcallback);

        // The tunnel client is allocated first, because the next line attaches the callback to it.
        caminfo.alloc_tunnel();
        caminfo._tunnelclient.setTunnelclientCallback(_tunnelclientcallback);

        mjpegSurface.getHolder().addCallback(this);
    }

    /**
     * Builds the RTSP address from the current channel: 6 plays ch00_0, 4 plays ch01_0, 5 plays
     * ch02_0, and any other channel starts nothing. The stream draws onto the surface view's
     * surface and starts with the current mute state.
     */
    void startVideo()  {
        Logging.d("startVideo");
        if(caminfo.getVideoChannel() == 6)
            caminfo.moviePlay.start(String.format("rtsp://%s/live/ch00_0", caminfo.cameraIP(getApplicationContext())), true, isMute, mjpegSurface.getHolder().getSurface());
        else if(caminfo.getVideoChannel() == 4)
            caminfo.moviePlay.start(String.format("rtsp://%s/live/ch01_0", caminfo.cameraIP(getApplicationContext())), true, isMute, mjpegSurface.getHolder().getSurface());
        else if(caminfo.getVideoChannel() == 5)
            caminfo.moviePlay.start(String.format("rtsp://%s/live/ch02_0", caminfo.cameraIP(getApplicationContext())), true, isMute, mjpegSurface.getHolder().getSurface());
    }

    /**
     * Creates the status timer only when none exists, so later readyToPlay calls, e.g. after a
     * channel change, do not stack timers. Each tick posts message 4 once the share has ended,
     * which stops playback and finishes, and otherwise posts message 5 to refresh the countdown.
     */
    synchronized void setupAliveTimeout(long firstSeconds)
    {
        if (aliveTimer != null) return;

        // start timer
        if( aliveTimer == null ) {
            aliveTimer = new Timer();
            aliveTimer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            // send to show
                            if( liveInfo.endLive() ) {
                                // Runs on the timer thread, so the stop and the alert are handed
                                // to mHandler rather than run here.
                                Message msg = Message.obtain(mHandler, 4, "Live 종료");
                                mHandler.sendMessage(msg);
                            } else {
                                // check alive message (the result is not used)
                                WifiInfomation.isConnectCubeAP(cctvLiveSingleActivity.this);
                                // sendMessage
                                mHandler.sendEmptyMessage(5);
                            }
                        }
                    },
                    firstSeconds,
                    1000
            );
        }
    }

    void changePlayButton(ImageButton stopBtn, CameraInfo info) {
    }

    void togglePlay(boolean needStop)
    {
    }


    // 오디오 On/Off 설정하기
    void setButtonMute(Boolean _isMute)
    {
        // Muted shows a red mute icon and unmuted a blue speaker icon. The player is told each
        // time, so the change applies to the live stream at once.
        isMute = _isMute;

        if( isMute ) {
            buttonMute.setImageResource(R.drawable.mute_icon);
            buttonMute.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        }
        else {
            buttonMute.setImageResource(R.drawable.speaker_icon);
            buttonMute.setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP);
        }

        caminfo.moviePlay.setMute(isMute);
    }

    /**
     * Asks the camera's HTTP API to take a snapshot, with argument 0. A non-empty reply is logged
     * and unpacked into a header; an empty reply is skipped. Runs on a background thread through
     * sanpShotTask.
     */
    void sanpShotOnCube() throws JSONException {
        WebRequest webreq = new WebRequest();
        HashMap<String, String> nameValuePairs = new HashMap<>();

        String argument = String.valueOf(0);
        nameValuePairs.put("argument", argument);

        String serverStr = WebRequest.urlStringWithUrl(caminfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSnapshot);
        String response_msg = webreq.makeWebServiceCall(serverStr, 1, nameValuePairs);
        if (!response_msg.equals("")) {
            Log.d("Response: ", "> " + response_msg);
            GRDHeader header = new GRDHeader();
            header.unpack(response_msg);
        }
    }


    /**
     * Reads the mirror mode from the camera. ImageSettingMirror changes only when the reply is
     * non-empty and its header reports success. A reply without a "mirror" key throws
     * JSONException to the calling task.
     */
    void getImageSetting() throws JSONException {
        WebRequest webreq = new WebRequest();
        String serverStr = WebRequest.urlStringWithUrl(caminfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperGetImageSetting);
        String response_msg = webreq.makeWebServiceCall(serverStr, 1);
        if (!response_msg.equals("")) {
            Log.d("Response: ", "> " + response_msg);
            GRDHeader header = new GRDHeader();
            header.unpack(response_msg);

            if(header.result){
                JSONObject rootjson = new JSONObject(response_msg);
                int mirror = rootjson.getInt("mirror");
                ImageSettingMirror = mirror;
            }
        }
    }

    /**
     * A recStatus of 1 sets isVideoRecording and any other value clears it. An empty or failed
     * reply leaves the flag unchanged.
     */
    void getRecStatus() throws JSONException {
        WebRequest webreq = new WebRequest();
        String serverStr = WebRequest.urlStringWithUrl(caminfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperGetRecordStatus);
        String response_msg = webreq.makeWebServiceCall(serverStr, 1);
        if (!response_msg.equals("")) {
            Log.d("Response: ", "> " + response_msg);
            GRDHeader header = new GRDHeader();
            header.unpack(response_msg);

            if(header.result){
                JSONObject rootjson = new JSONObject(response_msg);
                int recStatus = rootjson.getInt("recStatus");
                if(recStatus != 1)
                    isVideoRecording = false;
                else
                    isVideoRecording = true;
            }
        }
    }


    /**
     * Clears isVideoRecording only when the camera confirms the stop. Otherwise the flag stays
     * true and the next tap tries to stop again.
     */
    void stopVideoRecording() throws JSONException {
        WebRequest webreq = new WebRequest();
        String serverStr = WebRequest.urlStringWithUrl(caminfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperStopRecord);
        String response_msg = webreq.makeWebServiceCall(serverStr, 1);
        if (!response_msg.equals("")) {
            Log.d("Response: ", "> " + response_msg);
            GRDHeader header = new GRDHeader();
            header.unpack(response_msg);

            if(header.result){
                isVideoRecording = false;
            }
        }
    }

    /**
     * Sends recMode 1. isVideoRecording is set only when the header reports success.
     */
    void startVideoRecording() throws JSONException {
        WebRequest webreq = new WebRequest();
        HashMap<String, String> nameValuePairs = new HashMap<>();

        String argument = String.valueOf(1);
        nameValuePairs.put("recMode", argument);

        String serverStr = WebRequest.urlStringWithUrl(caminfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperStartRecord);
        String response_msg = webreq.makeWebServiceCall(serverStr, 1, nameValuePairs);
        if (!response_msg.equals("")) {
            Log.d("Response: ", "> " + response_msg);
            GRDHeader header = new GRDHeader();
            header.unpack(response_msg);
            if(header.result){
                isVideoRecording = true;
            }
        }
    }


    /**
     * Recording is started in two requests. This one sends the record settings, e.g. recLength 30,
     * overWrite 1, recAudio 1 on channel 0. startVideoRecording runs only if the camera accepts
     * them.
     */
    void setVideoRecordConfig() throws JSONException {
        WebRequest webreq = new WebRequest();
        HashMap<String, String> nameValuePairs = new HashMap<>();

        String argument = String.valueOf(1);
        nameValuePairs.put("recAudio", argument);

        String channel = String.valueOf(0);
        nameValuePairs.put("channel", channel);

        argument = String.valueOf(1);
        nameValuePairs.put("overWrite", argument);

        argument = String.valueOf(30);
        nameValuePairs.put("recLength", argument);

        argument = String.valueOf(1);
        nameValuePairs.put("osdRecHint", argument);

        argument = String.valueOf(0);
        nameValuePairs.put("preTime", argument);

        argument = String.valueOf(0);
        nameValuePairs.put("maxRecTime", argument);

        String serverStr = WebRequest.urlStringWithUrl(caminfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetRecordConfig);
        String response_msg = webreq.makeWebServiceCall(serverStr, 1, nameValuePairs);
        if (!response_msg.equals("")) {
            Log.d("Response: ", "> " + response_msg);
            GRDHeader header = new GRDHeader();
            header.unpack(response_msg);
            if(header.result){
                startVideoRecording();
            }
        }
    }

    //SetImageSetting 호출
    void setVerticalMirror() {

        // A vertical flip toggles one axis of the two-axis mirror state: normal becomes vertical,
        // vertical becomes normal, horizontal becomes both, and both becomes horizontal. An
        // unrecognised current value sends normal.
        int mirror = GRDHeader.normal_mirror;
        if(ImageSettingMirror == GRDHeader.normal_mirror)
            mirror = GRDHeader.vertical_mirror;
        else if(ImageSettingMirror == GRDHeader.horizontal_mirror){
            mirror = GRDHeader.vertical_and_horizontal_mirror;
        }
        else if(ImageSettingMirror == GRDHeader.vertical_mirror){
            mirror = GRDHeader.normal_mirror;
        }
        else if(ImageSettingMirror == GRDHeader.vertical_and_horizontal_mirror){
            mirror = GRDHeader.horizontal_mirror;
        }

        WebRequest webreq = new WebRequest();
        HashMap<String, String> nameValuePairs = new HashMap<>();

        String argument = String.valueOf(mirror);
        nameValuePairs.put("mirror", argument);
        String serverStr = WebRequest.urlStringWithUrl(caminfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetImageSetting);
        // The reply is only unpacked, and ImageSettingMirror is not updated here.
        // VerticalMirrorTask reads the setting back right after this call.
        String response_msg = webreq.makeWebServiceCall(serverStr, 1, nameValuePairs);

        if (!response_msg.equals("")) {
            Log.d("Response: ", "> " + response_msg);
            GRDHeader header = new GRDHeader();
            header.unpack(response_msg);

        }
    }


    //SetImageSetting 호출
    void setHorizontalMirror() {

        // A horizontal flip, mirroring setVerticalMirror: normal becomes horizontal, horizontal
        // becomes normal, vertical becomes both, and both becomes vertical. Anything else sends
        // normal.
        int mirror = GRDHeader.normal_mirror;
        if(ImageSettingMirror == GRDHeader.normal_mirror)
            mirror = GRDHeader.horizontal_mirror;
        else if(ImageSettingMirror == GRDHeader.vertical_mirror){
            mirror = GRDHeader.vertical_and_horizontal_mirror;
        }
        else if(ImageSettingMirror == GRDHeader.horizontal_mirror){
            mirror = GRDHeader.normal_mirror;
        }
        else if(ImageSettingMirror == GRDHeader.vertical_and_horizontal_mirror){
            mirror = GRDHeader.vertical_mirror;
        }

        WebRequest webreq = new WebRequest();
        HashMap<String, String> nameValuePairs = new HashMap<>();

        String argument = String.valueOf(mirror);
        nameValuePairs.put("mirror", argument);
        String serverStr = WebRequest.urlStringWithUrl(caminfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetImageSetting);
        // As with the vertical flip, the new mode reaches ImageSettingMirror only through the
        // getImageSetting call that follows in the task.
        String response_msg = webreq.makeWebServiceCall(serverStr, 1, nameValuePairs);

        if (!response_msg.equals("")) {
            Log.d("Response: ", "> " + response_msg);
            GRDHeader header = new GRDHeader();
            header.unpack(response_msg);

        }
    }

    // 화면 캡쳐하기
    // The surface's picture can't be read back from the view, so the player copies its current
    // frame between two frames and hands it to captureCallback.
    void doScreenCapture()
    {
        new capture();
        caminfo.moviePlay.doScreenCaptureForAlbum = true;
    }

    /**
     * Pending delayed turn-off of talking. It is kept so that a new long press within the delay
     * can cancel it.
     */
    Runnable myRunnable;

    /**
     * Turning on cancels any pending turn-off and starts talking at once. Turning off is posted
     * one second later, so releasing and long-pressing again within that second keeps talking
     * without a gap. initCamView calls this with false, which schedules an initial turn-off.
     */
    void setButtonSpeak(boolean on) {
        if(on) {
            if (myRunnable != null) {
                mHandler.removeCallbacks(myRunnable);
            }
            buttonSpeakLarge.setSelected(true);
            caminfo.moviePlay.speak(on, caminfo.getAudioPortWithTunnel());
        }
        else
        {
            myRunnable = new Runnable() {
                public void run() {
                    do {
                        buttonSpeakLarge.setSelected(false);
                        caminfo.moviePlay.speak(on, caminfo.getAudioPortWithTunnel());
                    } while (false);
                }
            };
            // post a delayed
            mHandler.postDelayed(myRunnable, 1000);
        }
    }

    void setButtonChangeVideo() {
        // Both quality buttons follow the VGA button's visibility, so they always show and hide
        // together.
        if(buttonChangeVGA.getVisibility() == View.GONE) {
            buttonChangeVGA.setVisibility(View.VISIBLE);
            buttonChangeHD.setVisibility(View.VISIBLE);
        }
        else{
            buttonChangeVGA.setVisibility(View.GONE);
            buttonChangeHD.setVisibility(View.GONE);
        }
    }


    void changeVideoToVGA() {
        // Does nothing when VGA is already playing. Otherwise it relabels the button and restarts
        // the stream on channel 4, and readyToPlay fires again for the new stream.
        if(caminfo.getVideoChannel() == 4) return ;

        caminfo.setVideoChannel(4);
        buttonChangeVideo.setText(getString(R.string.VIDEO_VGA));

        caminfo.moviePlay.stop();
        startVideo();
    }


    void changeVideoToHD() {
        // Does nothing when HD is already playing. Otherwise it restarts the stream on channel 6.
        if(caminfo.getVideoChannel() == 6) return ;

        caminfo.setVideoChannel(6);
        buttonChangeVideo.setText(getString(R.string.VIDEO_HD));
        caminfo.moviePlay.stop();
        startVideo();
    }

    /**
     * Fits the video container to the screen at the source's aspect ratio: first by width, then by
     * height if the result is too tall. On a 1080x2340 portrait screen, 1280x720 gives 1080x607.
     * On 2340x1080 landscape the height would be 1316, so it is capped at 1080 and the width
     * becomes 1920.
     */
    void resizeWindow(int sourceWidth, int sourceHeight) {
        // A -1 width or height leaves the layout unchanged.
        if (sourceWidth == -1 || sourceHeight == -1) return;

        // 스크린의 폭에 대해서 비디오 소스의 폭 비율을 구한다.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) swipeLeftLayout.getLayoutParams();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int newWidth = metrics.widthPixels;
        // Overwritten below. Only the screen width seeds the first fit.
        int newHeight = metrics.heightPixels;

        newHeight = (int) (newWidth * ((float)(sourceHeight)/sourceWidth));
        if ( newHeight > metrics.heightPixels) {
            newHeight = metrics.heightPixels;
            newWidth = (int) (newHeight * ((float)(sourceWidth)/sourceHeight));
        }

        params.width = newWidth;
        params.height = newHeight;

        // Kept in sync with the applied size, which surfaceChanged relies on after it calls this
        // method.
        mWidth = newWidth;
        mHeight = newHeight;

        swipeLeftLayout.setLayoutParams(params);
    }

    void showMediaLayout(View layout, boolean show)
    {
        // Changes the visibility and animates only on a real change, so repeated calls with the
        // same show value do nothing.
        if( layout.getVisibility() == View.GONE && show == true ) {
            layout.setVisibility(View.VISIBLE);
            layout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_up));
        } else if( layout.getVisibility() == View.VISIBLE && show == false )  {
            layout.setVisibility(View.GONE);
            layout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_down));
        }
    }

    @Override
    public void showToast(final String msg)
    {
        // Posts to the UI thread so that player callbacks and tasks can call it from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        // Playback starts each time the view gets a surface: spinner on, state Playing, retries
        // reset. Then the stream opens directly on the camera's access point, or a tunnel is
        // created whose ServerConnected callback calls startVideo.
        _surfaceHolder = arg0;
        mHandler.sendEmptyMessage(1);
        caminfo.setCamStateEnum(camStateEnum.Playing);
        caminfo.resetRetryCount();
        if(!caminfo.isConnectCubeAP(this))
            caminfo.createTunnelForRtsp(false);
        else
            startVideo();

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        // Records the new surface size, but resizeWindow then overwrites mWidth and mHeight with
        // the fitted 1280x720 size.
        mWidth = i2;
        mHeight = i3;
        resizeWindow(1280,720);
        _surfaceHolder = surfaceHolder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        _surfaceHolder = null;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Reapplies the bars and the layout for the new orientation without restarting the
        // activity's setup.
        doChangeView(config.orientation);
    }


    // 초기 접속시엔 미디어 데이터를 보고 화면을 설정한다.
    void resizeView(Boolean isfullScreen) {
        // 스크린의 폭에 대해서 비디오 소스의 폭 비율을 구한다.
        FrameLayout layout = (FrameLayout) findViewById(R.id.left_thumnail);
        // Unlike resizeWindow, this uses the player's real source size and keeps the status bar in
        // mind.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float heightRatio = (float) (caminfo.moviePlay.sourceHeight()) / caminfo.moviePlay.sourceWidth();
        float widthRatio = (float) (caminfo.moviePlay.sourceWidth()) / caminfo.moviePlay.sourceHeight();

        int newWidth = metrics.widthPixels;
        // In portrait the status bar height is taken off the available height; in full screen it
        // is not.
        int newHeight = metrics.heightPixels - (isfullScreen ? 0 : getStatusBarHeight());

        // 현재 위치가 height 가 크므로 가로 크기를 high 에 맞춘다.
        newHeight = (int) (newWidth * heightRatio);
        if ( newHeight > metrics.heightPixels - (isfullScreen ? 0 : getStatusBarHeight()) ) {
            newHeight = metrics.heightPixels - (isfullScreen ? 0 : getStatusBarHeight());
            newWidth = (int) (newHeight * widthRatio);
        }

        params.width = newWidth;
        params.height = newHeight;

        mWidth = newWidth;
        mHeight = newHeight;

        layout.setLayoutParams(params);
    }

    // find status bar height in device
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension and returns 0 when that resource is
        // not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    void doChangeView(int orientation)
    {
        // Portrait shows the status bar and toolbar and fits the video below them; landscape hides
        // both for full screen. Below API 16 the window FULLSCREEN flag is used instead of system
        // UI flags. Other orientation values change nothing.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if( Build.VERSION.SDK_INT < 16 ) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    View decorView = getWindow().getDecorView();
                    // Show the status bar again.
                    int uiOptions = 0;
                    decorView.setSystemUiVisibility(uiOptions);
                    getSupportActionBar().show();
                }
                resizeView(false);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                if( Build.VERSION.SDK_INT < 16 ) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    View decorView = getWindow().getDecorView();
                    // Hide the status bar.
                    int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                    decorView.setSystemUiVisibility(uiOptions);
                    getSupportActionBar().hide();
                }

                resizeView(true);

                break;

            default:
                break;
        }
    }

    void doShare() throws UnsupportedEncodingException
    {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The deep link carries the encSerialNum value and the camera name. It is URL-encoded as a
        // whole so that it travels as one query value of the share link.
        String callbackurl = String.format("netweencube://%s?sn=%s&name=%s",
                "kr.co.welmevia.iotcam", caminfo.encSerialNum(), caminfo.m_cameraName);
        String encUrl = URLEncoder.encode(callbackurl, "UTF-8");
        String applink = String.format("https://share.example:8443/share_iotcam?url=%s", encUrl);
        String text = String.format("샘플 큐브를 공유합니다.\n" +
                "샘플큐브 app에서 공유된 큐브 IP카메라를 통해 화면을 같이 볼 수 있습니다.\n" +
                "%s", applink);
        i.putExtra (Intent.EXTRA_TEXT, text);
        i.setType("text/plain");
        // Started with request 0, so that onActivityResult restarts playback when the chooser
        // returns.
        startActivityForResult(Intent.createChooser(i, getString(R.string.share_text_title)), 0);
    }

    void doShareNew() {
        // request a share key from the server
        new shareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks the server for a share key using the camera's serial, name and password. onPostExecute,
     * on the UI thread, builds a share link around the key with type=3 and opens the chooser.
     */
    private class shareTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            WebRequest webreq = new WebRequest();
            try {
                String response_msg = webreq.cctvSetShareWithData(cctvLiveSingleActivity.this,
                        caminfo.encSerialNum(),
                        caminfo.m_cameraName,
                        caminfo.m_cameraPassword);

                // An empty response or a JSON error yields an empty key, and no share text is
                // built from it.
                if (!response_msg.equals("")) {
                    Log.d("Response: ", "> " + response_msg);
                    JSONObject jobj = new JSONObject(response_msg);
                    return jobj.getString("key");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "";
        }


        @Override
        protected void onPostExecute(String key) {

            // An empty key ends here with a failure toast, and no chooser is shown.
            if (key.equals("")) {
                showToast(getString(R.string.CONNECTION_TO_THE_SERVER_FAILED));
                return;
            }

            Intent i = new Intent(Intent.ACTION_SEND);
            String callbackurl = String.format("netweencube://%s?key=%s&type=3",
                    "kr.co.welmevia.iotcam", key);

            String applink = null;
            try {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run.
                String encUrl = URLEncoder.encode(callbackurl, "UTF-8");
                applink = String.format("https://share.example:8443/share_iotcam?url=%s", encUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String text = String.format("샘플 큐브를 공유합니다.\n" +
                    "샘플큐브 app에서 공유된 큐브 IP카메라를 통해 화면을 같이 볼 수 있습니다.\n" +
                    "%s", applink);
            i.putExtra (Intent.EXTRA_TEXT, text);
            i.setType("text/plain");
            startActivityForResult(Intent.createChooser(i, getString(R.string.share_text_title)), 0);
            super.onPostExecute(key);
        }
    }


    /**
     * Toggles recording from the cached isVideoRecording flag: if recording, it stops; otherwise
     * it configures and then starts. onPostExecute colors the button red while recording and white
     * otherwise, then stops the spinner.
     */
    private class VideoRecordingTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if(isVideoRecording){
                    stopVideoRecording();
                }
                else{
                    setVideoRecordConfig();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(isVideoRecording){
                buttonVideoRecord.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            }
            else{
                buttonVideoRecord.setColorFilter(getResources().getColor(R.color.White), PorterDuff.Mode.SRC_ATOP);
            }
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Runs on each readyToPlay. It refreshes the mirror mode and the recording state. If
     * getImageSetting throws, getRecStatus is skipped for that round.
     */
    private class getSettingTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                getImageSetting();
                getRecStatus();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Unlike the other tasks, it sends no message 2, because readyToPlay has already
            // stopped the spinner.
            if(isVideoRecording){
                buttonVideoRecord.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            }
            else{
                buttonVideoRecord.setColorFilter(getResources().getColor(R.color.White), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }


    /**
     * Runs the camera-side snapshot off the main thread, then stops the spinner started by the
     * button.
     */
    private class sanpShotTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                sanpShotOnCube();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mHandler.sendEmptyMessage(2);
        }
    }


    /**
     * Writes the toggled mirror mode, then reads it back, so that ImageSettingMirror matches the
     * camera for the next tap.
     */
    private class VerticalMirrorTask extends AsyncTask<Void, Void, Void> {
        public Boolean bOn;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                setVerticalMirror();
                getImageSetting();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mHandler.sendEmptyMessage(2);
        }
    }


    /**
     * Same write-then-read sequence as VerticalMirrorTask, for the horizontal axis.
     */
    private class HorizontalMirrorTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                setHorizontalMirror();
                getImageSetting();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mHandler.sendEmptyMessage(2);
        }
    }
}
