/*
 * Shows two or four camera streams at once in a split screen and starts, restarts and stops them
 * together. When a tile's surface is created, the activity attaches player and tunnel callbacks to
 * that slot's shared CameraInfo and starts it. It opens RTSP directly when the phone is on the
 * camera's access point; otherwise it builds a tunnel first and starts RTSP once the tunnel
 * reports a connection. Spinners and the double-tap switch to the single-camera screen go through
 * one main-thread Handler, matched by CameraInfo identity. Leaving the screen stops every stream,
 * and onDestroy detaches the callbacks because the CameraInfo objects come from a singleton and
 * outlive the activity.
 */
package kr.co.welmevia.iotcam;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.welmevia.iotcam.ffmpeg.ZoomView;
import kr.co.welmevia.iotcam.ffmpeg.ffmpegcallback;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.camStateEnum;
import kr.co.welmevia.iotcam.tunnelclient.tunnelclientcallback;
import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;

/**
 * 멀티 CCTV 화면 영상 전송 동시 처리 시작, 정지
 */
public class cctvNewMultiActivity extends baseActivity implements SurfaceHolder.Callback {

    ImageButton play_img;

    /**
     * Handler message codes for a slot's spinner; mHandler also handles codes 1 to 4, so these
     * must stay distinct from them.
     */
    final int SHOW_PROGRESS = 5;
    final int HIDE_PROGRESS = 6;
    String TAG = "cctvMultiActivity";
    //4분할화면 유무
    boolean isFourView = true;
    /**
     * Slots 1 to 4: each slot's camera, surface, callbacks, status label, spinner and timer share
     * one index. The code tells slots apart by comparing CameraInfo references. Slots 3 and 4 stay
     * unset in two-view mode.
     */
    CameraInfo caminfo;
    CameraInfo caminfo2;
    CameraInfo caminfo3;
    CameraInfo caminfo4;

    /**
     * Shared singleton that resolves serials to CameraInfo objects.
     */
    CamControlCommon camControlCommon;

    ZoomView mjpegSurface1;
    ZoomView mjpegSurface2;
    ZoomView mjpegSurface3;
    ZoomView mjpegSurface4;
    /**
     * Kept so that onDestroy can unregister exactly the callbacks initCamera attached to each
     * slot's camera.
     */
    ffmpegcallback ffmpegcallback1;
    ffmpegcallback ffmpegcallback2;
    ffmpegcallback ffmpegcallback3;
    ffmpegcallback ffmpegcallback4;

    tunnelclientcallback _tunnelclientcallback1;
    tunnelclientcallback _tunnelclientcallback2;
    tunnelclientcallback _tunnelclientcallback3;
    tunnelclientcallback _tunnelclientcallback4;

    RelativeLayout layoutCamera1;
    RelativeLayout layoutCamera2;
    RelativeLayout layoutCamera3;
    RelativeLayout layoutCamera4;
    /**
     * Size in pixels of the whole video area computed by resizeWindow; each tile gets a half or
     * full share of it.
     */
    int mWidth;
    int mHeight;

    TextView CameraStatus1;
    TextView CameraStatus2;
    TextView CameraStatus3;
    TextView CameraStatus4;

    boolean canRefresh = true;
    ImageView loading1;
    ImageView loading2;
    ImageView loading3;
    ImageView loading4;

    RelativeLayout cctv_media;

    Timer dummyTimer;
    /**
     * Cancelled and cleared for every slot by stop().
     */
    Timer aliveTimer1;
    Timer aliveTimer2;
    Timer aliveTimer3;
    Timer aliveTimer4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctv_multi_new);

        // Paints the status bar black; setStatusBarColor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.Black));
        }

        Toolbar mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Preferences.appTitle());

        // The context is set on the singleton before any camera lookup uses it.
        camControlCommon = CamControlCommon.Instance();
        camControlCommon.setContext(this.getApplicationContext());

        // A missing extra means two-view, replacing the field's initial value.
        isFourView= getIntent().getBooleanExtra("FOURVIEW", false);

        // Each serial is resolved to a CameraInfo; a slot whose result is null gets no stream, and
        // initCamera hides its status label.
        String serial = getIntent().getStringExtra("SERIAL");
        camControlCommon = CamControlCommon.Instance();
        caminfo = camControlCommon.getCameraInfo(serial);

        String serial2 = getIntent().getStringExtra("SERIAL2");
        caminfo2 = camControlCommon.getCameraInfo(serial2);

        if(isFourView){
            String serial3 = getIntent().getStringExtra("SERIAL3");
            caminfo3 = camControlCommon.getCameraInfo(serial3);
            String serial4 = getIntent().getStringExtra("SERIAL4");
            caminfo4 = camControlCommon.getCameraInfo(serial4);
        }

        // Finishes before any view or stream is set up when mobile-data use is switched off in the
        // preferences.
        if (!Preferences.get3GLTEOnOff(getApplicationContext())) {
            /* 3G LTE 사용 차단 */
            Toast.makeText(this.getApplicationContext(), getString(R.string.USING_3G_LTE_NETWORK_IS_LIMITED), Toast.LENGTH_LONG).show();

            finish();
            return;
        }

        // Views are found and surface callbacks attached here; streams start only later, from
        // surfaceCreated.
        initCamView();

        // Applies fullscreen mode and sizing for the starting orientation; later rotations arrive
        // through onConfigurationChanged.
        doChangeView(getResources().getConfiguration().orientation);

    }

    /**
     * 일정시간 후 종료
     *
     * @param msec : 시간
     */
    synchronized void finishTimer(long msec) {
        // Each call replaces dummyTimer with a new Timer. finish() is posted to the UI thread
        // because a TimerTask runs on the timer's own thread.
        dummyTimer = new Timer();
        dummyTimer.schedule(new TimerTask() {
            public void run() {

                cctvNewMultiActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        finish();
                    }
                });
            }
        }, msec);
    }

    /**
     * 액션바 메뉴 선택
     *
     * @param item : 액션바 메뉴 아이템
     * @return : 선택여부
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // Streams are stopped before finish so the players and tunnels of the shared
                // CameraInfo objects are closed. onPause calls stop again, and sendDie then skips
                // the cameras that are already Stoped.
                stop(null);
                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Same shutdown path as the toolbar Up button.
        stop(null);
        finish();
    }

    @Override
    protected void onResume() {
        // Nothing is restarted here; playback starts again from surfaceCreated when a tile's
        // surface is created.
        super.onResume();
    }


    /**
     * 정지
     */
    void stop(CameraInfo _caminfo) {

        // Cancels each slot's timer, shows every slot's spinner, then stops the stream and tunnel
        // of each present camera. The flag passed to sendDie is true only for cameras other than
        // the given one, and only when a camera is given; with null it is false for all.
        stopAliveTimer(this.aliveTimer1, this.caminfo);
        stopAliveTimer(this.aliveTimer2, this.caminfo2);
        stopAliveTimer(this.aliveTimer3, this.caminfo3);
        stopAliveTimer(this.aliveTimer4, this.caminfo4);
        this.aliveTimer1 = null;
        this.aliveTimer2 = null;
        this.aliveTimer3 = null;
        this.aliveTimer4 = null;

        showProgress(caminfo);
        showProgress(caminfo2);
        showProgress(caminfo3);
        showProgress(caminfo4);

        if (this.caminfo != null)
            sendDie(this.caminfo, this.caminfo != _caminfo && _caminfo != null);
        if (this.caminfo2 != null)
            sendDie(this.caminfo2, this.caminfo2 != _caminfo && _caminfo != null);
        if (this.caminfo3 != null)
            sendDie(this.caminfo3, this.caminfo3 != _caminfo && _caminfo != null);
        if (this.caminfo4 != null)
            sendDie(this.caminfo4, this.caminfo4 != _caminfo && _caminfo != null);
    }


    /**
     * 카메라 스트림 및 터널 종료
     */
    void sendDie(CameraInfo _caminfo, Boolean destroy) {

        // Cameras already Stoped are skipped, so repeated stop() calls from back, Up and onPause
        // do no extra work.
        if (_caminfo == null) {
            return;
        }

        if (_caminfo.getCamStateEnum() != camStateEnum.Stoped) {

            // rtsp 종료 및 터널 종료 (To ----> P2P)
            _caminfo.moviePlay.stop();
            // The player stops before its tunnel closes. The state then becomes Stoped, so the
            // next sendDie or forcePlay sees the camera as idle.
            _caminfo.stopTunnelForRtsp();
            _caminfo.setCamStateEnum(camStateEnum.Stoped);
        }

    }

    @Override
    protected void onPause() {
        // Stops all streams whenever the activity leaves the foreground.
        stop(null);
        super.onPause();
    }

    /**
     * 종료
     */
    @Override
    protected void onDestroy() {
        // The CameraInfo objects outlive this activity through the singleton, so the callbacks
        // that capture this activity and its views are removed. A slot whose surface was never
        // created passes its still-null callback fields here.
        super.onDestroy();
        if (this.caminfo != null) {
            this.caminfo._tunnelclient.unregister(_tunnelclientcallback1);
            this.caminfo.moviePlay.unregister(ffmpegcallback1);
        }

        if (this.caminfo2 != null) {
            this.caminfo2._tunnelclient.unregister(_tunnelclientcallback2);
            this.caminfo2.moviePlay.unregister(ffmpegcallback2);
        }
        if (this.caminfo3 != null) {
            this.caminfo3._tunnelclient.unregister(_tunnelclientcallback3);
            this.caminfo3.moviePlay.unregister(ffmpegcallback3);
        }
        if (this.caminfo4 != null) {
            this.caminfo4._tunnelclient.unregister(_tunnelclientcallback4);
            this.caminfo4.moviePlay.unregister(ffmpegcallback4);
        }

    }

    /**
     * cctv 화면부 초기화
     */
    void initCamView() {

        // Slot 2 binds to the views with suffix 3 and slot 3 to those with suffix 2, so each
        // slot's position on screen follows the layout file, not the slot number.
        layoutCamera1 = (RelativeLayout) findViewById(R.id.layout1);
        layoutCamera2 = (RelativeLayout) findViewById(R.id.layout3);
        layoutCamera3 = (RelativeLayout) findViewById(R.id.layout2);
        layoutCamera4 = (RelativeLayout) findViewById(R.id.layout4);

        loading1 = (ImageView) findViewById(R.id.loading_indicator1);
        loading2 = (ImageView) findViewById(R.id.loading_indicator3);
        loading3 = (ImageView) findViewById(R.id.loading_indicator2);
        loading4 = (ImageView) findViewById(R.id.loading_indicator4);

        CameraStatus1 = (TextView) findViewById(R.id.tvCubeStatus1);
        CameraStatus2 = (TextView) findViewById(R.id.tvCubeStatus3);
        CameraStatus3 = (TextView) findViewById(R.id.tvCubeStatus2);
        CameraStatus4 = (TextView) findViewById(R.id.tvCubeStatus4);

        // Spinners start hidden; showProgress turns them on when a stream starts.
        stopAnim(loading1);
        stopAnim(loading2);
        stopAnim(loading3);
        stopAnim(loading4);

        mjpegSurface1 = (ZoomView) findViewById(R.id.cctv_list_item_surface1);
        mjpegSurface2 = (ZoomView) findViewById(R.id.cctv_list_item_surface3);
        mjpegSurface3 = (ZoomView) findViewById(R.id.cctv_list_item_surface2);
        mjpegSurface4 = (ZoomView) findViewById(R.id.cctv_list_item_surface4);

        // Sizes the tiles before the surface callbacks are attached.
        resizeWindow();

        // This registration drives the rest: each tile's surfaceCreated initialises and starts its
        // slot's camera.
        mjpegSurface1.getHolder().addCallback(this);
        mjpegSurface2.getHolder().addCallback(this);
        mjpegSurface3.getHolder().addCallback(this);
        mjpegSurface4.getHolder().addCallback(this);


    }

    /**
     * Tiles of empty slots are not resized; every caller passes an offset of 0, 0.
     */
    void changeZoomView(CameraInfo _cam, ZoomView _player, int w, int h, int x, int y) {
        if (_cam != null && _player != null) {
            _player.resizeToNormal(w, h, x, y);
        }

    }

    /**
     * 캠초기화 및 콜백 설정...
     *
     * @param camera  : CameraInfo
     * @param _player : ZoomView
     */
    void initCamera(final CameraInfo camera, ZoomView _player, TextView _status, Timer _aliveTimer) {

        // For a present camera, builds a player callback and a tunnel callback bound to this
        // slot's camera, label and surface, stores them in the slot's fields, resets the retry
        // budget and attaches both. For an empty slot, it clears and hides the status label.
        if (camera != null) {

            ffmpegcallback camcallback = new ffmpegcallback() {
                @Override
                public void readyToPlay() {
                    // Each callback returns early once the activity is destroyed, because the
                    // CameraInfo can still call into it; the isDestroyed check is made only above
                    // API 17.
                    if (Build.VERSION.SDK_INT > 17) {
                        if (isDestroyed()) {
                            Logging.e("cctvNewMultiActivity isDestroyed");
                            return;
                        }
                    }

                    resizeWindow();
                    // First frame ready: the label shows the camera name, with " R" appended when
                    // the tunnel reported relay mode. The spinner goes away, the state becomes
                    // Play, and both timestamps start from now.
                    _status.setText(camera.m_cameraName + ((camera.isRelayMode) ? " R" : ""));
                    hideProgress(camera);
                    camera.setCamStateEnum(camStateEnum.Play);
                    camera.LastUpdateTime = System.currentTimeMillis();
                    camera.LastImageSaveTime = System.currentTimeMillis();
                }

                @Override
                public void playVideoCallback() {
                    if (Build.VERSION.SDK_INT > 17) {
                        if (isDestroyed()) {
                            Logging.e("cctvNewMultiActivity isDestroyed");
                            return;
                        }
                    }
                    // Every decoded frame refreshes LastUpdateTime and passes the frame to the
                    // camera's image cache.
                    camera.LastUpdateTime = System.currentTimeMillis();
                    camera.cacheCctvImage();
                }

                @Override
                public void prepareError() {
                    if (Build.VERSION.SDK_INT > 17) {
                        if (isDestroyed()) {
                            Logging.e("cctvNewMultiActivity isDestroyed");
                            return;
                        }
                    }
                    hideProgress(camera);

                    // When getHttpPortWithTunnel reports a port above zero, RTSP is retried at
                    // once at cameraIP. Otherwise the connection is rebuilt the way startCamera
                    // chooses: directly on the camera's access point, or through a new tunnel.
                    if (camera.getHttpPortWithTunnel() > 0) {
                        camera.moviePlay.start(String.format("rtsp://%s/live/ch01_0", camera.cameraIP(getApplicationContext())), false, true, _player.getHolder().getSurface());
                    } else {

                        // This retry path runs only while the activity is alive, and then it
                        // sleeps 1 s on the calling thread before reconnecting.
                        if (Build.VERSION.SDK_INT > 17) {
                            if (!isDestroyed()) {
                                Logging.d(camera.m_cameraName + ", rtsp prepareError");
                                SystemClock.sleep(1000);
                                if (!camera.isConnectCubeAP(cctvNewMultiActivity.this)) {
                                    camera.createTunnelForRtsp(false);
                                } else {
                                    camera.moviePlay.start(String.format("rtsp://%s/live/ch01_0", camera.cameraIP(getApplicationContext())), false, true, _player.getHolder().getSurface());
                                }
                            }

                        }

                    }
                }

                // Capture results are ignored on this screen.
                @Override
                public void captureCallback(boolean b, Bitmap bitmap) {

                }
            };

            tunnelclientcallback _tunnelCallback = new tunnelclientcallback() {
                @Override
                public void tunnelclient_ServerConnected(int relayMode) {

                    if (Build.VERSION.SDK_INT > 17) {
                        if (isDestroyed()) {
                            Logging.e("cctvNewMultiActivity isDestroyed");
                            return;
                        }
                    }

                    // Runs once the tunnel is up. Any non-zero relay code counts as relay mode,
                    // which readyToPlay later shows as " R". RTSP is then started at cameraIP on
                    // this slot's surface.
                    camera.LastUpdateTime = System.currentTimeMillis();
                    camera.isRelayMode = relayMode != 0;

                    camera.moviePlay.start(String.format("rtsp://%s/live/ch01_0", camera.cameraIP(getApplicationContext())), false, true, _player.getHolder().getSurface());
                }

                @Override
                public void tunnelclient_ServerError(int error) {
                    if (Build.VERSION.SDK_INT > 17) {
                        if (isDestroyed()) {
                            Logging.e("cctvNewMultiActivity isDestroyed");
                            return;
                        }
                    }

                    // Reconnects only while deCreaseRetryCountForLocal returns true, so the budget
                    // set by resetRetryCount caps the attempts. The old tunnel is closed and,
                    // after 200 ms on the calling thread, a new one is created.
                    if (camera.deCreaseRetryCountForLocal()) {
                        camera.stopTunnelForRtsp();
                        SystemClock.sleep(200L);
                        camera.createTunnelForRtsp(false);
                    }
                }

                @Override
                public void tunnelclient_ServerIsRunning() {

                }
            };

            // Tap handling is bound to this slot before its stream starts.
            setDoubleTab(camera, _player);
            _status.setText(camera.m_cameraName);

            // The slot is found by reference; if one CameraInfo object filled two slots, only the
            // first matching pair of fields would receive these callbacks.
            if (camera == caminfo) {
                ffmpegcallback1 = camcallback;
                _tunnelclientcallback1 = _tunnelCallback;
            } else if (camera == caminfo2) {
                ffmpegcallback2 = camcallback;
                _tunnelclientcallback2 = _tunnelCallback;
            } else if (camera == caminfo3) {
                ffmpegcallback3 = camcallback;
                _tunnelclientcallback3 = _tunnelCallback;
            } else if (camera == caminfo4) {
                ffmpegcallback4 = camcallback;
                _tunnelclientcallback4 = _tunnelCallback;
            }

            // Resets the budget that tunnelclient_ServerError counts down.
            camera.resetRetryCount();

            // Both callbacks are attached here, before the caller starts the stream through
            // forcePlay.
            camera.moviePlay.setCallbackEvent(camcallback);

            camera.alloc_tunnel();
            camera._tunnelclient.setTunnelclientCallback(_tunnelCallback);

        } else {
            // Empty slot: the label is removed from the layout.
            _status.setText("");
            _status.setVisibility(View.GONE);
        }

    }


    /**
     * 서페이스 뷰 생성
     *
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {


        // Each holder is compared with every tile's holder, so only the slot whose surface was
        // just created is initialised and started. This runs again whenever that surface is
        // recreated.
        if (mjpegSurface1 != null)
            if (holder == mjpegSurface1.getHolder()) {
                initCamera(caminfo, mjpegSurface1,CameraStatus1,aliveTimer1);
                forcePlay(caminfo, 0, holder.getSurface());
            }
        if (mjpegSurface2 != null)
            if (holder == mjpegSurface2.getHolder()) {
                initCamera(caminfo2, mjpegSurface2,CameraStatus2,aliveTimer2);
                forcePlay(caminfo2, 200, holder.getSurface());
            }

        if (mjpegSurface3 != null)
            if (holder == mjpegSurface3.getHolder()) {
                initCamera(caminfo3, mjpegSurface3,CameraStatus3,aliveTimer3);
                forcePlay(caminfo3, 400, holder.getSurface());
            }
        if (mjpegSurface4 != null)
            if (holder == mjpegSurface4.getHolder()) {
                initCamera(caminfo4, mjpegSurface4,CameraStatus4,aliveTimer4);
                forcePlay(caminfo4, 600, holder.getSurface());
            }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Any surface size change recomputes the whole layout.
        resizeWindow();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    /**
     * surface touch 이벤트
     */
    View.OnTouchListener surfaceTouchListener1 = new View.OnTouchListener() {
        // Touches on tile 1 go to its gesture detector and are always consumed, so the view itself
        // never sees them. setDoubleTab creates the detector before attaching this listener.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mGesDetect1.onTouchEvent(event);
            return true;
        }
    };
    View.OnTouchListener surfaceTouchListener2 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mGesDetect2.onTouchEvent(event);
            return true;
        }
    };
    View.OnTouchListener surfaceTouchListener3 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mGesDetect3.onTouchEvent(event);
            return true;
        }
    };
    View.OnTouchListener surfaceTouchListener4 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mGesDetect4.onTouchEvent(event);
            return true;
        }
    };

    /**
     * Created per slot in setDoubleTab; the touch listeners above read them at touch time.
     */
    GestureDetector mGesDetect1;
    GestureDetector mGesDetect2;
    GestureDetector mGesDetect3;
    GestureDetector mGesDetect4;

    /**
     * 더블탭
     *
     * @param _cam    : CameraInfo
     * @param _player : ZoomView
     */
    void setDoubleTab(final CameraInfo _cam, final ZoomView _player) {

        // The detector and listener are chosen by which slot field holds _cam.
        if (_cam == null)
            return;

        if (_cam == caminfo)
            mGesDetect1 = new GestureDetector(this, new DoubleTapGestureDetector());
        if (_cam == caminfo2)
            mGesDetect2 = new GestureDetector(this, new DoubleTapGestureDetector2());
        if (_cam == caminfo3)
            mGesDetect3 = new GestureDetector(this, new DoubleTapGestureDetector3());
        if (_cam == caminfo4)
            mGesDetect4 = new GestureDetector(this, new DoubleTapGestureDetector4());
        if (_cam == caminfo)
            _player.setOnTouchListener(surfaceTouchListener1);
        if (_cam == caminfo2)
            _player.setOnTouchListener(surfaceTouchListener2);
        if (_cam == caminfo3)
            _player.setOnTouchListener(surfaceTouchListener3);
        if (_cam == caminfo4)
            _player.setOnTouchListener(surfaceTouchListener4);
    }

    /**
     * 더블탭 화면
     */
    class DoubleTapGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * A single tap restarts the slot's stream over its current surface. GestureDetector also
         * reports onSingleTapUp for the first tap of a double tap, so a double tap starts the
         * stream before the screen switches.
         */
        public boolean onSingleTapUp(MotionEvent e) {

            if (caminfo != null) {
                startCamera(caminfo, 0,mjpegSurface1.getHolder().getSurface());
            }
            return super.onSingleTapUp(e);
        }

        public boolean onDoubleTap(MotionEvent e) {

            // Message 1 starts the base activity's animation. Message 4 then stops all streams and
            // opens the single-camera screen for this camera. Both go to the same main-thread
            // handler and run in that order.
            if (caminfo == null)
                return true;

            mHandler.sendEmptyMessage(1);

            Message msg = Message.obtain(mHandler, 4, caminfo);
            mHandler.sendMessage(msg);

            return true;
        }
    }

    /**
     * 더블탭 화면
     */
    class DoubleTapGestureDetector2 extends GestureDetector.SimpleOnGestureListener {

        /**
         * Same behaviour as DoubleTapGestureDetector, bound to slot 2 and its surface.
         */
        public boolean onSingleTapUp(MotionEvent e) {

            if (caminfo2 != null) {
                startCamera(caminfo2, 0,mjpegSurface2.getHolder().getSurface());
            }

            return super.onSingleTapUp(e);
        }


        public boolean onDoubleTap(MotionEvent e) {

            if (caminfo2 == null)
                return true;

            mHandler.sendEmptyMessage(1);

            Message msg = Message.obtain(mHandler, 4, caminfo2);
            mHandler.sendMessage(msg);

            return true;
        }

    }

    /**
     * 더블탭 화면
     */
    class DoubleTapGestureDetector3 extends GestureDetector.SimpleOnGestureListener {
        /**
         * Same behaviour as DoubleTapGestureDetector, bound to slot 3 and its surface.
         */
        public boolean onSingleTapUp(MotionEvent e) {

            if (caminfo3 != null) {
                startCamera(caminfo3, 0,mjpegSurface3.getHolder().getSurface());
            }

            return super.onSingleTapUp(e);
        }


        public boolean onDoubleTap(MotionEvent e) {

            if (caminfo3 == null)
                return true;

            mHandler.sendEmptyMessage(1);

            Message msg = Message.obtain(mHandler, 4, caminfo3);
            mHandler.sendMessage(msg);

            return true;
        }

    }

    /**
     * 더블탭 화면
     */
    class DoubleTapGestureDetector4 extends GestureDetector.SimpleOnGestureListener {
        /**
         * Same behaviour as DoubleTapGestureDetector, bound to slot 4 and its surface.
         */
        public boolean onSingleTapUp(MotionEvent e) {

            if (caminfo4 != null) {
                startCamera(caminfo4, 0,mjpegSurface4.getHolder().getSurface());
            }

            return super.onSingleTapUp(e);
        }


        public boolean onDoubleTap(MotionEvent e) {

            if (caminfo4 == null)
                return true;

            mHandler.sendEmptyMessage(1);

            Message msg = Message.obtain(mHandler, 4, caminfo4);
            mHandler.sendMessage(msg);

            return true;
        }

    }


    /**
     * play
     *
     */
    void forcePlay(CameraInfo _cam, int nDelay, Surface _surface){
        // A camera not yet Stoped is stopped first, so its player and tunnel are closed before
        // startCamera opens new ones; a null camera is ignored.
        if(_cam != null ) {
            if (_cam.getCamStateEnum() != camStateEnum.Stoped) {
                stopCamera(_cam);
            }
            startCamera(_cam, 0,_surface);
        }
    }


    /**
     * Restarts every slot that has a surface view, each over that view's current surface.
     */
    void togglePlay(boolean isCreate){

        if (mjpegSurface1 != null)
            forcePlay(caminfo, 0,mjpegSurface1.getHolder().getSurface());
        if (mjpegSurface2 != null)
            forcePlay(caminfo2, 100,mjpegSurface2.getHolder().getSurface());
        if (mjpegSurface3 != null)
            forcePlay(caminfo3, 200,mjpegSurface3.getHolder().getSurface());
        if (mjpegSurface4 != null)
            forcePlay(caminfo4, 300,mjpegSurface4.getHolder().getSurface());
    }

    /**
     * 스트림 시작
     *
     * @param camera : CameraInfo
     */
    void startCamera(CameraInfo camera, long nDelay, Surface _surface) {

        // The state becomes Playing and the spinner shows at once; it stays until readyToPlay or
        // prepareError hides it. On the camera's own access point, RTSP goes straight to cameraIP
        // on the given surface. Otherwise only the tunnel is started here, and RTSP follows in
        // tunnelclient_ServerConnected.
        if (camera == null) {
            return;
        }

        camera.setCamStateEnum(camStateEnum.Playing);

        showProgress(camera);

        if (!camera.isConnectCubeAP(this)) {
            camera.createTunnelForRtsp(false);
        } else {
            camera.moviePlay.start(String.format("rtsp://%s/live/ch01_0", camera.cameraIP(getApplicationContext())), false, true, _surface);
        }
    }

    /**
     * 스트림 중지
     *
     * @param camera : CameraInfo
     */
    void stopCamera(CameraInfo camera) {
        // The tunnel is closed only when the phone is not on the camera's access point, matching
        // startCamera, which builds a tunnel only in that case.
        if (camera == null) {
            return;
        }

        // rtsp 종료 및 터널 종료 (To ----> P2P)
        camera.moviePlay.stop();


        if (!camera.isConnectCubeAP(this)) {
            camera.stopTunnelForRtsp();
        }

        camera.setCamStateEnum(camStateEnum.Stoped);
    }


    /**
     * toast 처리
     *
     * @param msg : String
     */
    @Override
    public void showToast(final String msg) {
        // Posted to the UI thread so that callers on worker threads can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 설정 변경 시 구성 변경 처리
     *
     * @param newConfig : 설정 변경 정보
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Views and streams are kept; only fullscreen mode and tile sizes are redone for the new
        // orientation.
        super.onConfigurationChanged(newConfig);

        // 화면 구성 변경 처리
        doChangeView(newConfig.orientation);

    }

    /**
     * 화면 사이즈 및 썸네일 구성 변경
     *
     * @param videoWidth  : 비디오 영상 가로 길이
     * @param videoHeight : 비디오 영상 새로 길이
     */
    void resizeWindow(int videoWidth, int videoHeight) {
        // A width or height of -1 leaves the layout unchanged.
        if (videoWidth == -1 || videoHeight == -1)
            return;

        LinearLayout mLeft = (LinearLayout) findViewById(R.id.left_thumnail);
        LinearLayout.LayoutParams mLeftLp = (LinearLayout.LayoutParams) mLeft.getLayoutParams();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // 2분할 화면은 영상 두 개가 세로로 쌓임
        float scaledVideoHeight = ((float) videoHeight * (isFourView?1:2));
        // In two-view the tiles stack vertically, so the area is twice as tall. For example,
        // 640x480 gives 960 and a ratio of 1.5, so a 1080-pixel-wide screen gets a 1080x1620 area
        // and two 1080x810 tiles. Four-view keeps 0.75, giving 1080x810 and four 540x405 tiles.
        float videoProportion = scaledVideoHeight / (float) videoWidth;

        int surfaceWidth = screenWidth;
        int surfaceHeight = (int) ((float) surfaceWidth * videoProportion);

        // When the area is too tall, the height is capped at the screen and the width is
        // recomputed from the same ratio. For example, landscape 2340x1080 in two-view gives a
        // height of 1080 and a width of 1080*2340/2160 = 1170.
        if (surfaceHeight > screenHeight) {
            surfaceHeight = screenHeight;
            surfaceWidth = (int) ((float) surfaceHeight * ((float) videoWidth / scaledVideoHeight));
        }

        mLeftLp.width = surfaceWidth;
        mLeftLp.height = surfaceHeight;

        // Stored so that the tile sizes below use the same numbers.
        mWidth = surfaceWidth;
        mHeight = surfaceHeight;

        mLeft.setLayoutParams(mLeftLp);

        // Four-view shows all four layouts and gives each tile half the width and half the height.
        // Two-view hides layouts 3 and 4 and gives its two tiles full width and half height each.
        if (isFourView) {


            layoutCamera1.setVisibility(View.VISIBLE);
            layoutCamera2.setVisibility(View.VISIBLE);
            layoutCamera3.setVisibility(View.VISIBLE);
            layoutCamera4.setVisibility(View.VISIBLE);

            changeZoomView(caminfo, mjpegSurface1, mWidth / (isFourView?2:1), mHeight / (isFourView?2:1), 0, 0);
            changeZoomView(caminfo2, mjpegSurface2, mWidth / (isFourView?2:1), mHeight / (isFourView?2:1), 0, 0);
            changeZoomView(caminfo3, mjpegSurface3, mWidth / (isFourView?2:1), mHeight / (isFourView?2:1), 0, 0);
            changeZoomView(caminfo4, mjpegSurface4, mWidth / (isFourView?2:1), mHeight / (isFourView?2:1), 0, 0);

        } else {


            layoutCamera1.setVisibility(View.VISIBLE);
            layoutCamera2.setVisibility(View.VISIBLE);
            layoutCamera3.setVisibility(View.GONE);
            layoutCamera4.setVisibility(View.GONE);

            changeZoomView(caminfo, mjpegSurface1, mWidth / (isFourView?2:1), mHeight / 2, 0, 0);
            changeZoomView(caminfo2, mjpegSurface2, mWidth / (isFourView?2:1), mHeight / 2, 0, 0);
        }
    }


    /**
     * Display size cached at the first landscape sizing. An x of 0 means not yet read, so later
     * landscape calls reuse the first value.
     */
    Point mDefaultDisplayXY = new Point(0,0);

    void resizeWindow(){
        // Portrait sizes from a 640x480 video shape. Landscape uses the display's own width and
        // height as the shape, so the area fills the screen.
        int videoWidth=640, videoHeight=480;
        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(this.mDefaultDisplayXY.x == 0) {
                getWindowManager().getDefaultDisplay().getSize(this.mDefaultDisplayXY);
            }

            videoWidth = this.mDefaultDisplayXY.x;
            videoHeight = this.mDefaultDisplayXY.y;
        }

        this.resizeWindow(videoWidth, videoHeight);
    }
    private void setFullscreen(boolean on)
    {
        ActionBar bar = getSupportActionBar();
        View decorView = getWindow().getDecorView();

        // The same mask is ORed in to enter fullscreen and cleared with AND NOT to leave it, so
        // other system UI bits are kept either way.
        int newUiOptions = 0;
        if (Build.VERSION.SDK_INT >= 16) {
            newUiOptions = newUiOptions|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            newUiOptions = newUiOptions|View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // Sticky immersive mode, added from API 19, keeps the bars hidden again after a swipe
            // reveals them.
            newUiOptions = newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        if(on){
            if(bar != null) {
                bar.hide();
            }

            decorView.setSystemUiVisibility( decorView.getSystemUiVisibility() | newUiOptions);
        }else{
            if(bar != null) {
                bar.show();
            }
            decorView.setSystemUiVisibility( decorView.getSystemUiVisibility() & (~newUiOptions));
        }
    }
    /**
     * 화면 구성 변경 처리
     *
     * @param orientation : 구성 변경 정보
     */
    void doChangeView(int orientation) {

        Log.d("ChangeView", "orientation: " + orientation);
        // Landscape is fullscreen with the action bar hidden, and portrait restores both. Both
        // branches resize, because resizeWindow picks the video shape from the orientation itself.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setFullscreen(true);
            resizeWindow();
        } else {
            this.setFullscreen(false);
            resizeWindow();
        }
    }

    /**
     * 오버레이 프로그레스바 출력
     */
    void showProgress(CameraInfo caminfo) {
        // Posted rather than applied directly, so callers on player or tunnel threads get their
        // view changes on the main thread.
        Message msg = Message.obtain(mHandler, SHOW_PROGRESS, caminfo);
        mHandler.sendMessage(msg);
    }

    /**
     * 오버레이 프로그레스바 종료
     */
    void hideProgress(CameraInfo caminfo) {
        Message msg = Message.obtain(mHandler, HIDE_PROGRESS, caminfo);
        mHandler.sendMessage(msg);
    }

    /**
     * Created on the main thread as a field, so it uses the main looper, and every view change
     * below runs there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {

                // Codes 1 and 2 turn the base activity's animation on and off; code 3 shows an
                // alert that finishes the activity.
                case 1: {
                    setanimation(true,"");
                } break;

                case 2: {
                    setanimation(false,"");
                } break;

                case 3: {
                    String strMsg = (String)msg.obj;
                    SimpleAlert.alertwithFinish(Preferences.appTitle(), strMsg, cctvNewMultiActivity.this);

                } break;

                // Stops every stream, opens the single-camera screen with this camera's serial
                // from decSerialNum, and closes this screen.
                case 4: {

                    CameraInfo camera = (CameraInfo)msg.obj;
                    stop(camera);

                    Intent goToNextActivity = new Intent(cctvNewMultiActivity.this, cctvSingleActivity.class);
                    goToNextActivity.putExtra("SERIAL",camera.decSerialNum());
                    startActivity(goToNextActivity);
                    finish();
                } break;

                case SHOW_PROGRESS:
                {
                    // The spinner slot is found by reference. A null camera matches every slot
                    // whose CameraInfo is null, so in two-view, spinners 3 and 4 are toggled
                    // inside layouts that are GONE.
                    CameraInfo camera = (CameraInfo)msg.obj;

                    if(caminfo == camera) startAnim(loading1);
                    if(caminfo2 == camera) startAnim(loading2);
                    if(caminfo3 == camera) startAnim(loading3);
                    if(caminfo4 == camera) startAnim(loading4);


                }
                break;

                case HIDE_PROGRESS:
                {
                    CameraInfo camera = (CameraInfo)msg.obj;

                    if(caminfo == camera) stopAnim(loading1);
                    if(caminfo2 == camera) stopAnim(loading2);
                    if(caminfo3 == camera) stopAnim(loading3);
                    if(caminfo4 == camera) stopAnim(loading4);
                }
                break;

            }
        }
    };

    /**
     * 오버레이 프로그레스바 아이콘 애니메이션 변경 처리
     *
     * @param img : ImageView
     */
    void startAnim(ImageView img) {
        // Loads the rotate animation fresh for each start and makes the icon visible before
        // animating it.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        img.setVisibility(View.VISIBLE);
        img.startAnimation(anim);
    }

    /**
     * 오버레이 프로그레스바 아이콘 애니메이션 중지 처리
     *
     * @param img : ImageView
     */
    void stopAnim(ImageView img) {
        // Hides the icon and clears its animation; this also works on an icon that is not
        // animating.
        img.setVisibility(View.GONE);
        img.clearAnimation();
    }

    /*
    타이머
    */
    void stopAliveTimer(Timer timer,CameraInfo _cam)
    {
        // A null timer is skipped; the camera name only labels the log line.
        if(timer != null) {
            if(_cam != null){
                Logging.e(_cam.m_cameraName + "  stopAliveTimer" );
            }else{
                Logging.e( "stopAliveTimer" );
            }

            timer.cancel();
        }
    }
}
