/*
 * Plays back one recorded blackbox file over RTSP in a single view sized to the screen. onCreate
 * finds the camera by the SERIAL extra, falling back to the blackbox list, and reads the playback
 * path from the url extra. initCamView then registers the player and tunnel callbacks and hooks
 * the surface. Once the surface exists, playback starts at once when isConnectCubeAP is true;
 * otherwise a tunnel is built first and its connected callback calls startVideo. Callbacks and
 * lifecycle methods post messages to mHandler, where 1 and 2 switch the loading animation, 3 shows
 * an error that closes the screen, and STOP_CAMERA tears playback down.
 */
package kr.co.welmevia.iotcam.blackbox;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.Settings.cctvSettingActivity;
import kr.co.welmevia.iotcam.baseActivity;
import kr.co.welmevia.iotcam.ffmpeg.ZoomView;
import kr.co.welmevia.iotcam.ffmpeg.ffmpegcallback;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.camStateEnum;
import kr.co.welmevia.iotcam.tunnelclient.tunnelclientcallback;
import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

public class blackboxSingleActivity extends baseActivity implements SurfaceHolder.Callback {
    String TAG = "blackboxSingleActivity";
    private SurfaceHolder _surfaceHolder;
    CameraInfo caminfo;

    FrameLayout swipeLeftLayout;
    ZoomView mjpegSurface;

    boolean isPlaying = false;
    CamControlCommon camControlCommon;

    /**
     * Last size applied to the video view, written by resizeWindow, resizeView and surfaceChanged.
     */
    int mWidth;
    int mHeight;
    /**
     * Kept apart from the codes 1 to 3 that mHandler also handles.
     */
    static final int STOP_CAMERA = 10;
    /**
     * Each finishTimer call replaces this with a new Timer.
     */
    Timer dummyTimer;
    /**
     * Path after "/playback" in the RTSP URL; startVideo adds no separator, so the value must
     * bring its own leading slash.
     */
    String filename;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity (the main
     * thread), so player and tunnel callbacks that run elsewhere post here to touch views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    setanimation(true);
                }
                break;

                case 2: {
                    setanimation(false);
                }
                break;

                case 3: {
                    // error text to show before closing the screen
                    String message = (String) msg.obj;
                    SimpleAlert.alertwithFinish(Preferences.appTitle(), message, blackboxSingleActivity.this);
                }
                break;

                case STOP_CAMERA: {
                    CameraInfo camInfoStop = (CameraInfo) msg.obj;
                    // When onCreate found no camera there is nothing to stop.
                    if (caminfo == null) break;
                    // The player and tunnel are stopped only once, so a pause followed by back
                    // does no second teardown; the timers are cancelled either way.
                    if (caminfo.getCamStateEnum() != camStateEnum.Stoped) {
                        caminfo.moviePlay.stop();
                        if (!caminfo.isConnectCubeAP(blackboxSingleActivity.this))
                            caminfo.stopTunnelForRtsp(); // /terminate relay server(CUBE)
                        caminfo.setCamStateEnum(camStateEnum.Stoped);
                    }
                    caminfo.cancelTimer();
                    caminfo.cancelAliveTimer();
                }
                break;
            }
        }
    };

    /**
     * Kept in a field so onDestroy can unregister the same instance that was registered.
     */
    tunnelclientcallback _tunnelclientcallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackbox_single);
        // From API 21 the status bar is drawn by the app in solid black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.Black));
        }

        Toolbar actionToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(actionToolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this);

        camControlCommon = CamControlCommon.Instance();
        // The application context is set before the camera lookup below.
        camControlCommon.setContext(getApplicationContext());

        String serial = getIntent().getStringExtra("SERIAL");
        camControlCommon = CamControlCommon.Instance();
        caminfo = camControlCommon.getCameraInfo(serial);
        // A blackbox camera is in the blackbox list, not the camera list.
        if (caminfo == null && camControlCommon.getBlackboxInfo(serial) != null) caminfo = camControlCommon.getBlackboxInfo(serial).camera;
        filename = getIntent().getStringExtra("url");
        // With no camera found, nothing is set up and the surface callback is never added, so
        // surfaceCreated cannot run against a null caminfo.
        if (caminfo == null) {
            return;
        }
        // Gives tunnel errors on this screen a fresh retry budget.
        caminfo.resetRetryCount();

        getSupportActionBar().setTitle(caminfo.m_cameraName);
        // When the 3G/LTE preference is off, the screen closes before any view or tunnel is
        // created.
        if (Preferences.get3GLTEOnOff(getApplicationContext()) == false) {
            finish();
            return;
        }
        initCamView(caminfo);

        // Sizes the view for the starting orientation; later rotations go through
        // onConfigurationChanged.
        doChangeView(getResources().getConfiguration().orientation);
    }

    /**
     * Waits millisecond on a Timer thread, then moves to the UI thread to finish; when
     * excuteSetting is true, the settings screen opens first with the decrypted serial and
     * NEEDUPGRADE set.
     */
    synchronized void finishTimer(long millisecond, boolean excuteSetting) {
        dummyTimer = new Timer();
        dummyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (excuteSetting) {
                            Intent intent = new Intent(blackboxSingleActivity.this, cctvSettingActivity.class);
                            intent.putExtra("SERIAL", caminfo.decSerialNum());
                            intent.putExtra("NEEDUPGRADE", true);
                            startActivity(intent);
                        }
                        finish();
                    }
                });
            }
        }, millisecond);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // stop queues the teardown at once, while the screen closes 3000 ms later.
            stop();
            finishTimer(3000, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        stop();
        finishTimer(3000, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Playback stops whenever the screen leaves the foreground; onResume starts nothing
        // itself.
        stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps the player and tunnel from calling into this activity after it is
        // gone.
        super.onDestroy();
        if (mjpegSurface != null) {
            mjpegSurface = null;
        }
        if (aliveTimer != null) {
            aliveTimer.cancel();
            aliveTimer = null;
        }
        if (caminfo == null) return;
        caminfo.moviePlay.unregister(ffmpegcallback);
        caminfo._tunnelclient.unregister(_tunnelclientcallback);
    }

    Timer aliveTimer;
    /**
     * Field named like its type; kept so onDestroy can unregister it.
     */
    ffmpegcallback ffmpegcallback;

    /**
     * The alive timer is cancelled right here, but the player and tunnel teardown is posted to
     * mHandler so it runs on the main thread as STOP_CAMERA.
     */
    void stop() {
        isPlaying = false;
        if (aliveTimer != null) {
            aliveTimer.cancel();
            aliveTimer = null;
        }
        Message msg = mHandler.obtainMessage(STOP_CAMERA, caminfo);
        mHandler.sendMessage(msg);
    }

    void setanimation(boolean start) {
        // isDestroyed is only called above API 17, so older devices skip the guard.
        if ((Build.VERSION.SDK_INT > 17) && isDestroyed()) {
            Logging.e("cctvSingleActivity isDestroyed");
            return;
        }
        // Delegates to the two-argument overload.
        setanimation(start, "");
    }

    void initCamView(final CameraInfo caminfo) {
        swipeLeftLayout = findViewById(R.id.left_thumnail);
        // Starts from a fixed 16:9 size before the stream reports its own dimensions.
        resizeWindow(1280, 720);
        mjpegSurface = swipeLeftLayout.findViewById(R.id.cctv_list_item_surface);
        mjpegSurface.canZooming = true;
        // Message 2 turns the loading animation off until the surface is created.
        mHandler.sendEmptyMessage(2);
        togglePlay(false);

        // The callbacks are registered before the surface callback is added, because
        // surfaceCreated starts the connection and its events must find them in place.
        ffmpegcallback = new ffmpegcallback() {
            @Override
            public void captureCallback(boolean isSuccess, Bitmap bitmap) {
            }

            @Override
            public void playVideoCallback() {
                if ((Build.VERSION.SDK_INT > 17) && isDestroyed()) {
                    Logging.e("cctvSingleActivity isDestroyed");
                    return;
                }
                // Records when the player last reported video.
                caminfo.LastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void readyToPlay() {
                if ((Build.VERSION.SDK_INT > 17) && isDestroyed()) {
                    Logging.e("cctvSingleActivity isDestroyed");
                    return;
                }
                // On the first ready event the animation stops, the state becomes Play, both
                // timestamps reset and the alive timer starts after 50 ms.
                mHandler.sendEmptyMessage(2);
                caminfo.setCamStateEnum(camStateEnum.Play);
                resizeWindow(1280, 720);
                caminfo.LastUpdateTime = System.currentTimeMillis();
                caminfo.LastImageSaveTime = System.currentTimeMillis();
                setupAliveTimeout(50);
            }

            @Override
            public void prepareError() {
                if ((Build.VERSION.SDK_INT > 17) && isDestroyed()) {
                    Logging.e("cctvSingleActivity isDestroyed");
                    return;
                }
                // A positive tunnel HTTP port means a tunnel already exists, so playback is
                // retried directly with the animation shown; otherwise a tunnel is built, or
                // playback is retried when connected to the camera's own access point.
                if (caminfo.getHttpPortWithTunnel() > 0) {
                    mHandler.sendEmptyMessage(1);
                    startVideo();
                } else {
                    if ((Build.VERSION.SDK_INT > 17) && !isDestroyed()) {
                        if (!caminfo.isConnectCubeAP(blackboxSingleActivity.this))
                            caminfo.createTunnelForRtsp(false);
                        else
                            startVideo();
                    }
                }
            }
        };

        _tunnelclientcallback = new tunnelclientcallback() {
            @Override
            public void tunnelclient_ServerIsRunning() {
            }

            @Override
            public void tunnelclient_ServerConnected(int SessionType) {
                if ((Build.VERSION.SDK_INT > 17) && isDestroyed()) {
                    Logging.e("cctvSingleActivity isDestroyed");
                    return;
                }
                // Any SessionType other than 0 marks the camera as in relay mode.
                caminfo.isRelayMode = SessionType != 0;
                startVideo();
            }

            @Override
            public void tunnelclient_ServerError(int ERROR_CODE) {
                if ((Build.VERSION.SDK_INT > 17) && isDestroyed()) {
                    Logging.e("cctvSingleActivity isDestroyed");
                    return;
                }
                // While the local retry count allows, the tunnel is torn down and rebuilt after a
                // 200 ms pause, which blocks the callback's thread.
                if (caminfo.deCreaseRetryCountForLocal()) {
                    caminfo.stopTunnelForRtsp(); // /terminate relay server(CUBE)
                    SystemClock.sleep(200);
                    caminfo.createTunnelForRtsp(false);
                } else {
                    // For example, error code 5 appends "(code = 5)" to the failure text shown by
                    // message 3.
                    Message msg = Message.obtain(mHandler, 3,
                            String.format("%s(code = %d)", getString(R.string.CONNECTION_TO_THE_SERVER_FAILED), ERROR_CODE));
                    mHandler.sendMessage(msg);
                }
            }
        };

        caminfo.moviePlay.setCallbackEvent(ffmpegcallback);
        // The tunnel client is allocated before its callback is set, since _tunnelclient is used
        // right after.
        caminfo.alloc_tunnel();
        caminfo._tunnelclient.setTunnelclientCallback(_tunnelclientcallback);
        mjpegSurface.getHolder().addCallback(this);
    }

    void startVideo(){
        String rtspurl = String.format("rtsp://%s/playback%s", caminfo.cameraIP(this), filename);
        caminfo.moviePlay.start(rtspurl, true, true, mjpegSurface.getHolder().getSurface(), false);
    }

    void resizeWindow(int targetwidth, int targetheight) {
        // A size of -1 in either dimension leaves the layout as it is.
        if (targetwidth == -1 || targetheight == -1)
            return;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) swipeLeftLayout.getLayoutParams();
        int newWidth;
        int newHeight;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int swidth = dm.widthPixels;
        int sheight = dm.heightPixels;

        // Fits the width first: 1280x720 on a 1080x2220 screen gives ratio 0.5625, height 607 and
        // width 1080.
        float ratio = (float) targetheight / targetwidth;
        newHeight = (int) (swidth * ratio);

        // When the fitted height is taller than the screen, the height is fixed instead: on
        // 2220x1080, 1248 exceeds 1080, so height 1080 and width 1080 * 1.7778 = 1920.
        if (newHeight > sheight) {
            ratio = (float) targetwidth / targetheight;
            newHeight = sheight;
            newWidth = (int) (sheight * ratio);
        } else {
            newWidth = swidth;
        }

        lp.width = newWidth;
        lp.height = newHeight;
        mWidth = newWidth;
        mHeight = newHeight;
        swipeLeftLayout.setLayoutParams(lp);
    }

    void showMediaLayout(View view, boolean bshow) {
        // Animates only when the visibility really changes, so repeated calls with the same flag
        // do nothing.
        if (view.getVisibility() == View.GONE && bshow) {
            view.setVisibility(View.VISIBLE);

            Animation an = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_up);
            view.startAnimation(an);
        } else if (view.getVisibility() == View.VISIBLE && !bshow) {
            view.setVisibility(View.GONE);

            Animation an = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_down);
            view.startAnimation(an);
        }
    }

    // SurfaceHolder.Callback
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        _surfaceHolder = holder;
        // Shows the loading animation and marks the camera as Playing before connecting.
        mHandler.sendEmptyMessage(1);
        caminfo.setCamStateEnum(camStateEnum.Playing);
        // Uses up one retry for the first attempt, so later tunnel errors get one fewer retry.
        caminfo.deCreaseRetryCountForLocal();
        if (!caminfo.isConnectCubeAP(blackboxSingleActivity.this))
            caminfo.createTunnelForRtsp(false);
        else
            startVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // These values are overwritten at once by the fixed 16:9 resize below.
        mWidth = width;
        mHeight = height;
        resizeWindow(1280, 720);
        _surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the reference is cleared; playback is not stopped here.
        _surfaceHolder = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        doChangeView(newConfig.orientation);
    }

    /**
     * Uses the stream's own dimensions, and in portrait leaves out the status bar height.
     */
    void resizeView(Boolean landscape) {
        FrameLayout thumnail = findViewById(R.id.left_thumnail);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumnail.getLayoutParams();
        int newWidth;
        int newHeight;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int swidth = dm.widthPixels;
        int sheight = dm.heightPixels - (landscape ? 0 : getStatusBarHeight());
        // For example, a 640x480 source on a 1080x2220 portrait screen with a 63 px status bar
        // gives ratio 0.75, height 810 and width 1080.
        float ratio = caminfo.moviePlay.sourceHeight() / (float) caminfo.moviePlay.sourceWidth();
        newHeight = (int) (swidth * ratio);
        if (newHeight > sheight) {
            ratio = caminfo.moviePlay.sourceWidth() / (float) caminfo.moviePlay.sourceHeight();
            newHeight = sheight;
            newWidth = (int) (sheight * ratio);
        } else {
            newWidth = swidth;
        }

        lp.width = newWidth;
        lp.height = newHeight;
        mWidth = newWidth;
        mHeight = newHeight;

        thumnail.setLayoutParams(lp);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; returns 0 when it does not exist.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Landscape hides the status bar and action bar (by window flag below API 16, by system UI
     * flags from 16); portrait shows them again; an undefined orientation changes nothing.
     */
    void doChangeView(int mode) {
        switch (mode) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (Build.VERSION.SDK_INT < 16) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    getSupportActionBar().hide();
                }

                resizeView(true);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (Build.VERSION.SDK_INT < 16) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    getSupportActionBar().show();
                }

                resizeView(false);
                break;
            case Configuration.ORIENTATION_UNDEFINED:
                break;
        }
    }

    /**
     * Builds an app link from the encrypted serial and camera name, URL-encodes all of it as UTF-8
     * into a share URL, and sends it with fixed text through the system chooser.
     */
    void doShare() throws UnsupportedEncodingException {
        Intent it = new Intent(Intent.ACTION_SEND);

        String cubeString = String.format("samplecube://%s?sn=%s&name=%s", "kr.co.welmevia.iotcam", caminfo.encSerialNum(), caminfo.m_cameraName);
        String shareUrl = String.format("https://auth.samplecube.example:8443/share_iotcam?url=%s", URLEncoder.encode(cubeString, "UTF-8"));
        String sharetext = String.format("\uc0d8\ud50c \ud050\ube0c\ub97c \uacf5\uc720\ud569\ub2c8\ub2e4.\n\uc0d8\ud50c\ud050\ube0c app\uc5d0\uc11c \uacf5\uc720\ub41c \ud050\ube0c IP\uce74\uba54\ub77c\ub97c \ud1b5\ud574 \ud654\uba74\uc744 \uac19\uc774 \ubcfc \uc218 \uc788\uc2b5\ub2c8\ub2e4.\n%s", shareUrl);
        it.putExtra(Intent.EXTRA_TEXT, sharetext);
        it.setType("text/plain");

        startActivityForResult(Intent.createChooser(it, getString(R.string.share_text_title)), 0);
    }

    void togglePlay(boolean isPlaying) {
    }

    synchronized void setupAliveTimeout(final long timeinterval) {
        // Returns when a timer is already running, so a repeated readyToPlay never starts a second
        // one; stop and onDestroy null it so playback can start a new one.
        if (aliveTimer != null)
            return;
        if (aliveTimer == null) {
            aliveTimer = new Timer();
            // First run comes after timeinterval ms, then one run every 1000 ms.
            aliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!WifiInfomation.isConnectCubeAP(blackboxSingleActivity.this))
                        if (false && (System.currentTimeMillis() - caminfo.LastUpdateTime) / 1000 >= 7) {
                        }
                }
            }, timeinterval, 1000);
        }
    }
}
