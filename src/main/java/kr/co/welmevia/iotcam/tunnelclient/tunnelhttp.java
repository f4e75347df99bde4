/*
 * A second Java binding to the same native library, with the same listener registration and status
 * fan-out as tunnelclient. Its native create call takes no SSL flag, and it offers no online or
 * user-count queries. createTunnel resolves addresses and always calls native code, passing
 * whatever values DNResolve left.
 */
package kr.co.welmevia.iotcam.tunnelclient;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

public class tunnelhttp {

	// handle kept by the native tunnel library
	private long nativeHandle;

	String tag = tunnelhttp.class.getSimpleName();
	
	private Set<tunnelclientcallback> handlers = new CopyOnWriteArraySet<tunnelclientcallback>();
	/**
	 * Holds 0 initially, the last connected port after a connect event, and -1 after an error.
	 */
	public int tunnelBindPort = 0;

	public tunnelhttp() {
		super();
	}
	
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

		// Loads the same library as tunnelclient; a second load within the same class loader has
		// no further effect.
		System.loadLibrary("tunnelclient");

	}

	native int createTunnelWithSerialNumber(String serialNumber, String userName, String password, String cameraName, int isRelay, String serverIP,
            String clientIP, String relayIP, String authCode, int tunnelBindPort, String uid, int audioPort, String version, int port);

	native public int startTunnel();
	native public int stopTunnel();
	
	/**
	 * Logs the serial number and user name at error level, then returns the native result
	 * unchanged. A null _isRelay throws NullPointerException on unboxing.
	 */
	public int createTunnel(String serialNumber, String userName, String password, String cameraName, Boolean _isRelay, String authCode, int tunnelBindPort, String uid, int audioPort, String version, int httpPort) {

		Logging.e("createTunnel "+ serialNumber + ", " + userName);
		WifiInfomation.DNResolve();

			return createTunnelWithSerialNumber(serialNumber, userName, password, cameraName, 
					_isRelay ? 1 : 0, 
							WifiInfomation.cube_v1_server_ip, 
							WifiInfomation.cube_v1_client_ip, 
							WifiInfomation.cube_v1_relay__ip, 
					authCode, tunnelBindPort, uid, audioPort, version, httpPort);

	}

	/**
	 * Listeners can only be added through setTunnelclientCallback, which rejects null, so this
	 * loop needs no null check.
	 */
	public void tunnelclient_running() {
		Logging.d(String.format("tunnelclient_running"));

		for (tunnelclientcallback cb : handlers) {
				cb.tunnelclient_ServerIsRunning();
		}
	}

	int isRelay = 0;
	/**
	 * The relay flag and port are stored before listeners are told, matching tunnelclient.
	 */
	public void tunnelclient_ServerConnected(int isRelay, int connectedPort) {
		Logging.d(String.format("tunnelclient_ServerConnected port %d", connectedPort));
		this.isRelay = isRelay;
		tunnelBindPort = connectedPort;

		for (tunnelclientcallback cb : handlers) {
			cb.tunnelclient_ServerConnected(isRelay);
		}
	}

	public void tunnelclient_ServerDisconnected() {
		Logging.d(String.format("tunnelclient_ServerDisconnected"));
	}

	/**
	 * Marks the port -1, then notifies each listener with the error code.
	 */
	public void tunnelclient_ServerError(int errorCode) {
		Logging.e(String.format("tunnelclient_ServerError %d", errorCode));
		tunnelBindPort = -1;

		for (tunnelclientcallback cb : handlers) {
			cb.tunnelclient_ServerError(errorCode);
		}
	}
}
