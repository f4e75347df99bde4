/*
 * Holds app-wide networking constants: broadcast action strings, default server host names, port
 * numbers, and a few size and timing limits. It has no methods, and every member is a public
 * static field.
 */
package kr.co.welmevia.iotcam.network;

public class networkParam {
	
	public static int PRODUCT_IDENTIFIER = 598447823;
	
	/**
	 * Action strings for broadcasts. Senders and receivers match on the string value, not on the
	 * field name, and all values here share one common prefix.
	 */
	public static String PEER_INFO_FROM_SERVER_BROADCAST = "welmevia.co.kr.netweeniview.peer_info_from_server";
	public static String PEER_INFO_RELAY_FROM_SERVER_BROADCAST = "welmevia.co.kr.netweeniview.peer_info_relay_from_server";
	
	public static String RESPONSE_FROM_SERVER_BROADCAST = "welmevia.co.kr.netweeniview.response_from_server";

	public static String JOIN_FROM_SERVER_BROADCAST = "welmevia.co.kr.netweeniview.join_from_server";
	
	public static String REQUEST_STATEREQ_FROM_SERVER_BROADCAST = "welmevia.co.kr.netweeniview.request_statereq_from_server";
	
	public static String DEFAULT_SERVER_ADDRESS = "www.camserver.example";
	public static String TEST_SERVER_ADDRESS = "test.camserver.example";


	/**
	 * The direct-view, server and local dummy ports are distinct. The dummy port sits two below
	 * the server port, 55599 against 55601.
	 */
	public static  int DEFAULT_DIRECTVIEW_PORT= 45601;

	public static int DEFAULT_SERVER_PORT = 55601;

	public static int DEFAULT_LOCAL_DUMMY_PORT = 55599;
	
	public static String startDummyReceiverService = "welmevia.co.kr.netweeniview.startDummyReceiverService";
	
	public static String startReceiverService = "welmevia.co.kr.netweeniview.startReceiverService";
	/**
	 * This is the key string for passing a local port value. LOCAL_RECEIVER_PORT below, 63753,
	 * lies in the dynamic port range above 49151.
	 */
	public static String LOCALPORT_PARAM = "LOCALPORT";
	public static int LOCAL_RECEIVER_PORT = 63753;
	
	public static String DUMMY_RECEIVER_STARTED = "welmevia.co.kr.netweeniview.dummyreceiverStarted";
	public static String UPDATE_CAMERAINFO_FROM_SERVER_BROADCAST = "welmevia.co.kr.netweeniview.update_camrainfo_from_server";

	public static int CAM_DATA_MAX_LENGTH = 2048;
	public static String RECIEVE_PORT_BROADCAST = "welmevia.co.kr.netweeniview.receive_port";
	public static String CAMCONFIG_RELAY_FROM_SERVER_BROADCAST = "welmevia.co.kr.netweeniview.camconfig_from_server";

	public static String RETRY_QUERYTORELAY_BROADCAST = "welmevia.co.kr.netweeniview.retry_join_to_local";
	public static String CAMCONFIG_FROM_SERVER_BROADCAST = "welmevia.co.kr.netweeniview.camconfig_from_server";
	public static String BSSID_FROM_SERVER_BROADCAST = "welmevia.co.kr.netweeniview.bssid_from_server";
	public static String IMAGEDATA_FROM_SERVER_BROADCAST = "welmevia.co.kr.netweeniview.imagedata_from_server";
	public static String UPDATE_CAMVIEW = "welmevia.co.kr.netweeniview.update_camview";
	public static String SHOW_TOAST= "welmevia.co.kr.netweeniview.showtoast";
	 public static String RECIEVE_DATA_FROM_SERVER_BROADCAST = "welmevia.co.kr.netweeniview.receive_data_from_server";

	public static String SERVER_CONNECTED_FROM_SERVER_BROADCAST = "welmevia.co.kr.netweeniview.server_connected_from_server";
	
	public static int CAM_CHECK_REFRASH_TIME_BY_SEC = 5;
	public static int CAM_MAX_UPDATE_TIME = 122;
}
