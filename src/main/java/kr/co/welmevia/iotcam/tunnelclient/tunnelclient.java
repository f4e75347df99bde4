/*
 * Binds Java to a native tunnel library. Tunnel methods first refresh the server, client and relay
 * addresses through WifiInfomation.DNResolve, then pass them with the camera credentials to native
 * calls that create, start, stop or query a tunnel. The public status methods record the relay
 * flag and bound port and forward each event to every listener registered in handlers. The static
 * block loads the library when the class initializes, before any native method can run.
 */
package kr.co.welmevia.iotcam.tunnelclient;

import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

public class tunnelclient {

	// handle kept by the native tunnel library
	private long nativeHandle;

	String tag = tunnelclient.class.getSimpleName();
	
	/**
	 * A copy-on-write set, so registering the same callback twice keeps one entry, and notification order is
	 * unspecified. Callers must unregister to stop callbacks and release references.
	 */
	private Set<tunnelclientcallback> handlers = new CopyOnWriteArraySet<tunnelclientcallback>();
	/**
	 * Holds 0 until an event arrives, the reported port after a connect event, and -1 after an
	 * error.
	 */
	public int tunnelBindPort = 0;

	public tunnelclient() {
		super();
	}
	
	/**
	 * A null callback is logged and ignored. The copy-on-write set gives each notify loop a
	 * snapshot, so a listener may unregister itself during a callback without a
	 * ConcurrentModificationException.
	 */
	public void setTunnelclientCallback(tunnelclientcallback cb) {
		if (cb == null) {
			Logging.d(String.format("setTunnelclientCallback callback set null"));
		} else {
			handlers.add(cb);
			Logging.d(String.format("setTunnelclientCallback callback"));
		}
	}
	
	public void unregister(tunnelclientcallback cb) {
		if (cb != null)
			handlers.remove(cb);
	}

	static {
		// If the library cannot be loaded, an UnsatisfiedLinkError is thrown during class
		// initialization.
		System.loadLibrary("tunnelclient");
	}

	native int createTunnelWithSerialNumber(String serialNumber, String userName, String password, String cameraName, int isRelay, String serverIP,
            String clientIP, String relayIP, String authCode, int tunnelBindPort, String uid, int audioPort, String version, int port, boolean useSSL);

	native public int getHttpPort();
	native public int startTunnel();
	native public int stopTunnel();
	native public int getAudioPort();
	native public int getNumberOfUserNew();
	static native int getNumberOfUser(String serialNumber, String userName, String password, int isRelay, String serverIP,
            String clientIP, String relayIP);
	static native int isOnlineWithSerialNumber(String serialNumber, String userName, String password, int isRelay, String serverIP,
            String clientIP, String relayIP, int timeover);

	/**
	 * Calls native code only when the three resolved addresses and authCode, uid and version are
	 * all non-empty; otherwise it returns 0. The tunnelBindPort parameter shadows the field, which
	 * this method does not update. A null _isRelay or isSecure throws NullPointerException on
	 * unboxing.
	 */
	public int createTunnel(String serialNumber, String userName, String password, String cameraName, Boolean _isRelay, String authCode, int tunnelBindPort, String uid, int audioPort, String version, int httpPort, Boolean isSecure) {

		WifiInfomation.DNResolve();
		if (!TextUtils.isEmpty(WifiInfomation.cube_v1_server_ip)
				&& !TextUtils.isEmpty(WifiInfomation.cube_v1_client_ip)
				&& !TextUtils.isEmpty(WifiInfomation.cube_v1_relay__ip)
				&& !TextUtils.isEmpty(authCode)
				&& !TextUtils.isEmpty(uid)
				&& !TextUtils.isEmpty(version)) {

			return createTunnelWithSerialNumber(serialNumber, userName, password, cameraName, 
					_isRelay ? 1 : 0, 
							WifiInfomation.cube_v1_server_ip, 
							WifiInfomation.cube_v1_client_ip, 
							WifiInfomation.cube_v1_relay__ip, 
					authCode, tunnelBindPort, uid, audioPort, version, httpPort, isSecure);
		} else {
			return 0;

		}
	}

	public int _getNumberOfUserNew() {
		return getNumberOfUserNew();
	}

	/**
	 * Resolves addresses, then passes them straight to the native online check along with
	 * timeover, returning the native code unchanged.
	 */
	public static int _isOnlineWithSerialNumber(String serialNumber, String userName, String password, Boolean _isRelay, int timeover) {
		WifiInfomation.DNResolve();
		return isOnlineWithSerialNumber(serialNumber, userName, password, 
				_isRelay ? 1 : 0, 
						WifiInfomation.cube_v1_server_ip, 
						WifiInfomation.cube_v1_client_ip, 
						WifiInfomation.cube_v1_relay__ip, timeover);
	}

	/**
	 * Resolves addresses, then returns the native user count for the given credentials as is.
	 */
	public static int _getNumberOfUser(String serialNumber, String userName, String password, Boolean _isRelay) {
		WifiInfomation.DNResolve();

		return getNumberOfUser(serialNumber, userName, password, 
				_isRelay ? 1 : 0, WifiInfomation.cube_v1_server_ip, WifiInfomation.cube_v1_client_ip, WifiInfomation.cube_v1_relay__ip);
	}

	/**
	 * Forwards the running event to each listener in the set's snapshot.
	 */
	public void tunnelclient_running() {
		Logging.d(String.format("tunnelclient_running"));

		for (tunnelclientcallback cb : handlers) {
			if (cb == null) {
				Logging.d(String.format("tunnelclient_running callback is null"));
				continue;
			}
			cb.tunnelclient_ServerIsRunning();
		}
	}

	/**
	 * Holds the relay flag from the latest connect event, and 0 before any arrives.
	 */
	int isRelay = 0;
	/**
	 * The flag and port are stored before notifying, so a listener reading tunnelBindPort inside
	 * its callback sees the new port. Only the relay flag reaches listeners, in the parameter
	 * named tunnelReady.
	 */
	public void tunnelclient_ServerConnected(int isRelay, int connectedPort) {
		Logging.d(String.format("tunnelclient_ServerConnected port %d", connectedPort));
		this.isRelay = isRelay;
		tunnelBindPort = connectedPort;

		for (tunnelclientcallback cb : handlers) {
			if (cb == null) {
				Logging.d(String.format("tunnelclient_ServerConnected callback is null"));
				continue;
			}
			cb.tunnelclient_ServerConnected(isRelay);
		}
	}

	/**
	 * Only logs: no listener is told, and tunnelBindPort keeps its last value.
	 */
	public void tunnelclient_ServerDisconnected() {
		Logging.d(String.format("tunnelclient_ServerDisconnected"));
	}

	/**
	 * The port is set to -1 before listeners run, so they observe the failed state.
	 */
	public void tunnelclient_ServerError(int errorCode) {
		Logging.e(String.format("tunnelclient_ServerError %d", errorCode));
		tunnelBindPort = -1;

		for (tunnelclientcallback cb : handlers) {
			if (cb == null) {
				Logging.d(String.format("tunnelclient_ServerError callback is null"));
				continue;
			}
			cb.tunnelclient_ServerError(errorCode);
		}
	}
}
