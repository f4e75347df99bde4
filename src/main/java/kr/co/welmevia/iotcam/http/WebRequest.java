/*
 * Sends HTTP and HTTPS requests from the app to camera devices and to several remote servers, and
 * returns each response body as one string. Server hosts and endpoint paths live in public static
 * fields. Helper methods such as cctvRegistration or iot433SetPIRModeWithSerialNo gather values
 * from their arguments and Preferences, build a URL with urlStringWithUrl or httpsWithUrl, and
 * pass it to one of the makeWebServiceCall variants. Those variants open an HttpURLConnection,
 * send parameters as a query string, a form-style body or a JSON body, and read the reply only on
 * status 200. The makeWebServiceCall overloads and makeWebServiceCallWithEncode serialize through
 * the static lock mSync; makeWebServiceCallWithoutSync does not. Each send sets the JVM-wide
 * http.keepAlive property to false and, for https URLs, first installs a new default TLS socket
 * factory.
 */
package kr.co.welmevia.iotcam.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.Iot433Item;
import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebRequest {

	/**
	 * Request method codes, compared with == in every sender. A value that is neither code leaves
	 * the connection's default method and sends no parameters at all. Several IOT433 helpers pass
	 * the literal 2, which equals POST.
	 */
	public static final int GET = 1;
    public static final int POST = 2;
	
	static String response;

	/**
	 * Static lock shared by all instances. The locked senders hold it for the whole request, so at
	 * most one of them runs at a time in the process. A slow server, up to 10 s to connect plus
	 * the read timeout, delays every other locked caller. makeWebServiceCallWithoutSync does not
	 * take it.
	 */
	private static Object mSync = new Object();
	
	public static String CubeIP = "192.168.1.100";

    public static String kAPIHelperCubeServerIP = "api.cloud.example:8443";
    public static String kAPIHelperCubeStreamServerIP = "stream.cloud.example:8080";
    public static String kAPIHelperCubeUpgradeServerIP = "upgrade.cloud.example:8081";
    public static String kAPIHelperCubeP2PServerIP = "p2p.cloud.example:8510";
    public static String kAPIHelperCubeIOT433ServerIP = "api.cloud.example:9082";
    public static String kAPIHelperYoutubeServerIP = "api.cloud.example:9083";

    // version check
    public static String kAPIHelperVersionUrl = "www.vendor.example/";
    public static String kAPIHelperVersionCode = "cube_android_app_version.txt";
	
	// API helper
    public static String kAPIHelperGetDeviceInformation = "/custom/getDeviceInformation.cgi";
    /**
     * Matched with contains() against the full URL in the locked HashMap sender. It decides
     * whether an http POST body is URL-encoded there, so changing this path changes that choice.
     */
    public static String kAPIHelperSetDeviceInformation = "/custom/setDeviceInformation.cgi";
    public static String kAPIHelper = "/custom/.cgi";
    public static String kAPIHelperGetVideoProfiles = "/custom/getVideoProfiles.cgi";
    public static String kAPIHelperSetVideoProfiles = "/custom/setVideoProfiles.cgi";
    public static String kAPIHelperGetImageSetting = "/custom/getImageSetting.cgi";
    public static String kAPIHelperSetImageSetting = "/custom/setImageSetting.cgi";
    public static String kAPIHelperGetAudioFormat = "/custom/getAudioFormat.cgi";
    public static String kAPIHelperAudioOut = "/custom/audioOut.cgi";

    public static String kAPIHelperGetWifiStatus = "/cgi-bin/getWifiStatus.cgi";
    public static String kAPIHelperGetNetworkProfiles = "/custom/getNetworkProfiles.cgi";
    public static String kAPIHelperSetnetworkProfiles = "/custom/setNetworkProfiles.cgi";
    public static String kAPIHelperScanWifiAP = "/custom/scanWifiAP.cgi";
    public static String kAPIHelperGetWifiConfig = "/custom/getWifiConfig.cgi";
    /**
     * Also matched with contains(). For this path, GET pairs are URL-encoded and the locked sender
     * opens the URL as built instead of rebuilding it through java.net.URI. Plain-http POST bodies
     * are also URL-encoded for it in both the locked and the unlocked sender.
     */
    public static String kAPIHelperSetWifiConfig = "/custom/setWifiConfig.cgi";
    public static String kAPIHelperGetFtpConfig = "/custom/getFtpConfig.cgi";
    public static String kAPIHelperSetFtpConfig = "/custom/setFtpConfig.cgi";
    public static String kAPIHelperOnline = "/onlines";

	// Cube server API helper
    public static String kAPIHelperFileList = "/dir";
    /**
     * Chosen together with /dir and the _test paths below by the firmware list helpers, according
     * to Preferences.getTestModeOn. cctvFileList sends /dir to the stream server instead.
     */
    public static String kAPIHelperFileListIron = "/dir_iron";
    public static String kAPIHelperFileListIoTCam = "/dir_iotcam";
    public static String kAPIHelperFileListCubeTest = "/dir_cube_test";
    public static String kAPIHelperFileListIronTest = "/dir_iron_test";
    public static String kAPIHelperFileListIoTCamTest = "/dir_iotcam_test";
    /**
     * Both are appended to kAPIHelperCubeServerIP. /reg is shared by cctvRegistration and
     * cctvUpdateRegistration, which differ only in whether an apply field is sent.
     */
    public static String kAPIHelperRequestRegistration = "/reg";
    public static String kAPIHelperResponseRegistration = "/res";
    public static String kAPIHelperCleanup = "/cleanup";
    public static String kAPIHelperSetShare = "/setshare";
    public static String kAPIHelperGetShare = "/getshare";
	
	// IOT433 private API helper
    public static String kAPIHelperRequestIOT433Registration = "/reg";
    /**
     * Like the other IOT433 paths, this is appended to kAPIHelperCubeIOT433ServerIP over plain
     * http. The /reg above it has the same text as kAPIHelperRequestRegistration but goes to this
     * other host.
     */
    public static String kAPIHelperRequestIOT433Cleanup = "/del";
    public static String kAPIHelperRequestIOT433Pushon = "/pushon";
    public static String kAPIHelperRequestIOT433IsPushon = "/ispushon";
    public static String kAPIHelperRequestIOT433RegFlag = "/regflag";
    public static String kAPIHelperRequestIOT433SetPIRMode = "/SetPIRMode";
    public static String kAPIHelperRequestIOT433GetPIRMode = "/GetPIRMode";
    /**
     * Grouped with the IOT433 paths, but getYoutubeIDWithDevice_type sends it to
     * kAPIHelperYoutubeServerIP.
     */
    public static String kAPIHelperRequestgetYoutubeID = "/getYoutubeID";

    // more API helper
    public static String kAPIHelperReboot = "/custom/reboot.cgi";
    public static String kAPIHelperGetSystemTime = "/custom/getSystemTime.cgi";
    public static String kAPIHelperSetSystemTime = "/custom/setSystemTime.cgi";
    public static String kAPIHelperGetMDParam = "/custom/getMDParam.cgi";
    public static String kAPIHelperSetMDParam = "/custom/setMDParam.cgi";
    public static String kAPIHelperGetRecordFilesList = "/custom/getRecordFilesList.cgi";
    public static String kAPIHelperGetFile = "/custom/getFile.cgi";
    /**
     * Carries its own query string. Any GET parameters map would be joined with another "?",
     * because the senders simply concatenate url + "?" + pairs.
     */
    public static String kAPIHelperGetSDCardInfo = "/custom/getSDCardInfo.cgi?type=1";
    public static String kAPIHelperFormatSDCard = "/custom/formatSDCard.cgi";
    public static String kAPIHelperFormatSDCardWithType = "/custom/formatSDCard.cgi?type=1";
    public static String kAPIHelperGetRecordConfig = "/custom/getRecordConfig.cgi";
    public static String kAPIHelperSetRecordConfig = "/custom/setRecordConfig.cgi";
    public static String kAPIHelperStartRecord = "/custom/startRecord.cgi";
    public static String kAPIHelperStopRecord = "/custom/stopRecord.cgi";
    public static String kAPIHelperGetRecordStatus = "/custom/getRecordStatus.cgi";
    public static String kAPIHelperSnapshot = "/custom/snapshot.cgi";

    public static String kAPIHelperPrepareFirmwareUpgrade = "/custom/prepareFirmwareUpgrade.cgi";
    public static String kAPIHelperSaveFirmware = "/custom/saveFirmware.cgi";
    public static String kAPIHelperFirmwareUpgrade = "/custom/firmwareUpgrade.cgi";
	
	/**
	 * Device type codes sent as device_type. They are instance fields, which is why getDeviceType
	 * and the helper that uses it are instance methods. kDeviceTypeNone marks an app type with no
	 * server mapping.
	 */
	final int kDeviceTypeNone = -1;
	final int kDeviceTypeCube = 1;
	final int kDeviceTypeBeam = 2;
	final int kDeviceTypeIron = 3;
	
	/**
	 * getYoutubeIDWithDevice_type sends its movie_type argument as is, without checking it against
	 * these values.
	 */
	public static final int kMovieTypeIntro = 1;
	public static final int kMovieTypeQR = 2;
	public static final int kMovieTypeName = 3;
	public static final int kMovieTypeWifi = 4;
	public static final int kMovieTypeCubeWifi = 5;
    public static final int kMovieTypeEthernet = 6;
	
	/**
	 * Captured once when the class loads. A default hostname verifier set later through
	 * HttpsURLConnection.setDefaultHostnameVerifier does not change what DO_NOT_VERIFY returns.
	 */
	private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	// checks host names with the platform's verifier
    public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
    	@Override
		public boolean verify(String hostname, SSLSession session) {
    		// The result is exactly the platform verifier's answer for this hostname and session,
    		// so a name mismatch makes the HTTPS connection fail and the sender return "".
    		return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
    	}
    };
	
	/**
	 * Receives the body from httpRequestCallback. On any failure the string is "", because
	 * makeWebServiceCall(url, method) returns "" instead of throwing, so an empty reply and an
	 * error look the same.
	 */
	public interface Callback {
        void onResponse(String response);
    }


    /**
     * Runs one request with no parameters and a 10000 ms read timeout on a new thread, and returns
     * at once. new Handler() without a Looper argument throws on a thread that has no Looper, so
     * this must be called from a Looper thread such as the main thread. callback must be non-null
     * and is called off the caller's thread.
     */
    public static void httpRequestCallback( final String url, final int requestmethod, final Callback callback){    	
        // created on the calling thread
		Handler	mHandler = new Handler();

		Thread	t = new Thread() {
            public void run() {
                // A fresh instance per call. It holds no state; overlap with other requests is
                // governed only by the static mSync.
                WebRequest request = new WebRequest();

                final String response = request.makeWebServiceCall(url, requestmethod);
                // callback runs on this worker thread
                callback.onResponse(response);
            }
        };

        // The thread is not kept anywhere, so the request cannot be cancelled and keeps running
        // even if the caller goes away.
        t.start();
    }
	
    public WebRequest() {
    	
    }
    
    /**
     * Delegates with no params and a 10000 ms read timeout. The four-argument call already catches
     * exceptions inside its own try. This outer catch turns anything that still escapes into "".
     */
    public String makeWebServiceCall(String url, int method) {
    	try {
    		return makeWebServiceCall(url, method, null, 10000);
    	} catch (Exception e) {
    		
    	}
    	
    	return "";
    }
    
    /**
     * For GET, params become the query string; for POST they become a key=value&... body. The read
     * timeout is 10000 ms.
     */
    public String makeWebServiceCall(String url, int method, HashMap<String, String> params) {
    	try {
    		return makeWebServiceCall(url, method, params, 10000);
    	} catch (Exception e) {
    		
    	}
    	
    	return "";
    }

    // sends the JSON object as the request body
    public String makeWebServiceCall(String url, int method, JSONObject json) {

    	// The whole call runs under mSync, including a read that can wait up to 60 s, so a stalled
    	// JSON request holds up every other locked sender.
    	synchronized (WebRequest.mSync) {
    		
            // A JVM-wide property read by HttpURLConnection. false stops connection reuse, so each
            // request opens a new socket. Because it is set on every call, it also affects HTTP
            // done elsewhere in the process.
            System.setProperty("http.keepAlive", "false");

            // Stays "" on a non-200 status or on an exception before reading. An exception in the
            // middle of reading keeps the lines already appended.
            String         result    = "";
    		
    		try {
    			
    			//http client
    			HttpURLConnection conn = null;
    	        URL                uri = null;
    	        
    	        Log.d(WebRequest.class.getSimpleName(), url	);
    	        // Throws MalformedURLException for a bad or unknown URL. The catch below then
    	        // leaves result as "".
    	        uri = new URL(url);
    	        
    	        if (url.startsWith("https")) {
    	        	// Must run before openConnection, because an HttpsURLConnection takes the
    	        	// default socket factory at the moment it is created.
    	        	trustAllHosts();

                    conn = (HttpsURLConnection) uri.openConnection();
                    ((HttpsURLConnection) conn) .setHostnameVerifier(DO_NOT_VERIFY);
                    
    	        } else {
    	        	conn = (HttpURLConnection) uri.openConnection();
    	        }
    	        
    	        // A fixed 60 s read timeout; the HashMap senders take responseTimeout instead. The
    	        // 10 s connect timeout is the same in every sender.
    	        conn.setReadTimeout(1000 * 60);
    	        conn.setConnectTimeout(10000);
    	        
    	        // setDoOutput(true) has to come before getOutputStream, otherwise getOutputStream
    	        // throws ProtocolException.
    	        if (method == POST) {
    	        	conn.setDoOutput(true);
    	        	conn.setRequestMethod("POST");
    	        } else if (method == GET) {
    	        	conn.setRequestMethod("GET");
    	        }

                // Set for every call, including GET and a POST with a null json where no body is
                // written.
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
    	        
    	        
    	        // param을 전송
    	        if (method == POST && json != null) {
    	        	// The body is json.toString() encoded as UTF-8. Closing the writer also
    	        	// flushes and closes os before getResponseCode sends the request and waits for
    	        	// the reply.
    	        	OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(json.toString());
                    writer.flush();
                    writer.close();
                    os.close();	        	
    	        }

                // json 결과 받음
                if (conn.getResponseCode() == 200) {
                    // Decoded with InputStreamReader's default charset, which is UTF-8 on Android.
                    // readLine drops line breaks, so a two-line body "a" newline "b" comes back as
                    // "ab".
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    reader.close();
                } else {
                	// Any other status, including 2xx codes such as 201 or 204, gives "". Error
                	// bodies are never read.
                	result = "";
                }

                // 연결 끊음
                if (conn.getResponseCode() == 200) {
                    // getResponseCode returns the status already received, so this second check
                    // sends no new request.
                    conn.getInputStream().close();
                }
                conn.disconnect();

    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		return result;
    	}

    }


    /**
     * Returns the body of a 200 reply as one string, or "". Unlike the JSON sender, it sets no
     * Content-Type header, disables caches, and uses responseTimeout in ms as the read timeout.
     */
    public String makeWebServiceCall(String url, int method, HashMap<String, String> params, int responseTimeout) {
        synchronized (WebRequest.mSync) {

            System.setProperty("http.keepAlive", "false");

            String         result    = "";
        	
            StringBuilder encodedParams = null;
            
            encodedParams = new StringBuilder("");
            // Only GET parameters go into the URL. HashMap iteration order sets the pair order, so
            // it need not match the order of put calls.
            if (method == GET && params != null) {
                boolean isParamFirst = true;
                // An exception in this loop is swallowed, for example URLEncoder.encode on a null
                // value. The pairs built so far are still sent.
                try {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (isParamFirst == false) {
                            encodedParams.append("&");
                        }

                        isParamFirst = false;
                        
                        // Pairs are URL-encoded only for the Wi-Fi config path. Elsewhere they are
                        // appended raw and left for the URI rebuild below to quote. Example: a
                        // value "a&b" becomes a%26b here, but stays a&b elsewhere, where the &
                        // splits it into two pairs.
                        if (url.contains(kAPIHelperSetWifiConfig)) {
                            encodedParams.append(URLEncoder.encode(entry.getKey(),   "UTF-8"));
                            encodedParams.append("=");
                            encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        } else {
                            encodedParams.append(entry.getKey());
                            encodedParams.append("=");
                            encodedParams.append(entry.getValue());
                        }
                    }

                } catch (Exception e) {
                }
                
                Logging.d(encodedParams.toString());
            }
            
            // Appends only when something was built, so a POST or an empty GET map leaves the URL
            // unchanged.
            if (encodedParams.toString().length() > 0) {
                url = url + "?" + encodedParams.toString();
            }

            Logging.d(url);
            
            Log.d("SVR_REG:", url);
            
            
            try {
    			
    			//http client
    			HttpURLConnection conn = null;
    	        URL                uri = null;
    	        
    	        uri = new URL(url);
    	        // The multi-argument java.net.URI constructor quotes characters that are illegal
    	        // in each component and always quotes '%'. So a raw "a b" becomes a%20b, while an
    	        // already encoded a%20b would turn into a%2520b.
    	        URI    javaURI = new URI(uri.getProtocol(), uri.getUserInfo(), uri.getHost(), uri.getPort(), uri.getPath(), uri.getQuery(), uri.getRef());
    	        // The Wi-Fi config pairs were already URL-encoded above, so the original URL is
    	        // opened to avoid encoding them twice. The test uses url, which by now includes
    	        // the query.
    	        URL newURL = url.contains(kAPIHelperSetWifiConfig) ? uri : javaURI.toURL();
    	        
    	        if (url.startsWith("https")) {
    	        	trustAllHosts();


                    conn = (HttpsURLConnection) newURL.openConnection();
                    ((HttpsURLConnection) conn).setHostnameVerifier(DO_NOT_VERIFY);
                    
    	        } else {
    	        	conn = (HttpURLConnection) newURL.openConnection();
    	        }
    	        
    	        // responseTimeout is in milliseconds. 0 makes HttpURLConnection wait without
    	        // limit.
    	        conn.setReadTimeout(responseTimeout);
    	        conn.setConnectTimeout(10000);        
    	        // Turns off response caching, so repeated identical GETs always reach the server.
    	        conn.setUseCaches(false);
    	        
    	        if (method == POST) {
    	        	conn.setDoOutput(true);
    	        	conn.setRequestMethod("POST");
    	        } else if (method == GET) {
    	        	conn.setRequestMethod("GET");
    	        }
    	        
    	        
    	        // param을 전송
    	        if (method == POST && params != null) {
    	        	// The body is key=value pairs joined by '&', written in UTF-8, in the same
    	        	// layout as the GET query.
    	        	OutputStream os = conn.getOutputStream();

                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    boolean isParamFirst = true;
                    
                    StringBuilder param = new StringBuilder();
                    
                    // Over https every pair is URL-encoded; over http only the Wi-Fi config and
                    // set device information paths are. Example: a value "a b" goes out as a+b
                    // over https but as "a b" on a plain http path. A raw null appends the text
                    // "null", while URLEncoder.encode(null) throws and the request returns "".
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (isParamFirst == false) {
                            param.append("&");
                        }

                        isParamFirst = false;
                        
                        if (url.startsWith("https")) {
                            param.append(URLEncoder.encode(entry.getKey(),   "UTF-8"));
                            param.append("=");
                            param.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        } else {
                        	if (url.contains(kAPIHelperSetWifiConfig) || url.contains(kAPIHelperSetDeviceInformation)) {
                        		param.append(URLEncoder.encode(entry.getKey(),   "UTF-8"));
                                param.append("=");
                                param.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        	}
                        	else{
                            param.append(entry.getKey());
                            param.append("=");
                            param.append(entry.getValue());
                        	}
                        }
                    }

                    writer.write(param.toString());
                    writer.flush();
                    writer.close();
                    os.close();	        	
    	        }

                // json 결과 받음
    	        
                if (conn.getResponseCode() == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String line      = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    reader.close();
                } else {
                	result = "";
                }

                // 연결 끊음
                if (conn.getResponseCode() == 200) {
                    conn.getInputStream().close();
                }
                conn.disconnect();

    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		return result;
        }
    }

    // same request as makeWebServiceCall, but without locking mSync
    public String makeWebServiceCallWithoutSync(String url, int method, HashMap<String, String> params, int responseTimeout) {
        // Runs without mSync, so it can overlap locked requests and other unlocked ones. The steps
        // it shares with them, http.keepAlive and the default SSL socket factory, are process-wide
        // settings.
        System.setProperty("http.keepAlive", "false");

        String         result    = "";
    	
        StringBuilder encodedParams = null;
        
        encodedParams = new StringBuilder("");
        if (method == GET && params != null) {
            boolean isParamFirst = true;
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (isParamFirst == false) {
                        encodedParams.append("&");
                    }

                    isParamFirst = false;
                    
                    if (url.contains(kAPIHelperSetWifiConfig)) {
                        encodedParams.append(URLEncoder.encode(entry.getKey(),   "UTF-8"));
                        encodedParams.append("=");
                        encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    } else {
                        encodedParams.append(entry.getKey());
                        encodedParams.append("=");
                        encodedParams.append(entry.getValue());
                    }
                }

            } catch (Exception e) {
            }
            
            Logging.d(encodedParams.toString());
        }
        
        if (encodedParams.toString().length() > 0) {
            url = url + "?" + encodedParams.toString();
        }

        Logging.d(url);


        try {
            //http client
            HttpURLConnection conn = null;
            URL                uri = null;
            
            // Unlike the locked HashMap sender, the URL is opened as built, with no java.net.URI
            // rebuild. Raw GET values with spaces or other illegal characters are therefore not
            // quoted here.
            uri = new URL(url);
            
            if (url.startsWith("https")) {
                trustAllHosts();

                conn = (HttpsURLConnection) uri.openConnection();
                ((HttpsURLConnection) conn).setHostnameVerifier(DO_NOT_VERIFY);
                
            } else {
                conn = (HttpURLConnection) uri.openConnection();
            }
            
            conn.setReadTimeout(responseTimeout);
            conn.setConnectTimeout(10000);        
            conn.setUseCaches(false);
            
            if (method == POST) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
            } else if (method == GET) {
                conn.setRequestMethod("GET");
            }

            // param을 전송
            if (method == POST && params != null) {
                OutputStream os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                boolean isParamFirst = true;
                
                StringBuilder param = new StringBuilder();
                
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (isParamFirst == false) {
                        param.append("&");
                    }

                    isParamFirst = false;
                    
                    if (url.startsWith("https")) {
                        param.append(URLEncoder.encode(entry.getKey(),   "UTF-8"));
                        param.append("=");
                        param.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    } else {
                        // Over http only the Wi-Fi config path is encoded here. Set device
                        // information bodies go out raw, unlike in the locked sender.
                        if (url.contains(kAPIHelperSetWifiConfig)) {
                            param.append(URLEncoder.encode(entry.getKey(),   "UTF-8"));
                            param.append("=");
                            param.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        }
                        else{
                        param.append(entry.getKey());
                        param.append("=");
                        param.append(entry.getValue());
                        }
                    }
                }

                writer.write(param.toString());
                writer.flush();
                writer.close();
                os.close();                
            }

            // json 결과 받음
            
            if (conn.getResponseCode() == 200) {
                // There is no else branch. A non-200 status simply leaves result at its initial
                // "".
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String line      = null;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                reader.close();
            }

            // 연결 끊음
            if (conn.getResponseCode() == 200) {
                conn.getInputStream().close();
            }
            conn.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }

    /**
     * Same flow and lock as the locked HashMap sender, with two differences. GET values are
     * appended raw and there is no URI rebuild. Every POST body is URL-encoded, whatever the URL
     * or scheme.
     */
    public String makeWebServiceCallWithEncode(String url, int method, HashMap<String, String> params, int responseTimeout) {
        synchronized (WebRequest.mSync) {

            System.setProperty("http.keepAlive", "false");

            String         result    = "";
        	
            StringBuilder encodedParams = null;
            
            encodedParams = new StringBuilder("");
            if (method == GET && params != null) {
                boolean isParamFirst = true;
                try {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (isParamFirst == false) {
                            encodedParams.append("&");
                        }

                        isParamFirst = false;
                        
                        // No encoding on the GET side, so a value containing '&' or '=' changes
                        // how the query splits.
                        encodedParams.append(entry.getKey());
                        encodedParams.append("=");
                        encodedParams.append(entry.getValue());
                    }

                } catch (Exception e) {
                }
                
                Logging.d(encodedParams.toString());
            }
            
            if (encodedParams.toString().length() > 0) {
                url = url + "?" + encodedParams.toString();
            }

            Logging.d(url);
            
            try {
    			
    			//http client
    			HttpURLConnection conn = null;
    	        URL                uri = null;
    	        
    	        uri = new URL(url);
    	        
    	        if (url.startsWith("https")) {
    	        	trustAllHosts();

                    conn = (HttpsURLConnection) uri.openConnection();
                    ((HttpsURLConnection) conn).setHostnameVerifier(DO_NOT_VERIFY);
                    
    	        } else {
    	        	conn = (HttpURLConnection) uri.openConnection();
    	        }
    	        
    	        conn.setReadTimeout(responseTimeout);
    	        conn.setConnectTimeout(10000);        
    	        conn.setUseCaches(false);
    	        
    	        if (method == POST) {
    	        	conn.setDoOutput(true);
    	        	conn.setRequestMethod("POST");
    	        } else if (method == GET) {
    	        	conn.setRequestMethod("GET");
    	        }
    	        
    	        
    	        // param을 전송
    	        if (method == POST && params != null) {
    	        	OutputStream os = conn.getOutputStream();

                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    boolean isParamFirst = true;
                    
                    StringBuilder param = new StringBuilder();
                    
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (isParamFirst == false) {
                            param.append("&");
                        }

                        isParamFirst = false;
                        
                        // Both branches produce the same text, so the scheme does not affect the
                        // body.
                        if (url.startsWith("https")) {
                            param.append(URLEncoder.encode(entry.getKey(),   "UTF-8"));
                            param.append("=");
                            param.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        } else {
                            param.append(URLEncoder.encode(entry.getKey(),   "UTF-8"));
                            param.append("=");
                            param.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        }
                    }

                    writer.write(param.toString());
                    writer.flush();
                    writer.close();
                    os.close();	        	
    	        }

                // json 결과 받음
    	        
                if (conn.getResponseCode() == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String line      = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    reader.close();
                } else {
                	result = "";
                }

                // 연결 끊음
                if (conn.getResponseCode() == 200) {
                    conn.getInputStream().close();
                }
                conn.disconnect();

    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		return result;
        }
    }    

    // set up ssl connections with the platform's certificate validation
    public static void trustAllHosts() {
        // Install a context backed by the platform's default trust managers
        try {
            // Passing null for key and trust managers makes init use the defaults. A new context
            // is built on every https request, even when nothing changed.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new java.security.SecureRandom());
            // Replaces the JVM-wide default factory, so every HttpsURLConnection created
            // afterwards in the process uses it, not only the ones made here.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // On failure the previous default factory stays in place, and the caller goes on to
            // open its connection with it.
            e.printStackTrace();
        }
    }

    /*
     * url을 만들어줌
     * */
    public static String urlStringWithUrl(String baseUrl, String addUrl){
    	String url = "";
    	url = String.format("http://%s%s", baseUrl, addUrl);
    	return url;
    }
   
    public static String httpsWithUrl(String baseUrl, String addUrl){
    	String url = "";
    	// The same join with the https scheme. URLs built here take the trustAllHosts and
    	// DO_NOT_VERIFY path in the senders.
    	url = String.format("https://%s%s", baseUrl, addUrl);
    	return url;
    }    
    
    /*
     * 등록하기
     * */
    public String cctvRegistration(Context context, String serialNo, String name, int action){
    	// Returned unchanged when on the camera's access point, so the caller gets "", the same
    	// value as a failed request.
    	String result = "";
        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }
    	// apply carries the action code as decimal text. os is the push type from Preferences and
    	// token is the stored push token. develop is always 0.
    	HashMap<String, String> params = new HashMap<>();
        params.put("sn", serialNo);
        params.put("name", name);
        params.put("apply", String.valueOf(action));
        params.put("uuid", Preferences.getUUID(context));
        params.put("os", String.valueOf(Preferences.getPUSHTYPE(context)));
        params.put("token", Preferences.getGcmtocken(context));
        params.put("develop", String.valueOf(0));

    	WebRequest webRequest = new WebRequest();
    	// Unlocked HTTPS POST with a form-style body, every pair URL-encoded, and a 5000 ms read
    	// timeout.
    	result = webRequest.makeWebServiceCallWithoutSync(httpsWithUrl(kAPIHelperCubeServerIP, kAPIHelperRequestRegistration), POST, params, 5000);
        return result;
    }

    /*
     * 정보 업데이트
     * */
    public String cctvUpdateRegistration(Context context, String serialNo, String name){
        String result = "";
        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }
        // The same fields as cctvRegistration minus apply, sent to the same /reg path.
        HashMap<String, String> params = new HashMap<>();
        params.put("sn", serialNo);
        params.put("name", name);
        params.put("uuid", Preferences.getUUID(context));
        params.put("os", String.valueOf(Preferences.getPUSHTYPE(context)));
        params.put("token", Preferences.getGcmtocken(context));
        params.put("develop", String.valueOf(0));

        WebRequest webRequest = new WebRequest();
        result = webRequest.makeWebServiceCallWithoutSync(httpsWithUrl(kAPIHelperCubeServerIP, kAPIHelperRequestRegistration), POST, params, 5000);
        return result;
    }    
    
    /*
     * 응답
     * */
    public String cctvAcceptResponseRegistration(Context context, String serialNo, String password, String accept){
    	String result = "";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }
    	// token carries the accept argument here rather than the stored push token. apply is fixed
    	// at 1, and no uuid is sent.
    	HashMap<String, String> params = new HashMap<>();
        params.put("sn", serialNo);
        params.put("password", password);
        params.put("apply", String.valueOf(1));
        params.put("token", accept);        
        params.put("develop", String.valueOf(0));

    	WebRequest webRequest = new WebRequest();
    	result = webRequest.makeWebServiceCallWithoutSync(httpsWithUrl(kAPIHelperCubeServerIP, kAPIHelperResponseRegistration), POST, params, 5000);
        return result;
    }
    
    /*
     * 싹 지우기
     * */
    public String cctvCleanup(Context context) throws JSONException{
    	String result = "";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }

    	// Holds the serial numbers of every camera in the shared map, in the map's iteration
    	// order. An empty map sends an empty array.
    	JSONArray jCams = new JSONArray();
    	
        // Locks the map itself while iterating, so code that also synchronizes on m_cameraMap
        // cannot change it mid-loop. The lock is released before the network call.
        synchronized (CamControlCommon.Instance().m_cameraMap) {
            
        	Iterator<Map.Entry<String,CameraInfo>> iterator = CamControlCommon.Instance().m_cameraMap.entrySet().iterator();
            
        	while(iterator.hasNext()){
        		Map.Entry<String,CameraInfo> entry = iterator.next();
        		CameraInfo cam = entry.getValue();
        		jCams.put(cam.decSerialNum());
        	}
        }
    	
    	// The body has the shape {"sn":[...],"uuid":...}. It is sent by the locked JSON sender
    	// with that sender's fixed 60 s read timeout.
    	JSONObject params = new JSONObject();
    	params.put("sn", jCams);
        params.put("uuid", Preferences.getUUID(context));

        Logging.d(params.toString());
        
    	WebRequest webRequest = new WebRequest();
    	result = webRequest.makeWebServiceCall(httpsWithUrl(kAPIHelperCubeServerIP, kAPIHelperCleanup), POST, params);
    	return result;
    }
    
    /*
     * 카메라 파일 리스트 최신화
     * */
    public String cctvFileList(Context context, String deviceSerial){
    	String result = "";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }

    	HashMap<String, String> params = new HashMap<>();
        params.put("sn", deviceSerial);        
        params.put("uuid", Preferences.getUUID(context));
        
    	WebRequest webRequest = new WebRequest();
        
    	// HTTPS POST to the stream server's /dir with sn and uuid, 5000 ms read timeout, no lock.
    	result = webRequest.makeWebServiceCallWithoutSync(httpsWithUrl(kAPIHelperCubeStreamServerIP, kAPIHelperFileList), POST, params, 5000);
    	return result;
    }
    
    /*
     * 카메라 펌웨어 리스트 최신화
     * */
    public String cctvFirmwareFileList(Context context, String deviceSerial){
    	String result = "";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }

    	HashMap<String, String> params = new HashMap<>();
        params.put("sn", deviceSerial);        
        params.put("uuid", Preferences.getUUID(context));
        
    	WebRequest webRequest = new WebRequest();

        // Test mode switches only the path, /dir or /dir_cube_test. The host stays
        // kAPIHelperCubeUpgradeServerIP and the scheme is plain http.
        if (!Preferences.getTestModeOn(context)){
        	result = webRequest.makeWebServiceCallWithoutSync(urlStringWithUrl(kAPIHelperCubeUpgradeServerIP, kAPIHelperFileList), POST, params, 5000);
        }else{
        	result = webRequest.makeWebServiceCallWithoutSync(urlStringWithUrl(kAPIHelperCubeUpgradeServerIP, kAPIHelperFileListCubeTest), POST, params, 5000);
        }
    	
    	return result;
    }

    public String cctvFirmwareFileListIron(Context context, String deviceSerial){
        String result = "";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("sn", deviceSerial);
        params.put("uuid", Preferences.getUUID(context));

        WebRequest webRequest = new WebRequest();

        if (!Preferences.getTestModeOn(context)){
            // Iron paths, /dir_iron or /dir_iron_test, on the same upgrade host over http.
            result = webRequest.makeWebServiceCallWithoutSync(urlStringWithUrl(kAPIHelperCubeUpgradeServerIP, kAPIHelperFileListIron), POST, params, 5000);
        }else{
            result = webRequest.makeWebServiceCallWithoutSync(urlStringWithUrl(kAPIHelperCubeUpgradeServerIP, kAPIHelperFileListIronTest), POST, params, 5000);
        }

        return result;
    }

    public String cctvFirmwareFileListIoTCam(Context context, String deviceSerial){
        String result = "";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("sn", deviceSerial);
        params.put("uuid", Preferences.getUUID(context));

        WebRequest webRequest = new WebRequest();

        if (!Preferences.getTestModeOn(context)){
            // IoTCam paths, /dir_iotcam or /dir_iotcam_test, on the same upgrade host over http.
            result = webRequest.makeWebServiceCallWithoutSync(urlStringWithUrl(kAPIHelperCubeUpgradeServerIP, kAPIHelperFileListIoTCam), POST, params, 5000);
        }else{
            result = webRequest.makeWebServiceCallWithoutSync(urlStringWithUrl(kAPIHelperCubeUpgradeServerIP, kAPIHelperFileListIoTCamTest), POST, params, 5000);
        }

        return result;
    }
    
    /*
     * 카메라 공유
     * */
    public String cctvSetShareWithData(Context context, String serialNo, String title, String password) throws JSONException{


        String result = "";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }

    	// The body is nested as {"data":{sn,name,pwd,uuid},"sharecnt":1}. sharecnt is always 1.
    	JSONObject shareProperty = new JSONObject();
    	shareProperty.put("sn", serialNo);
    	shareProperty.put("name", title);
    	shareProperty.put("pwd", password);
        shareProperty.put("uuid", Preferences.getUUID(context));

    	JSONObject params = new JSONObject();
    	params.put("data", shareProperty);
    	params.put("sharecnt", 1);

    	WebRequest webRequest = new WebRequest();
    	result = webRequest.makeWebServiceCall(httpsWithUrl(kAPIHelperCubeServerIP, kAPIHelperSetShare), POST, params);
    	return result;
    }         
    
    /*
     * IOT433 카메라 공유
     * */
    public String iot433SetShareWithData(Context context,String serialNo, String title, String password, Iot433Item item) throws JSONException{
        String result = "";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }

        JSONObject shareProperty = new JSONObject();
        shareProperty.put("sn", serialNo);
        shareProperty.put("name", title);
        shareProperty.put("pwd", password);
        shareProperty.put("uuid", Preferences.getUUID(context));

        // Adds the IOT433 device id, its name, and a type code from
        // Iot433Item.getIntgegerWithTotType to the same data object.
        shareProperty.put("iotdevid", item.getDevId());
        shareProperty.put("iotname", item.getName());
        shareProperty.put("iottype", Iot433Item.getIntgegerWithTotType(item.getIotType()));

        JSONObject params = new JSONObject();
        params.put("data", shareProperty);
        params.put("sharecnt", 1);

        WebRequest webRequest = new WebRequest();
        result = webRequest.makeWebServiceCall(httpsWithUrl(kAPIHelperCubeServerIP, kAPIHelperSetShare), POST, params);
        return result;
    }    

    /*
     * 라이브 공유...
     * */
    public String cctvSetLiveWithData(Context context,String serialNo, String title, String password, String message, long startDate, long endDate) throws JSONException{

        String result = "";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }

    	JSONObject shareProperty = new JSONObject();
    	shareProperty.put("sn", serialNo);
    	shareProperty.put("name", title);
    	shareProperty.put("pwd", password);
        shareProperty.put("uuid", Preferences.getUUID(context));

        // beg and end go out as JSON numbers taken straight from the long arguments, with no unit
        // conversion.
        shareProperty.put("msg", message);
    	shareProperty.put("beg", startDate);
    	shareProperty.put("end", endDate);

    	JSONObject params = new JSONObject();
    	params.put("data", shareProperty);
    	params.put("sharecnt", 1);

    	WebRequest webRequest = new WebRequest();
    	result = webRequest.makeWebServiceCall(httpsWithUrl(kAPIHelperCubeServerIP, kAPIHelperSetShare), POST, params);
    	return result;
    }       
    
    /*
     * 공유 데이터 가져오기get shared data
     * */
    public String cctvGetShareWithData(Context context,String shareKey) throws JSONException{
        String result = "";
        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }
    	// A null shareKey makes JSONObject.put remove the key, so the body becomes {}.
    	JSONObject params = new JSONObject();
    	params.put("key", shareKey);
    	WebRequest webRequest = new WebRequest();
    	result = webRequest.makeWebServiceCall(httpsWithUrl(kAPIHelperCubeServerIP, kAPIHelperGetShare), POST, params);
    	
    	return result;
    }       
    
    /*
     * IOT433 CCTV등록
     * */
    public String iot433RegistrationWithSerialNo(Context context, String serialNo, String devId,int devType) {
    	
    	String result = "";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }
    	// pushon is fixed at 1. devtype is the decimal text of devType.
    	HashMap<String, String> params = new HashMap<>();
        params.put("sn", serialNo);
        params.put("uuid", Preferences.getUUID(context));
        params.put("iotdevid",devId);
        params.put("devtype",String.valueOf(devType));
        params.put("pushon",String.valueOf(1));
    	
    	WebRequest webRequest = new WebRequest();
    	// Plain http POST to the IOT433 host, unlocked, with a 5000 ms read timeout.
    	result = webRequest.makeWebServiceCallWithoutSync(urlStringWithUrl(kAPIHelperCubeIOT433ServerIP, kAPIHelperRequestIOT433Registration),POST,params,5000);
    	return result;    	
    }
    
    /*
     * IOT433 CCTV Push On CheckIn
     * */
    public String iot433IsPushOnWithSerialNo(Context context, String serialNo, String devId) {
    	String result = "";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }
    	HashMap<String, String> params = new HashMap<String, String>();
        params.put("sn", serialNo);
        params.put("uuid", Preferences.getUUID(context));
        params.put("iotdevid",devId);
    	
    	WebRequest webRequest = new WebRequest();
    	// The literal 2 is POST. Only sn, uuid and iotdevid are sent.
    	result = webRequest.makeWebServiceCallWithoutSync(urlStringWithUrl(kAPIHelperCubeIOT433ServerIP, kAPIHelperRequestIOT433IsPushon),2,params,5000);
    	return result;	
    }
	
	
	/*
     * IOT433 CCTV Push On 셋팅
     * */
    public String iot433SetPushOnWithSerialNo(Context context, String serialNo, String devId,Boolean pushOn) {
    	String result = "";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }
    	HashMap<String, String> params = new HashMap<>();
        params.put("sn", serialNo);
        params.put("uuid", Preferences.getUUID(context));
        params.put("iotdevid",devId);
        // pushOn is a boxed Boolean. A null value throws NullPointerException when unboxed here,
        // before any request. true becomes "1" and false becomes "0".
        params.put("pushon", String.valueOf(pushOn ? 1 : 0));
    	
    	WebRequest webRequest = new WebRequest();
    	result = webRequest.makeWebServiceCallWithoutSync(urlStringWithUrl(kAPIHelperCubeIOT433ServerIP, kAPIHelperRequestIOT433Pushon),2,params,5000);
    	return result;	
    }	
	
	/*
     * IOT433 Cube RegFlag 셋팅
     * */
    public String iot433SetRegFlagWithSerialNo(Context context, String serialNo, Boolean regFlag) {

    	String result = "";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }
    	HashMap<String, String> params = new HashMap<>();
        params.put("sn", serialNo);
        params.put("uuid", Preferences.getUUID(context));
        // The same unboxing as in the push setter. A null regFlag throws before any request; true
        // is sent as "1" and false as "0".
        params.put("regflag",String.valueOf(regFlag ? 1 : 0));
    	
    	WebRequest webRequest = new WebRequest();
    	result = webRequest.makeWebServiceCallWithoutSync(urlStringWithUrl(kAPIHelperCubeIOT433ServerIP, kAPIHelperRequestIOT433RegFlag),2,params,5000);
    	return result;	
    }    
	
	/*
     * IOT433 SNS CleanUP (개별)
     * */
    public String iot433CleanUPWithSerialNo(Context context, String serialNo, String devId) {
    	String result = "";
        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }
    	HashMap<String, String> params = new HashMap<>();
        params.put("sn", serialNo);
        params.put("uuid", Preferences.getUUID(context));
        params.put("iotdevid",devId);
    	
    	WebRequest webRequest = new WebRequest();
    	// Targets one device by sn and iotdevid on the /del path. cctvCleanup, by contrast, sends
    	// every camera serial as JSON.
    	result = webRequest.makeWebServiceCallWithoutSync(urlStringWithUrl(kAPIHelperCubeIOT433ServerIP, kAPIHelperRequestIOT433Cleanup),2,params,5000);
    	return result;	
	}    

	/*
     * IOT433 Get PIR Mode
     * */
    public String iot433GetPIRModeWithSerialNo(Context context, String serialNo, String devId) {
    	String result = "";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }

    	HashMap<String, String> params = new HashMap<>();
        params.put("sn", serialNo);
        params.put("uuid", Preferences.getUUID(context));
        params.put("iotdevid",devId);
    	
    	WebRequest webRequest = new WebRequest();
    	// Sent as POST like the setter, with only the identifying fields and no mode values.
    	result = webRequest.makeWebServiceCallWithoutSync(urlStringWithUrl(kAPIHelperCubeIOT433ServerIP, kAPIHelperRequestIOT433GetPIRMode),2,params,5000);
    	return result;
	}
	
	/*
     * IOT433 Set PIR Mode
     * */
    public String iot433SetPIRModeWithSerialNo(Context context, String serialNo, String devId, int pirMode, int pirTime) {
    	String result ="";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }
    	
    	HashMap<String, String> params = new HashMap<>();
        params.put("sn", serialNo);
        params.put("uuid", Preferences.getUUID(context));
        params.put("iotdevid",devId);
        // Both values are sent as decimal text with no range check.
        params.put("pir_mode", String.valueOf(pirMode));
        params.put("pir_time", String.valueOf(pirTime));
    	
    	WebRequest webRequest = new WebRequest();
    	result = webRequest.makeWebServiceCallWithoutSync(urlStringWithUrl(kAPIHelperCubeIOT433ServerIP, kAPIHelperRequestIOT433SetPIRMode),2,params,5000);
    	return result;
	}
	
	/*
     * IOT433 getYoutubeID
     * */
    public String getYoutubeIDWithDevice_type(Context context, int device_type,int movie_type) {
    	
    	String result = "";

        // 큐브 AP로 접속 시 리턴
        if (WifiInfomation.isConnectCubeAP(context)) {
            return result;
        }

    	// Example: device_type 4 maps to kDeviceTypeIron (3) and is sent as device_type=3. An
    	// unmapped type such as 2 returns "" without any request.
    	int deviceType = getDeviceType(device_type);
    	
    	if (deviceType == kDeviceTypeNone) {
    		return "";
    	}
    	
    	HashMap<String, String> params = new HashMap<>();
        params.put("os",String.valueOf(2)); // Android
        params.put("device_type",String.valueOf(deviceType));
        // movie_type is sent unchecked.
        params.put("movie_type",String.valueOf(movie_type));
    	
    	WebRequest webRequest = new WebRequest();
    	result = webRequest.makeWebServiceCallWithoutSync(urlStringWithUrl(kAPIHelperYoutubeServerIP, kAPIHelperRequestgetYoutubeID),2,params,5000);
    	return result;	
    }    
	
	/*
	 * '파일 상세 보기' 용
	 */
	public static String snapShotUrl(String folderString, String fileString) {
    	String url = "";
    	url = String.format("https://%s/%s/%s", kAPIHelperCubeStreamServerIP, folderString, fileString);
    	return url;
	}
	
	/*
	 * 움직임 스냅샷 보기용
	 */
	public static String snapMotionUrl(String pathString) {
    	String url = "";
    	// pathString is appended directly after the host, so it must start with '/'.
    	url = String.format("https://%s%s", kAPIHelperCubeStreamServerIP, pathString);
    	return url;
	}       

	/*
	 * maps the app's device type to the server's device type
	 */
	public int getDeviceType(int deviceType){
		// Maps 1 to kDeviceTypeCube (1), 4 to kDeviceTypeIron (3) and 3 to kDeviceTypeBeam (2).
		// Every other input, including 2, gives kDeviceTypeNone (-1).
		if (deviceType == 1) {
			return kDeviceTypeCube;
		}
		else if (deviceType == 4) {
			return kDeviceTypeIron;
		}
		else if (deviceType == 3) {
			return kDeviceTypeBeam;
		}
		return kDeviceTypeNone;
	}


}
