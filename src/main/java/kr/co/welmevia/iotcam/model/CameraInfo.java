/*
 * Holds the state of one camera: serial, password, name, share and master flags, motion settings,
 * online and relay flags, a MoviePlayView whose bitmap is the preview, and the RTSP and HTTP
 * tunnel objects used to reach the camera. The constructors go through Init, which first resets
 * everything with InitValue and then loads a cached or default preview. Tunnel creation runs only
 * while m_state is true, as set by isOnLine, and the RTSP path needs alloc_tunnel first because
 * _tunnelclient is used without a null check. The bound tunnel ports then feed cameraIP and
 * cameraHttpIP, which build loopback addresses unless the phone is joined to the camera's own AP.
 */
package kr.co.welmevia.iotcam.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.ffmpeg.MoviePlayView;
import kr.co.welmevia.iotcam.ffmpeg.StoppableRunnable;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.tunnelclient.tunnelclient;
import kr.co.welmevia.iotcam.tunnelclient.tunnelhttp;
import kr.co.welmevia.iotcam.utils.CubeEnc;
import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.Utility;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraInfo {

	public static int DEFAULT_HEIGHT = 720;
	public static int DEFAULT_WIDTH = 1280;

	public CameraInfo() {
		InitValue();
	}
	public CameraInfo(String m_serialNumber, String m_cameraPassword, String _m_cameraName, int cameraMaster, int cameraShareApply,
										Long theLastMotionUpdateTime2, int sensitive,int delaytime)
	{
		// Delegates to Init, so fields not passed in are reset to their defaults before the
		// arguments are applied.
		Init(m_serialNumber, m_cameraPassword, _m_cameraName, cameraMaster, cameraShareApply, theLastMotionUpdateTime2, sensitive,delaytime );
	}

	/**
	 * Same as the full constructor, with every value taken from the JSON form of a camera.
	 */
	public CameraInfo(CameraInfoForJSON info) {
		Init(info.getM_serialNumber(), info.getM_cameraPassword(), info.getM_cameraName(), info.m_cameraMaster, info.m_cameraShareApply,
				info.LastMotionUpdateTime2, info.md_sensitive,info.getMd_new_delaytime());
	}

	/**
	 * Resets fields to defaults and creates a new MoviePlayView, which discards the previous
	 * preview bitmap and video channel. retryCountForLocal starts at 0, so
	 * deCreaseRetryCountForLocal returns false until resetRetryCount is called.
	 */
	public void InitValue() {
		m_camID = 0;
		camState = camStateEnum.Stoped;
		camStateEnum oldcam = camState;
		m_state = false;
		isRelayMode = false;
		retryCountForLocal = 0;
		lastReceiveTime = 0;
		m_productUpdateTime = 0;
		LastUpdateTime = 0;
		LastImageSaveTime = 0;
		m_cameraMaster = 0;
		m_cameraShareApply = 0;
		moviePlay = new MoviePlayView();
		md_new_delaytime =30;
		md_sensitive=3;
	}

	public void Init(String serialNumber, String cameraPassword, String cameraName, int cameraMaster, int cameraShareApply,
									 Long theLastMotionUpdateTime2, int sensitive,int mdnewdelaytime) {
		// InitValue runs first so that leftover state from an earlier Init does not survive.
		InitValue();
		m_serialNumber = serialNumber;
		m_cameraPassword = cameraPassword;
		m_cameraName = cameraName != null ? cameraName : "";
		m_cameraShareApply = cameraShareApply;
		m_cameraMaster = cameraMaster;
		this.LastMotionUpdateTime2 = theLastMotionUpdateTime2;
		// 5 이상의 감도는 기본값 3으로 되돌린다.
		md_sensitive=sensitive>=5 ? 3 : sensitive;
		this.md_new_delaytime=mdnewdelaytime;

		// Must follow the serial assignment, because the cache lookup is keyed by m_serialNumber.
		loadCacheImage();
	}
	/**
	 * Picks the preview in order: the bitmap cached for this serial, else the bitmap already on
	 * moviePlay, else the default drawable.
	 */
	public void loadCacheImage() {

		// preview 이미지 불러오기.
		CamControlCommon _CamControlCommon = CamControlCommon.Instance();
		Bitmap cachedBitmap = _CamControlCommon.getCachedImage(m_serialNumber);
		if (!(cachedBitmap == null)) {
			moviePlay.mBitmap = cachedBitmap;
		}

		if (moviePlay.mBitmap == null) {

			moviePlay.mBitmap = BitmapFactory.decodeResource(_CamControlCommon.context.getResources(), R.drawable.netweenbg);
		}
	}


	public int getM_cameraMaster() {
		return m_cameraMaster;
	}

	public void setM_cameraMaster(int m_cameraMaster) {
		this.m_cameraMaster = m_cameraMaster;
	}

	public int getM_cameraShareApply() {
		return m_cameraShareApply;
	}

	public void setM_cameraShareApply(int m_cameraShareApply) {
		this.m_cameraShareApply = m_cameraShareApply;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public int getRetryCountForLocal() {
		return retryCountForLocal;
	}

	/**
	 * Decrements only while positive and leaves 0 untouched. After resetRetryCount sets 5, five
	 * calls return true and the sixth returns false.
	 */
	public Boolean deCreaseRetryCountForLocal() {
		if (retryCountForLocal <= 0)
			return false;

		retryCountForLocal--;
		Logging.d("retryCountForLocal " + retryCountForLocal);
		return true;
	}

	public void resetRetryCount() {
		retryCountForLocal = 5;
	}

	/**
	 * Cameras whose serial starts with "E1" count as online even when m_state is false.
	 */
	public boolean isOnlineForPro() {
		return m_state || isNetweeniPro();
	}
	public boolean isNetweeniPro(){
		return m_serialNumber != null &&  m_serialNumber.startsWith("E1");
	}
	public boolean isNetweeniExtension(){
		return m_serialNumber != null &&  m_serialNumber.startsWith("E2");
	}

	public int getPositionInListView() {
		return this.positionInListView;
	}

	public void setPositionInListView(int positionInListView) {
		this.positionInListView = positionInListView;
	}

	/**
	 * Static buffers shared by all instances; every getport call overwrites them.
	 */
	static byte[] intBytes = new byte[4];
	static byte[] portBytes = new byte[2];
	// 포트의 하위 두 바이트 순서를 뒤집는다.
	static int getport(int port) {

		// Only the low 16 bits survive the short cast. The first two bytes of the converted array
		// are copied in swapped order and read back as an unsigned short.
		Utility.Int32ToByteArray((short) (port), 0, intBytes);
		portBytes[0] = intBytes[1];
		portBytes[1] = intBytes[0];
		return Utility.byteArrayToUshort(0, portBytes);
	}

	public void getCCtvImage() {
	}

	public camStateEnum getCamStateEnum() {
		return camState;
	}

	/**
	 * Play calls setupAliveTimer with 1000 ms; Stoped and Paused cancel the alive and BSSID
	 * timers. Stoped also clears relay mode, which restamps lastReceiveTime. The new state is
	 * stored only after these side effects.
	 */
	public void setCamStateEnum(camStateEnum camState) {
		if(camState == camStateEnum.Play)
			setupAliveTimer(1000);
		else {
			if(camState == camStateEnum.Stoped ||camState == camStateEnum.Paused){
				cancelAliveTimer();
				cancelTimer();
			}
		}
		if(camState == camStateEnum.Stoped  ){
			updateRelayMode(false);
		}
		this.camState = camState;
	}

	/**
	 * Every call, even with an unchanged flag, stamps lastReceiveTime with the current time.
	 */
	public void updateRelayMode(boolean isRelayMode) {
		this.isRelayMode = isRelayMode;
		lastReceiveTime = System.currentTimeMillis();
	}

	camStateEnum camState;

	/**
	 * Cancels and clears BSSIDTimeoutTimer, the same work as cancelBSSIDTimer.
	 */
	public void cancelTimer(){
		Logging.d("cancelJoinTimeout ");
		if(BSSIDTimeoutTimer!=null) {
			BSSIDTimeoutTimer.cancel();
			BSSIDTimeoutTimer = null;
		}
	}

	public synchronized void setupJoinTimeout(final long time) {
	}

	public synchronized void setupAliveTimer(final long time){}

	public void cancelAliveTimer() {}

	public void cancelBSSIDTimer(){
		Logging.d("cancelJoinTimeout ");
		if(BSSIDTimeoutTimer!=null) {
			BSSIDTimeoutTimer.cancel();
			BSSIDTimeoutTimer = null;
		}
	}

	/**
	 * Cancels any pending timer and then schedules a single task on a new Timer thread, which logs
	 * the serial and retry count after time milliseconds.
	 */
	public synchronized void setupBSSIDTimeout(final long time) {
		Logging.d("setupJoinTimeout " + time);

		if (BSSIDTimeoutTimer != null) {
			BSSIDTimeoutTimer.cancel();
			BSSIDTimeoutTimer = null;
		}

		if (BSSIDTimeoutTimer == null) {
			BSSIDTimeoutTimer = new Timer();
			BSSIDTimeoutTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					Logging.d(m_serialNumber + " : setupBSSIDTimeout, " + retryCountForLocal);
				}

			}, time);
		}
	}
	Timer BSSIDTimeoutTimer;
	Timer aliveTimer;
	Timer longTimer;

	/**
	 * Serial and password are encoded with CubeEnc; the name goes in as plain text. Returns null
	 * on JSONException, so callers must check the result.
	 */
	public JSONObject toJSON() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("m_serialNumber", CubeEnc.enc(m_serialNumber));
			jo.put("m_cameraName", m_cameraName);
			jo.put("m_cameraPassword", CubeEnc.enc(m_cameraPassword));
			jo.put("camStateEnum", camState);
			jo.put("m_cameraMaster", m_cameraMaster);
			jo.put("m_cameraShareApply", m_cameraShareApply);
			return jo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}



	/**
	 * Relay mode appends " - R", for example "Door" becomes "Door - R".
	 */
	public String getTitle() {
		return String.format("%s%s", m_cameraName, isRelayMode ? " - R" : "");
	}

	public String getTitleForCapture() {
		return String.format("%s", m_cameraName);
	}



	public MoviePlayView moviePlay;
	/**
	 * Online flag written by isOnLine; it gates both tunnel creators and isLocalNetwork.
	 */
	public boolean m_state;

	public int m_camID;
	public String m_cameraName;
	public String m_serialNumber;
	public String m_cameraPassword;
	/**
	 * These endpoint fields are passed straight to createTunnel by both tunnel runnables.
	 */
	public String private_ip;
	public int private_port;
	public String public_ip;
	public int public_port;
	public String my_public_ip;
	public int my_public_port;
	public Long motionAlarmCount = 0L;
	public long m_productUpdateTime;
	public long LastUpdateTime;
	public Long LastMotionUpdateTime2;
	public long LastImageSaveTime;
	/**
	 * Written by updateRelayMode.
	 */
	public long lastReceiveTime;
	public int ConnectedUser;
	public int md_new_delaytime;
	public int md_sensitive;
	// 카메라 마스터, 카메라 공유 획득

	int m_cameraMaster;
	int m_cameraShareApply;
	public boolean isRelayMode;
	/**
	 * Stores the current preview under the serial, where loadCacheImage will find it, and records
	 * when it was saved.
	 */
	public void cacheCctvImage() {
		CamControlCommon  _CamControlCommon =  CamControlCommon.Instance();
		_CamControlCommon.saveImageForCache(m_serialNumber, moviePlay.mBitmap);
		LastImageSaveTime = System.currentTimeMillis();
	}
	private final static SimpleDateFormat mDateTimeFormat =
			new SimpleDateFormat("yyyy년 MM월 dd일 HH시mm분 ss초", Locale.KOREA);
	/**
	 * Formats the current local time with the Korean-locale pattern above.
	 */
	private String getDateTimeString() {
		GregorianCalendar now = new GregorianCalendar();
		return mDateTimeFormat.format(now.getTime());
	}
	boolean isChecked = false;
	int positionInListView;
	int retryCountForLocal;


	/**
	 * Must run before createTunnelForRtsp, stopTunnelForRtsp and the port getters, which read
	 * _tunnelclient without a null check. The earlier instances are dropped without stopTunnel
	 * being called on them.
	 */
	public void alloc_tunnel()
	{
		if (_tunnelclient!=null)
			_tunnelclient= null;
		_tunnelclient = new tunnelclient();

		if (_tunnelhttp!=null)
			_tunnelhttp= null;
		_tunnelhttp = new tunnelhttp();
	}

	/**
	 * oldStyleP2P is stored before the bind-port check so the runnable reads the latest value. A
	 * port above 0 means the tunnel already exists; otherwise any queued repost is cancelled and
	 * the runnable starts on a new max-priority thread.
	 */
	public void createTunnelForRtsp(Boolean oldStyleP2P) {
		if (m_state == false) return;

		this.oldStyleP2P = oldStyleP2P;

		if(_tunnelclient.tunnelBindPort>0) return;

		onStopThread();
		Thread thread = new Thread(mTunnelRunnable, "TunnelClientTask");
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * Created lazily by onStartThread with the no-argument constructor, so it binds to the Looper
	 * of the first thread that posts through it.
	 */
	private Handler mHandler = null;

	/**
	 * Stops the runnable and removes any post still queued on the handler, so no delayed run fires
	 * afterwards.
	 */
	public void onStopThread() {
		mTunnelRunnable.stop();
		if(mHandler != null) {
			mHandler.removeCallbacks(mTunnelRunnable);
		}
	}
	public void onStartThread(long timeout) {
		if(mHandler == null) {
			mHandler = new Handler();
		}
		mHandler.postDelayed( mTunnelRunnable, timeout );
	}

	/**
	 * run creates the tunnel from the local, loopback and IPv6 details plus the stored endpoints.
	 * The tunnel is started only when createTunnel returns a positive value. stoppableRun reposts
	 * the runnable through onStartThread with no delay.
	 */
	private final StoppableRunnable mTunnelRunnable = new StoppableRunnable() {
		boolean started = false;
		int  nBytesRead=0;

		@Override
		public void stoppableRun() {
			onStartThread(0); // 일단 계속 돌린다.
		}

		public void run() {
			Logging.d("createTunnelWithSerialNumber");
			String psw = m_cameraPassword;
			int rc;

			rc = _tunnelclient.createTunnel(m_serialNumber, psw, WifiInfomation.getLocalIpAddress(), WifiInfomation.getLoopbackAddress(), WifiInfomation.isIp6(),
					public_ip, public_port, private_ip, private_port, my_public_ip, my_public_port, oldStyleP2P);
			if(rc>0) {
				Logging.d("startTunnel");
				_tunnelclient.startTunnel();
			}
		}
	};

	// http 터널 관련
	Boolean bChina = false;
	Boolean oldStyleP2P = false;
	public tunnelclient _tunnelclient;
	public tunnelhttp _tunnelhttp;// http 연결시 사용


	/**
	 * Same flow as the RTSP version, except that _tunnelhttp is null-checked before its port is
	 * read. oldStyleP2P is not used on this path.
	 */
	public void createTunnelForHttp() {
		if (m_state == false) return;

		if(_tunnelhttp != null && _tunnelhttp.tunnelBindPort>0) return;

		onStopHttpThread();
		Thread thread = new Thread(mTunnelHttpRunnable, "TunnelHttpTask");
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	private Handler mHttpHandler = null;

	public void onStopHttpThread() {
		mTunnelHttpRunnable.stop();
		if(mHttpHandler != null) {
			mHttpHandler.removeCallbacks(mTunnelHttpRunnable);
		}
	}
	public void onStartHttpThread(long timeout) {
		if(mHttpHandler == null) {
			mHttpHandler = new Handler();
		}
		mHttpHandler.postDelayed( mTunnelHttpRunnable, timeout );
	}

	/**
	 * HTTP counterpart of mTunnelRunnable. It calls createTunnel on _tunnelhttp without the
	 * oldStyleP2P argument.
	 */
	private final StoppableRunnable mTunnelHttpRunnable = new StoppableRunnable() {
		boolean started = false;
		int  nBytesRead=0;

		@Override
		public void stoppableRun() {
			onStartHttpThread(0); // 일단 계속 돌린다.
		}

		public void run() {
			Logging.d("createTunnelWithSerialNumber");
			String psw = m_cameraPassword;
			int rc;

			rc = _tunnelhttp.createTunnel(m_serialNumber, psw, WifiInfomation.getLocalIpAddress(), WifiInfomation.getLoopbackAddress(), WifiInfomation.isIp6(),
					public_ip, public_port, private_ip, private_port, my_public_ip, my_public_port);
			if(rc>0) {
				Logging.d("startTunnel");
				_tunnelhttp.startTunnel();
			}
		}
	};


	/**
	 * The port is set to -1 before stopping. After that createTunnelForRtsp can build a new tunnel
	 * and getAudioPortWithTunnel returns -1.
	 */
	public void stopTunnelForRtsp()
	{
		Logging.d("stopTunnelForRtsp");
		if(_tunnelclient.tunnelBindPort <= 0) // 정상적인 포트보다 작다면 스탑될수 없다.
			return;

		_tunnelclient.tunnelBindPort = -1;//일단 포트를 '-' 처리한다
		_tunnelclient.stopTunnel();
	}

	/**
	 * Calls at most three times and stops at the first result that is not -1. Results -1, -1, 4
	 * return 4; three -1 results return -1.
	 */
	public int getNumberOfUserNew()
	{
		int count = 0;
		int nret;
		do
		{
			count++;

			nret = _tunnelclient._getNumberOfUserNew();
		} while (count < 3 && nret == -1); // 3번 시도해서  -1이면 실패다.

		return nret;
	}

	/**
	 * Returns when there is no HTTP tunnel object or its port is negative; otherwise it marks the
	 * port -1 and stops the tunnel.
	 */
	public void stopTunnelForHttp()
	{
		Logging.d("stopTunnelForRtsp");
		if(_tunnelhttp == null || _tunnelhttp.tunnelBindPort < 0) // 정상적인 포트보다 작다면 스탑될수 없다.
			return;

		_tunnelhttp.tunnelBindPort = -1;//일단 포트를 '-' 처리한다
		_tunnelhttp.stopTunnel();
	}
	/**
	 * A port of 0 still passes this check and reaches getAudioPort.
	 */
	public int getAudioPortWithTunnel()
	{
		if(_tunnelclient.tunnelBindPort < 0) // 터널이 없으면 포트를 얻을 수 없다.
			return -1;
		return _tunnelclient.getAudioPort();
	}
	/**
	 * Prefers the HTTP port of the RTSP tunnel, then the HTTP tunnel's own bind port, and
	 * otherwise returns -1. _tunnelhttp is read without a null check when the RTSP tunnel is
	 * unbound.
	 */
	public int getHttpPortWithTunnel()
	{
		if(_tunnelclient.tunnelBindPort > 0) return _tunnelclient.getHttpPort();
		if(_tunnelhttp.tunnelBindPort > 0) return _tunnelhttp.tunnelBindPort;
		return -1;
	}
	/**
	 * Returns "" unless the active network is a connected Wi-Fi network. Quotes are stripped, so
	 * "\"Home\"" becomes Home.
	 */
	String getCurrentSsid(Context context) {
		String ssid = "";
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo;
			wifiInfo = wifiManager.getConnectionInfo();

			if (wifiInfo != null)      {
				if(!TextUtils.isEmpty(wifiInfo.getSSID())){
					ssid = wifiInfo.getSSID().replace("\"", "");
				}

			}
		}
		return ssid;
	}


	/**
	 * An empty SSID, meaning no Wi-Fi, gives false.
	 */
	public Boolean isConnectCubeAP(Context context)
	{
		String ssid  = getCurrentSsid(context);
		if(ssid.startsWith("WELMEVIA_"))
			return true;
		else
			return false;
	}
	/**
	 * On an AP whose SSID starts with "WELMEVIA_" the camera's fixed address (WebRequest.CubeIP) is used without a port.
	 * Otherwise the result is the loopback address plus the tunnel port, with brackets around
	 * IPv6, for example "[::1]:5000".
	 */
	public String cameraIP(Context context ) {
		if(isConnectCubeAP(context))
			return WebRequest.CubeIP;
		// Returns "" when alloc_tunnel has never run. A stopped tunnel still yields an address,
		// with port -1.
		if(_tunnelclient == null)
			return "";

		if(WifiInfomation.isIp6()) {
			return String.format("[%s]:%d", WifiInfomation.getLoopbackAddress(), _tunnelclient.tunnelBindPort);
		}else{
			return String.format("%s:%d", WifiInfomation.getLoopbackAddress(), _tunnelclient.tunnelBindPort);
		}

	}

	/**
	 * Like cameraIP, but the port comes from getHttpPortWithTunnel, so -1 appears as the port when
	 * neither tunnel is bound.
	 */
	public String cameraHttpIP(Context context ) {
		if(isConnectCubeAP(context))
			return WebRequest.CubeIP;
		if(_tunnelclient == null)
			return "";

		if(WifiInfomation.isIp6()) {
			return String.format("[%s]:%d", WifiInfomation.getLoopbackAddress(), getHttpPortWithTunnel());
		}else{
			return String.format("%s:%d", WifiInfomation.getLoopbackAddress(), getHttpPortWithTunnel());
		}

	}

	/**
	 * A -1 result leaves the previous ConnectedUser count unchanged.
	 */
	public void checkUserCount()
	{
		int nret = tunnelclient._getNumberOfUser( m_serialNumber, WifiInfomation.getLocalIpAddress(), WifiInfomation.getLoopbackAddress(), WifiInfomation.isIp6());
		if(nret != -1) {
			ConnectedUser = nret;
		}
	}
	/**
	 * Any nonzero result, including -1, sets m_state to true; only 0 marks the camera offline and
	 * zeroes ConnectedUser. mode is passed through unchanged.
	 */
	public Boolean isOnLine(int mode)
	{
		int nret = tunnelclient._isOnlineWithSerialNumber( m_serialNumber, WifiInfomation.getLocalIpAddress(),WifiInfomation.getLoopbackAddress(), WifiInfomation.isIp6(), mode);

		if(nret ==0){
			ConnectedUser = 0;
			m_state = false;
		}else{
			m_state = true;
		}

		return m_state;
	}
	/**
	 * The channel is stored on moviePlay, so InitValue resets it when it replaces that object.
	 */
	public int getVideoChannel() {
		return this.moviePlay.VideoChannel;
	}
	public void setVideoChannel(int channel) {
		this.moviePlay.VideoChannel = channel;
	}
	public String decSerialNum() {
		return m_serialNumber;
	}
	/**
	 * Uses the same CubeEnc encoding as toJSON; decSerialNum returns the stored serial unchanged.
	 */
	public String encSerialNum() {return CubeEnc.enc(m_serialNumber);}
	public void setSerialNum(String m_serialNumber) {
		this.m_serialNumber = m_serialNumber;
	}
	/**
	 * Local means the camera is online and our public IP matches the camera's. my_public_ip must
	 * be non-null whenever m_state is true, since equals is called on it.
	 */
	public Boolean isLocalNetwork() {
		if(this.m_state&& my_public_ip.equals( public_ip)){
			return true;
		}
		return false;
	}

}
