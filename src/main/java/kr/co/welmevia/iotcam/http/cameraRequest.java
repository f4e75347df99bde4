/*
 * Drives an IP camera's HTTP API and the app's web servers. Requests go through WebRequest,
 * replies are checked with GRDHeader.unpack, and JSON fields are read with org.json. Most public
 * methods start a new Thread and call Callback from that worker thread, not the caller's. The
 * blocking helpers (setRecordConfig, getRecStatus, getRecordStatus and the one-argument
 * cctvOnline) are also reused inside those threads, so record and motion commands send the record
 * config first and then poll the camera's status. cctvOnline writes the server's address and
 * online fields into the shared CameraInfo, and the 433 sensor calls talk to the server only when
 * WifiInfomation says the phone is not on the camera's AP. Each of these methods runs new
 * Handler() on the calling thread, which on Android needs that thread to have a Looper, such as
 * the main thread.
 */
package kr.co.welmevia.iotcam.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.model.Iot433Item;
import kr.co.welmevia.iotcam.protocol.GRDHeader;
import kr.co.welmevia.iotcam.utils.FileCache;
import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.Utils;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cameraRequest {
	/**
	 * The callback overload that fires is chosen by the static type of the second argument, so one
	 * method can reach different overloads per branch. For example, checkAppVersion reports
	 * success through the String one and failure through the int one, so a caller must implement
	 * all three and check the first flag in each.
	 */
	public interface Callback {
		// Boolean : 결과값 (ok = true)
		// Boolean : 가공값
		void onResponse(Boolean result, Boolean output);
		
		// Boolean : 결과값 (ok = true)
		// int : 가공값
		void onResponse(Boolean result, int output);
		
		// Boolean : 결과값 (ok = true)
		// String : 가공값
		void onResponse(Boolean result, String output);
	}
    /**
     * setRecordConfig runs first and its result is not checked, so motion settings are sent even
     * if the record config failed. On success the output is not bOn but a fresh read of the
     * camera's enable flag, taken by a second blocking request on the same worker thread.
     */
    public static void setMotionDetection(final CameraInfo camera, final Boolean bOn, final Context context, final Callback callback) {
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	        	setRecordConfig(camera, context);
	        	
	            WebRequest webrequest = new WebRequest();
	            HashMap<String, String> configParams = new HashMap<String, String>();

	            // Every switch-like flag follows bOn, while the window sensitivity, alarm output
	            // and invert stay at 0 and the durations stay at 60 whatever bOn is, so turning
	            // detection off still rewrites those fixed values.
	            configParams.put("enable", String.valueOf(bOn==true?1:0));
	            configParams.put("always_check", String.valueOf(bOn==true?1:0));
	            configParams.put("invert", String.valueOf(0));
	            configParams.put("win0_enable", String.valueOf(bOn==true?1:0));
	            configParams.put("sensitivity_0", String.valueOf(0));
	            configParams.put("alarm_output", String.valueOf(0));
	            configParams.put("record_on_alarm", String.valueOf(bOn==true?1:0));
	            configParams.put("ftpupload_on_alarm", String.valueOf(bOn==true?1:0));
	            configParams.put("snapshot_on_alarm", String.valueOf(bOn==true?1:0));
	            configParams.put("alarmRec_duration", String.valueOf(60));
	            configParams.put("alarmSnap_num", String.valueOf(1));
	            configParams.put("alarm_delay_time", String.valueOf(60));
	            configParams.put("alarm_showHint", String.valueOf(1));
	            
	            // This call passes mode 2, while the other camera calls in this class pass 1, and
	            // it goes to the address from cameraHttpIP rather than to a stored field.
	            String response = webrequest.makeWebServiceCall(WebRequest.urlStringWithUrl(camera.cameraHttpIP(context), WebRequest.kAPIHelperSetMDParam), 2, configParams);
	            // An empty response means the request got no answer, which is reported as a
	            // failure, as in the other camera calls.
	            if(!response.equals("")) {
	                Log.d("Response: ", "> " + response);
	                GRDHeader header = new GRDHeader();
	                header.unpack(response);
	                
	                if (header.result) {
	                	// getMotionStatus returns false both for "off" and for any failed read, so
	                	// (true, false) here can mean either of them.
	                	callback.onResponse(true, getMotionStatus(camera, context));
	                } else {
	                	callback.onResponse(false, false);
	                }
	            } else {
	            	callback.onResponse(false, false);
	            }
	        }
        });
        
        thread.start();
    }
    
    /**
     * Blocks until the camera answers, so callers must already be off the main thread. It returns
     * true only when the reply is non-empty and its header result is set; an empty reply or a
     * failed header gives false.
     */
    public static boolean setRecordConfig(final CameraInfo camera, final Context context) {
        WebRequest webrequest = new WebRequest();
        HashMap<String, String> configParams = new HashMap<String, String>();

        configParams.put("recAudio", String.valueOf(1));
        configParams.put("channel", String.valueOf(0));
		configParams.put("overWrite", String.valueOf(1));
		configParams.put("recLength", String.valueOf(180));
		configParams.put("osdRecHint", String.valueOf(1));
		configParams.put("preTime", String.valueOf(0));
		configParams.put("maxRecTime", String.valueOf(0));
        
        String response = webrequest.makeWebServiceCall(WebRequest.urlStringWithUrl(camera.cameraHttpIP(context), WebRequest.kAPIHelperSetRecordConfig), 1, configParams);
        if(!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            
            if (header.result) {
            	return true;
            }
        }
        return false;
    }

    /**
     * Asynchronous form of getMotionStatus that keeps failure apart from "off". Success uses the
     * Boolean overload, and any failure passes the raw response text through the String overload,
     * which is "" when nothing came back.
     */
    public static void getMotionDetectParam(final CameraInfo camera, final Context context, final Callback callback) {
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            WebRequest webrequest = new WebRequest();

	            String response = webrequest.makeWebServiceCall(WebRequest.urlStringWithUrl(camera.cameraHttpIP(context), WebRequest.kAPIHelperGetMDParam), 1);
	            if(!response.equals("")) {
	                Log.d("Response: ", "> " + response);
	                GRDHeader header = new GRDHeader();
	                header.unpack(response);
	                
	                if (header.result) {
	                	Boolean status = false;
		            	
		            	try {
		            		JSONObject jsontmp = new JSONObject(response);
		            		
		            		// Any nonzero enable value counts as on. If the key is missing or not
		            		// a number, the JSONException is only printed and status stays false,
		            		// while the first argument is still true.
		            		status = (jsontmp.getInt("enable") == 0 ? false : true);
		            	} catch (JSONException e) {
		            		e.printStackTrace();
		            	}
	                	
	                	callback.onResponse(true, status);
	                } else {
	                	callback.onResponse(false, response);
	                }
	            } else {
	            	callback.onResponse(false, response);
	            }
	        }
        });
        
        thread.start();
    }

    /**
     * Blocking read of the motion enable flag. It returns false for an empty reply, a failed
     * header, a missing or unparsable enable key, and a camera that reports 0, so a caller cannot
     * tell these apart.
     */
    public static boolean getMotionStatus(final CameraInfo camera, final Context context) {
        WebRequest webrequest = new WebRequest();
        
        String response = webrequest.makeWebServiceCall(WebRequest.urlStringWithUrl(camera.cameraHttpIP(context), WebRequest.kAPIHelperGetMDParam), 1);
        if(!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
        	
            if (header.result) {
            	Boolean status = false;
            	
            	try {
            		JSONObject jsontmp = new JSONObject(response);
            		
            		status = (jsontmp.getInt("enable") == 0 ? false : true);
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
            	
            	return status;
            } else {
            	return false;
            }
        } else {
        	return false;
        }
    }
    
    /**
     * Blocking status reader used as the polling step by startRecord and stopVideoRecording. Every
     * failure path returns 0, the same as a camera that reports 0, and a reply without recStatus
     * also gives 0.
     */
    public static int getRecStatus(final CameraInfo camera, final Context context) {
        WebRequest webrequest = new WebRequest();
        
        String response = webrequest.makeWebServiceCall(WebRequest.urlStringWithUrl(camera.cameraHttpIP(context), WebRequest.kAPIHelperGetRecordStatus), 1);
        if(!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
        	
            if (header.result) {
            	int status = 0;
            	
            	try {
            		JSONObject jsontmp = new JSONObject(response);
            		status = jsontmp.getInt("recStatus");
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
            	
            	return status;
            } else {
            	return 0;
            }
        } else {
        	return 0;
        }
    }

    /**
     * Asynchronous status read: the int overload gets recStatus on success and 0 with false on any
     * failure. A reply that passes the header check but lacks recStatus still reports (true, 0).
     */
    public static void getRecordStatus(final CameraInfo camera, final Context context, final Callback callback) {
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            WebRequest webrequest = new WebRequest();
	            
	            String response = webrequest.makeWebServiceCall(WebRequest.urlStringWithUrl(camera.cameraHttpIP(context), WebRequest.kAPIHelperGetRecordStatus), 1);
	            if(!response.equals("")) {
	                Log.d("Response: ", "> " + response);
	                GRDHeader header = new GRDHeader();
	                header.unpack(response);
	            	
	                if (header.result) {
	                	int status = 0;
	                	
	                	try {
	                		JSONObject jsontmp = new JSONObject(response);
	                		status = jsontmp.getInt("recStatus");
	                	} catch (JSONException e) {
	                		e.printStackTrace();
	                	}

	                	callback.onResponse(true, status);
	                } else {
	                	callback.onResponse(false, 0);
	                }
	            } else {
	            	callback.onResponse(false, 0);
	            }
	        }
        });
        
        thread.start();
    }
    
    /**
     * Differs from getRecStatus only in its failure value. An empty reply or a failed header
     * returns -1, so 0 here comes only from a header-approved reply, and stopVideoRecording
     * depends on this to judge its result.
     */
    public static int getRecordStatus(final CameraInfo camera, final Context context) {
        WebRequest webrequest = new WebRequest();
        
        String response = webrequest.makeWebServiceCall(WebRequest.urlStringWithUrl(camera.cameraHttpIP(context), WebRequest.kAPIHelperGetRecordStatus), 1);
        if(!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
        	
            if (header.result) {
            	int status = 0;
            	
            	try {
            		JSONObject jsontmp = new JSONObject(response);
            		status = jsontmp.getInt("recStatus");
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
            	// A header-approved reply without a numeric recStatus still returns the initial 0,
            	// not -1.
            	return status;
            }
        }
        return -1;
    }

    /**
     * Each branch passes the raw response through the String overload: "" means no answer, and
     * otherwise the camera's text comes back for both success and failure.
     */
    public static void formatSDCard(final CameraInfo camera, final Context context, final Callback callback) {
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            WebRequest webrequest = new WebRequest();
	            
	            String response = webrequest.makeWebServiceCall(WebRequest.urlStringWithUrl(camera.cameraHttpIP(context), WebRequest.kAPIHelperFormatSDCardWithType), 1);
	            if(!response.equals("")) {
	                Log.d("Response: ", "> " + response);
	                GRDHeader header = new GRDHeader();
	                header.unpack(response);
	                
	                if (header.result) {
	                	callback.onResponse(true, response);
	                } else {
	                	callback.onResponse(false, response);
	                }
	            } else {
	            	callback.onResponse(false, response);
	            }
	        }
        });
        
        thread.start();
    }

    /**
     * Record config is sent before the start command, and its result is ignored. Only a
     * header-approved start reply leads to polling, so the callback can arrive up to about 30 s
     * after this method returns.
     */
    public static void startRecord(final CameraInfo camera, final Context context, final Callback callback) {
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	        	setRecordConfig(camera, context);
	        	
	            WebRequest webrequest = new WebRequest();
	            HashMap<String, String> configParams = new HashMap<String, String>();
	            
	            // recMode is fixed at 1; this method has no way to choose another mode.
	            configParams.put("recMode", String.valueOf(1));
	            
	            String response = webrequest.makeWebServiceCall(WebRequest.urlStringWithUrl(camera.cameraHttpIP(context), WebRequest.kAPIHelperStartRecord), 1, configParams);
	            if(!response.equals("")) {
	                Log.d("Response: ", "> " + response);
	                GRDHeader header = new GRDHeader();
	                header.unpack(response);
	                
	                if (header.result) {
	                	// The start call only being accepted does not mean recording has begun, so
	                	// this polls every 500 ms until the status reads 3. A camera that has not
	                	// reported 3 within 30 s, or stopped answering, is reported as a failure.
	                	long deadline = SystemClock.elapsedRealtime() + 30000;
	                	while (getRecStatus(camera, context) != 3) {
	                		if (SystemClock.elapsedRealtime() > deadline) {
	                			callback.onResponse(false, 0);
	                			return;
	                		}
	            			// Each poll is a full blocking HTTP request followed by a 500 ms
	            			// sleep, so the real interval is 500 ms plus the request time. A
	            			// camera that reports 3 on the fourth read answers after roughly 1.5 s
	            			// of sleeping.
	            			SystemClock.sleep(500);
	            		}
	                	
	                	// The success value comes from one more read after the loop, so it is
	                	// normally 3 but reflects whatever the camera reports at that moment.
	                	callback.onResponse(true, getRecStatus(camera, context));
	                } else {
	                	callback.onResponse(false, 0);
	                }
	            } else {
	            	callback.onResponse(false, 0);
	            }
	        }
        });
        
        thread.start();
    }
    
    /**
     * Blocking stop command that reports nothing back. The header result is read into a local and
     * not returned, so callers that need the outcome use the Callback overload.
     */
    public static void stopVideoRecording(final CameraInfo camera, final Context context) {
    	WebRequest webrequest = new WebRequest();
    	
        String response = webrequest.makeWebServiceCall(WebRequest.urlStringWithUrl(camera.cameraHttpIP(context), WebRequest.kAPIHelperStopRecord), 1);
        if(!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);

            boolean result = header.result;
        }
    }
    
    /**
     * Asynchronous stop. On an approved reply it waits for the recording status to drop to 0, then
     * confirms with the status reader that returns -1 on failure.
     */
    public static void stopVideoRecording(final CameraInfo camera, final Context context, final Callback callback) {
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	        	WebRequest webrequest = new WebRequest();
	        	
	            String response = webrequest.makeWebServiceCall(WebRequest.urlStringWithUrl(camera.cameraHttpIP(context), WebRequest.kAPIHelperStopRecord), 1);
	            if(!response.equals("")) {
	                Log.d("Response: ", "> " + response);
	                GRDHeader header = new GRDHeader();
	                header.unpack(response);
	                
	                if (header.result) {
	                	// Mirror of the start loop: it waits every 500 ms until the status reads
	                	// 0. getRecStatus also returns 0 on an empty or failed response, so a lost
	                	// connection ends this loop early; the last read then tells it apart.
	                	while (getRecStatus(camera, context) != 0) {
	            			SystemClock.sleep(500);
	            		}

	                	// Worked case: the camera stops answering during the loop, so getRecStatus
	                	// yields 0 and the loop exits. This read then returns -1, and the caller
	                	// gets (false, -1); a real stop gives (true, 0).
	                	int status = getRecordStatus(camera, context);
	                	callback.onResponse(status == 0, status);
	                } else {
	                	callback.onResponse(false, 0);
	                }
	            } else {
	            	callback.onResponse(false, 0);
	            }
	        }
        });
        
        thread.start();
    }

    /**
     * For a black-box camera the request goes to cameraHttpIP. Otherwise it goes to private_ip,
     * which cctvOnline fills from the server reply, so without an earlier successful cctvOnline
     * that field holds whatever value it had before.
     */
    public static void requestFilelist(final CameraInfo camera, final Boolean isBlackBox, final Context context, final String from, final String to, final int type, final Callback callback) {
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            WebRequest webrequest = new WebRequest();
	            HashMap<String, String> configParams = new HashMap<String, String>();
	            
	            // from and to are passed through unchecked; their format is whatever the camera's
	            // file-list call expects.
	            configParams.put("type", String.valueOf(type));
	            configParams.put("from", from);
	            configParams.put("to", to);
	            
	            String response = webrequest.makeWebServiceCall(WebRequest.urlStringWithUrl(isBlackBox == true ? camera.cameraHttpIP(context) : camera.private_ip, WebRequest.kAPIHelperGetRecordFilesList), 1, configParams);
	            if(!response.equals("")) {
	                Log.d("Response: ", "> " + response);
	                GRDHeader header = new GRDHeader();
	                header.unpack(response);
	                
	                if (header.result) {
	                	callback.onResponse(true, response);
	                } else {
	                	callback.onResponse(false, response);
	                }
	            } else {
	            	callback.onResponse(false, response);
	            }
	        }
        });
        
        thread.start();
    }

    /**
     * Sets the camera clock to the phone's current time. The reply text is passed through the
     * String overload in every branch, with "" meaning no answer.
     */
    public static void setSystemTime(final CameraInfo camera, final Context context, final Callback callback) {
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            WebRequest webrequest = new WebRequest();

	            // No time zone is set, so the 14-digit year-to-second string uses the device's
	            // default zone. Locale.KOREA affects only how digits are formatted, unlike the
	            // explicit UTC used in cctvOnline.
	            SimpleDateFormat formatter = new SimpleDateFormat ( "yyyyMMddHHmmss", Locale.KOREA );
	            String dTime = formatter.format(System.currentTimeMillis());

	            HashMap<String, String> configParams = new HashMap<String, String>();
	            configParams.put("time", dTime);

	            String response = webrequest.makeWebServiceCall(WebRequest.urlStringWithUrl(camera.cameraHttpIP(context), WebRequest.kAPIHelperSetSystemTime), 1, configParams);
	            if(!response.equals("")) {
	                Log.d("Response: ", "> " + response);
	                GRDHeader header = new GRDHeader();
	                header.unpack(response);
	                
	                if (header.result) {
	                	callback.onResponse(true, response);
	                } else {
	                	callback.onResponse(false, response);
	                }
	            } else {
	            	callback.onResponse(false, response);
	            }
	        }
        });
        thread.start();
    }
    
    /**
     * 파일 다운로드 요청
     * 
     * @param url 파일이 있는 URL
     * @param context FileCache 생성자에 필요
     * @param callback 결과값을 Callback 함수를 통해 결과값 알려줌. 
     */
    public static void downloadMP4(final String url, final Context context, final Callback callback) {
        // The target file is chosen by FileCache from the URL, so the same URL maps to the same
        // file. Any exception in setup, connect or copy goes to the single catch and reports
        // (false, ""); success reports (true, "").
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	    		try {
	    	        File f = new FileCache(context).getFile(url);
	    			
	    			URL imageUrl = new URL(url);
	    			HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
	    			// Connect waits up to 10 s. The 60 s read timeout limits each wait for data,
	    			// not the whole download, so a slow but steady transfer can run longer than 60
	    			// s.
	    			conn.setConnectTimeout(10000);
	    			conn.setReadTimeout(60000);
	    			conn.setInstanceFollowRedirects(true);
	    			
	    			InputStream is = conn.getInputStream();
	    			// os is closed only on the success path; the input stream and the connection
	    			// are left to the platform.
	    			OutputStream os = new FileOutputStream(f);
	    			Utils.CopyStream(is, os);
	    			os.close();
	    			
	    			callback.onResponse(true, "");
	    		} catch (Exception ex) {
	    			Log.d("ImageLoader", ex.toString());
	    			callback.onResponse(false, "");
	    			ex.printStackTrace();
	    		}
	        }
        });
        thread.start();
    }
    
    /**
     * 웹 서버로 app 버전 정보 요청
     * 
     * @param context
     * @param callback contains (boolean)result, (String)
     */
    public static void checkAppVersion(final Context context, final Callback callback) {
        // Fetches the version data from a fixed server URL, not from a camera. A non-empty reply
        // is passed whole as a String with true, and an empty one arrives as int 0 with false.
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            WebRequest webrequest = new WebRequest();
	            
	            String response = webrequest.makeWebServiceCall(WebRequest.urlStringWithUrl(WebRequest.kAPIHelperVersionUrl, WebRequest.kAPIHelperVersionCode), 1);
	            if(!response.equals("")) {
	            	callback.onResponse(true, response);
	            } else {
	            	callback.onResponse(false, 0);
	            }
	        }
        });
        
        thread.start();
    }
    
    /**
     * CCTV용 Online info 갱신 (동기방식)
     * 
     * @param camera 
     */
    public static void cctvOnline(final CameraInfo camera) {
        // Blocking call to the P2P server with a 5000 timeout. It sends the decoded serial number
        // and the phone's current millis, then updates the camera's addresses and online flag from
        // the first entry of the reply's data array.
        WebRequest webrequest = new WebRequest();
        
        HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("sn", camera.decSerialNum());
        requestParam.put("srcmillis", Long.toString(System.currentTimeMillis()));
        
        String response = webrequest.makeWebServiceCallWithoutSync(WebRequest.urlStringWithUrl(WebRequest.kAPIHelperCubeP2PServerIP, WebRequest.kAPIHelperOnline), 2, requestParam, 5000);
        // TextUtils.isEmpty is true for both null and "", so either case marks the camera offline
        // without parsing.
        if(!TextUtils.isEmpty(response)) {
	        try {
	        	JSONObject datajson = new JSONObject(response);
	        	
	        	JSONArray dataarray = datajson.getJSONArray("data");
	        	// An empty data array means the server has no record for this serial, and the
	        	// camera is marked offline.
	        	if (dataarray.length() > 0) {
		        	JSONObject dataobj = dataarray.getJSONObject(0);

		        	String strDate = dataobj.getString("last_access");
					// The pattern quotes Z as a literal, so it carries no zone. Setting UTC on the
					// formatter makes the parsed instant UTC, and without it the time would be
					// read in the device zone and shift by that offset.
					SimpleDateFormat dt = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'");
					dt.setTimeZone(TimeZone.getTimeZone("UTC"));
					try {
						Date data = dt.parse(strDate);
						// Fields are copied only after the date parses. A ParseException leaves
						// every field and m_state as they were. A missing key here throws
						// JSONException out to the outer catch, which keeps fields already
						// assigned and also leaves m_state unchanged.
						camera.public_ip = dataobj.getString("public_ip");
						camera.public_port = dataobj.getInt("public_port");
						camera.private_ip = dataobj.getString("private_ip");
						camera.private_port = dataobj.getInt("private_port");
						
						// The caller's own public address comes from the top-level object, not
						// from the data entry.
						camera.my_public_ip = datajson.getString("my_public_ip");
						camera.my_public_port = datajson.getInt("my_public_port");
						
						Logging.d(String.format("%s, %s, %s", Long.toString(System.currentTimeMillis()), Long.toString(data.getTime()), Long.toString(System.currentTimeMillis() - data.getTime())));

						// 마지막 접속이 1분 이내면 online
						long tmp = System.currentTimeMillis() - data.getTime();
						// The limit is strict: last_access 45 000 ms ago means online, and exactly
						// 60 000 ms means offline. If the phone clock is behind the server, tmp
						// can be negative and also counts as online.
						if (tmp < 60000) {
							camera.m_state = true;
						} else {
							camera.m_state = false;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
	        	} else {
	        		camera.m_state = false;
	        	}
	        } catch (JSONException e) {
	        	e.printStackTrace();
	        }
        } else {
        	camera.m_state = false;
        }
    }
    
    /**
     * CCTV용 Online info 갱신 (Async)
     * Cube AP와 연결되어 있지 않을때만 요청한다.
     * @param camera 
     * @param callback contains (boolean)result, (Boolean)result
     */
    public static void cctvOnline(final CameraInfo camera, final Context context, final Callback callback) {
        // (true, true) only means the server was queried from off the AP; the camera's actual
        // online state is in camera.m_state, since the blocking call can set it to false. On the
        // camera's AP no request is made and (false, false) is reported.
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            if (!WifiInfomation.isConnectCubeAP(context)) {
	            	cctvOnline(camera);
	            	callback.onResponse(true, true);
	            } else {
	            	callback.onResponse(false, false);
	            }
	        }
        });
        thread.start();
    }

    /**
     * CCTV 등록/정보변경 전송
     * @param camera
     * @param context
     */
    public static void cctvUpdateRegistration(final CameraInfo camera, final Context context) {
        // Fire-and-forget registration with no callback. Only result 0 or 1 stores the returned
        // master value in the camera; other codes, bad JSON or a missing master key are dropped
        // silently, as is any call made while on the camera's AP.
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            if (!WifiInfomation.isConnectCubeAP(context)) {
	        		String json = new WebRequest().cctvUpdateRegistration(context, camera.decSerialNum(), camera.m_cameraName);
	        		Logging.d(camera.decSerialNum() + ", " + json);
	        		try {
	    				JSONObject jsontmp = new JSONObject(json);
	    				int result = jsontmp.getInt("result");
	    				if (result == 1 || result == 0) {
	    					int master = jsontmp.getInt("master");
	    					camera.setM_cameraMaster(master);
	    				}
	    			} catch (JSONException e) {
	    			}
	            }
	        }
        });
        thread.start();
    }
    
    /**
     * 433센서 등록
     * @param context
     * @param camera
     * @param iotdevid
     * @param iottype
     * @param callback
     */
    public static void iot433RegistrationWithSerialNo(final Context context, final CameraInfo camera, final String iotdevid, final int iottype, final Callback callback) {
        // Any result of 0 or more counts as success, and only negative codes fail.
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            // In the 433 sensor calls, being on the camera's AP means the callback is never
	            // called, so the caller gets no result; a reply that does not parse is a failure.
	            if (!WifiInfomation.isConnectCubeAP(context)) {
	        		String json = new WebRequest().iot433RegistrationWithSerialNo(context, camera.decSerialNum(), iotdevid, iottype);
	        		Logging.d(camera.decSerialNum() + ", " + json);
	        		try {
	    				JSONObject jsontmp = new JSONObject(json);
	    				
	    				if (jsontmp.getInt("result") >= 0) {
	    					callback.onResponse(true, true);
	    				} else {
	    					callback.onResponse(false, false);
	    				}
	    			} catch (JSONException e) {
	    				callback.onResponse(false, false);
	    			}
	            }
	        }
        });
        thread.start();
    }

    /**
     * 433센서 푸시 on/off 상태 얻기
     * @param context
     * @param camera
     * @param iotdevid
     * @param callback
     */
    public static void iot433IsPushOnWithSerialNo(final Context context, final CameraInfo camera, final String iotdevid, final Callback callback) {
        // On success, output is true only when pushon equals 1, so any other value reads as push
        // off.
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            if (!WifiInfomation.isConnectCubeAP(context)) {
	        		String json = new WebRequest().iot433IsPushOnWithSerialNo(context, camera.decSerialNum(), iotdevid);
	        		Logging.d(camera.decSerialNum() + ", " + json);
	        		try {
	    				JSONObject jsontmp = new JSONObject(json);
	    				
	    				if (jsontmp.getInt("result") >= 0) {
	    					int pushon = jsontmp.getInt("pushon");
	    					callback.onResponse(true, (pushon == 1 ? true : false));
	    				} else {
	    					callback.onResponse(false, false);
	    				}
	    			} catch (JSONException e) {
	    				callback.onResponse(false, false);
	    			}
	            }
	        }
        });
        thread.start();
    }
    
    /**
     * 433센서 푸시 on/off 설정하기
     * @param context
     * @param camera
     * @param iotdevid
     * @param callback
     */
    public static void iot433SetPushOnWithSerialNo(final Context context, final CameraInfo camera, final String iotdevid, final Boolean pushon, final Callback callback) {
        // pushon is handed to WebRequest as the Boolean given; the reply is judged only by its
        // result code.
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            if (!WifiInfomation.isConnectCubeAP(context)) {
	        		String json = new WebRequest().iot433SetPushOnWithSerialNo(context, camera.decSerialNum(), iotdevid, pushon);
	        		Logging.d(camera.decSerialNum() + ", " + json);
	        		try {
	    				JSONObject jsontmp = new JSONObject(json);
	    				
	    				if (jsontmp.getInt("result") >= 0) {
	    					callback.onResponse(true, true);
	    				} else {
	    					callback.onResponse(false, false);
	    				}
	    			} catch (JSONException e) {
	    				callback.onResponse(false, false);
	    			}
	            }
	        }
        });
        thread.start();
    }
    
    
    /**
     * 433센서 Regflag 설정하기
     * @param context
     * @param camera
     * @param regflag
     * @param callback
     */
    public static void iot433SetRegFlagWithSerialNo(final Context context, final CameraInfo camera, final Boolean regflag, final Callback callback) {
        // Only the serial and regflag are sent; no sensor id is involved, so this applies to the
        // camera as a whole.
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            if (!WifiInfomation.isConnectCubeAP(context)) {
	        		String json = new WebRequest().iot433SetRegFlagWithSerialNo(context, camera.decSerialNum(), regflag);
	        		Logging.d(camera.decSerialNum() + ", " + json);
	        		try {
	    				JSONObject jsontmp = new JSONObject(json);
	    				
	    				if (jsontmp.getInt("result") >= 0) {
	    					callback.onResponse(true, true);
	    				} else {
	    					callback.onResponse(false, false);
	    				}
	    			} catch (JSONException e) {
	    				callback.onResponse(false, false);
	    			}
	            }
	        }
        });
        thread.start();
    }
    
    /**
     * 433센서 등록해체 
     * @param context
     * @param camera
     * @param iotdevid
     * @param callback
     */
    public static void iot433CleanUPWithSerialNo(final Context context, final CameraInfo camera, final String iotdevid, final Callback callback) {
        // A negative server code is passed as an int through the int overload, so -2 arrives as
        // (false, -2). A reply that does not parse arrives through the Boolean overload instead.
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            if (!WifiInfomation.isConnectCubeAP(context)) {
	        		String json = new WebRequest().iot433CleanUPWithSerialNo(context, camera.decSerialNum(), iotdevid);
	        		Logging.d(camera.decSerialNum() + ", " + json);
	        		try {
	    				JSONObject jsontmp = new JSONObject(json);
	    				
	    				int result = jsontmp.getInt("result");
	    				if (result >= 0) {
	    					callback.onResponse(true, true);
	    				} else {
	    					callback.onResponse(false, result);
	    				}
	    			} catch (JSONException e) {
	    				callback.onResponse(false, false);
	    			}
	            }
	        }
        });
        thread.start();
    }
	
    /**
     * 모든 433센서 등록해체
     * @param context
     * @param camera
     * @param callback
     */
    public static void iot433CleanUPAllWithSerialNo(final Context context, final CameraInfo camera, final Callback callback) {
        // With no stored sensors this succeeds without any network call. Otherwise each sensor is
        // removed in turn, and a sensor is dropped from the local list only when the server
        // accepts its removal.
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            if (!WifiInfomation.isConnectCubeAP(context)) {
	        		if (CameraInfoForJSON.getIot433ItemInCameraInfo(camera.decSerialNum()).size() > 0) {
	        			boolean removeflag = false;
	        			// The final flag reflects only the last sensor with a parseable reply.
	        			// With three sensors where only the third fails, the result is false; if
	        			// only the first fails, it is true. An unparsable reply leaves the flag as
	        			// it was.
	        			for (Iot433Item iot_item : CameraInfoForJSON.getIot433ItemInCameraInfo(camera.decSerialNum())) {
	        				String json = new WebRequest().iot433CleanUPWithSerialNo(context, camera.decSerialNum(), iot_item.getDevId());
			        		Logging.d(camera.decSerialNum() + ", " + json);
			        		try {
			    				JSONObject jsontmp = new JSONObject(json);
			    				
			    				if (jsontmp.getInt("result") >= 0) {
			    					CameraInfoForJSON.removeIot433Item(iot_item);
			    					removeflag = true;
			    				} else {
			    					// 해체 실패 시 그때까지의 결과를 무효로 하고 다음 센서 진행
			    					removeflag = false;
			    				}
			    			} catch (JSONException e) {
			    			}
	        			}
	        			if (removeflag) {
	        				callback.onResponse(true, true);
	        			} else {
	        				callback.onResponse(false, false);
	        			}
	        		} else {
		            	callback.onResponse(true, true);
	        		}
	            }
	        }
        });
        thread.start();
    }

    /**
     * 433센서 PIR MODE 가져오기
     * @param context
     * @param camera
     * @param iotdevid
     * @param callback
     */
    public static void iot433GetPIRModeWithSerialNo(final Context context, final CameraInfo camera, final String iotdevid, final Callback callback) {
        // On success the whole reply JSON is passed as a String, leaving the caller to read the
        // PIR fields; failures use the Boolean overload.
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            if (!WifiInfomation.isConnectCubeAP(context)) {
	        		String json = new WebRequest().iot433GetPIRModeWithSerialNo(context, camera.decSerialNum(), iotdevid);
	        		Logging.d(camera.decSerialNum() + ", " + json);
	        		try {
	    				JSONObject jsontmp = new JSONObject(json);
	    				
	    				if (jsontmp.getInt("result") >= 0) {
	    					callback.onResponse(true, json);
	    				} else {
	    					callback.onResponse(false, false);
	    				}
	    			} catch (JSONException e) {
	    				callback.onResponse(false, false);
	    			}
	            }
	        }
        });
        thread.start();
    }

    /**
     * 433센서 PIR MODE 세팅하기
     * @param context
     * @param camera
     * @param iotdevid
     * @param callback
     */
    public static void iot433SetPIRModeWithSerialNo(final Context context, final CameraInfo camera, final String iotdevid, final int pir_mode, final int pir_time, final Callback callback) {
        // pir_mode and pir_time are passed unchecked; the reply is judged only by whether result
        // is 0 or more.
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            if (!WifiInfomation.isConnectCubeAP(context)) {
	        		String json = new WebRequest().iot433SetPIRModeWithSerialNo(context, camera.decSerialNum(), iotdevid, pir_mode, pir_time);
	        		Logging.d(camera.decSerialNum() + ", " + json);
	        		try {
	    				JSONObject jsontmp = new JSONObject(json);
	    				
	    				if (jsontmp.getInt("result") >= 0) {
	    					callback.onResponse(true, true);
	    				} else {
	    					callback.onResponse(false, false);
	    				}
	    			} catch (JSONException e) {
	    				callback.onResponse(false, false);
	    			}
	            }
	        }
        });
        thread.start();
    }

    /**
     * 디바이스 타입별 유투브 ID 알기
     * @param context
     * @param type
     * @param movie_type
     * @param callback
     */
    public static void getYoutubeIDWithDevice_type(final Context context, final int type, final int movie_type, final Callback callback) {
        // Unlike the 433 calls, this one also calls back when on the camera's AP, with (false,
        // false). A negative result gives (false, ""), and bad JSON or a missing youtube_id gives
        // (false, false).
        Handler handler = new Handler();
        
        Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            if (!WifiInfomation.isConnectCubeAP(context)) {
	        		String json = new WebRequest().getYoutubeIDWithDevice_type(context, type, movie_type);
	        		try {
	    				JSONObject jsontmp = new JSONObject(json);
	    				
	    				if (jsontmp.getInt("result") >= 0) {
	    					callback.onResponse(true, jsontmp.getString("youtube_id"));
	    				} else {
	    					callback.onResponse(false, "");
	    				}
	    			} catch (JSONException e) {
	    				callback.onResponse(false, false);
	    			}
	            } else {
					callback.onResponse(false, false);
				}
	        }
        });
        thread.start();
    }
    
    
    /**
     * Listener for setDeviceInfomation. It is called from onPostExecute, so it runs on the main
     * thread, unlike the worker-thread Callback above.
     */
    public interface setDeviceInfoListener {
    	void onResponse(Boolean bok, String response);
    }
    /**
     * Instance method, because the task is a non-static inner class that needs an enclosing
     * cameraRequest. THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of
     * queuing behind them on the default serial executor.
     */
    public void setDeviceInfomation(String host, int servermode, setDeviceInfoListener listener) {
    	setDeviceInfoTask task = new setDeviceInfoTask(host, servermode, listener);
    	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    public class setDeviceInfoTask extends AsyncTask<Void, Void, String> {
    	
    	private HashMap<String, String> configParams = new HashMap<String, String>();
    	private String url;
    	private setDeviceInfoListener listener;

        public setDeviceInfoTask(String host, int servermode, setDeviceInfoListener listener) {
            Log.d("SVR_REG: ", ">set " + host);

            url = host;
            this.listener = listener;
            // The only parameter sent is svr_register, set to servermode as given.
            configParams.put("svr_register", String.valueOf(servermode));
        }
        
        @Override
        protected String doInBackground(Void... params) {
            // Runs on a pool thread with a 6000 timeout argument and returns the raw reply for
            // onPostExecute.
            return new WebRequest().makeWebServiceCall(WebRequest.urlStringWithUrl(url, WebRequest.kAPIHelperSetDeviceInformation), 1, configParams, 6000);
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            
            // An empty reply means failure and is passed on as ""; any other text counts as
            // success and is passed whole, without a header check.
            if(result.equals("")) {
            	listener.onResponse(false, result);
            } else {
                Log.d("SVR_REG: ", "> " + result);
                
                listener.onResponse(true, result);
            }
        }
    }
}
