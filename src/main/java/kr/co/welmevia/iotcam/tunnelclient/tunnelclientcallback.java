/*
 * Listener contract for tunnel status events, with one method per event kind.
 */
package kr.co.welmevia.iotcam.tunnelclient;

public interface tunnelclientcallback {

	public void tunnelclient_ServerIsRunning();
	public void tunnelclient_ServerConnected(int tunnelReady);
	public void tunnelclient_ServerError(int errorCode);
}
