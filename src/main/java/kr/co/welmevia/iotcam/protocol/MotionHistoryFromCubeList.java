/*
 * Turns a JSON list of recordings into file names and builds download URLs for one camera. unpack
 * must run first, because it stores the camera and refills filelist. The URL methods then index
 * into that list and read the stored camera, choosing private_ip for local access or cameraHttpIP
 * otherwise.
 */
package kr.co.welmevia.iotcam.protocol;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.co.welmevia.iotcam.model.CameraInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotionHistoryFromCubeList {
	public List<String> filelist = new ArrayList<String>();
	public CameraInfo cameraInfo = null;
	
	/**
	 * The list is cleared first, so a reply whose result is not OK leaves it empty. A parse error
	 * partway through the array keeps the names already read.
	 */
	public void unpack(String response, CameraInfo camera) {
		cameraInfo = camera;
		filelist.clear();
		
		try {
			JSONObject jsonObj = new JSONObject(response);

			if (jsonObj.getString("result").equals("OK")) {
				JSONArray filesarray = jsonObj.getJSONArray("recordFiles");
				for (int i = 0; i < filesarray.length(); i++) {
					JSONObject file = filesarray.getJSONObject(i);
					filelist.add(file.getString("name"));
				}

				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The index must be within filelist, or get throws. For example, clip.mp4 requests clip.jpg,
	 * and a name without ".mp4" is requested as is.
	 */
	public String thumnailUrl(int index, Boolean isLocal, Context context) {
		String downloadFile = filelist.get(index);
		// the thumbnail sits next to the recording with a .jpg extension
		String requestFile = downloadFile.replace(".mp4", ".jpg");
		
		String ret = String.format("http://%s/custom/getFile.cgi?filename=%s", 
				isLocal ? cameraInfo.private_ip : cameraInfo.cameraHttpIP(context), requestFile );
		return ret;
	}
	
	/**
	 * Builds the same URL as the thumbnail, but with the stored name unchanged.
	 */
	public String recordUrl(int index, Boolean isLocal, Context context) {
		String downloadFile = filelist.get(index);
		
		String ret = String.format("http://%s/custom/getFile.cgi?filename=%s", 
				isLocal ? cameraInfo.private_ip : cameraInfo.cameraHttpIP(context), downloadFile );
		return ret;
	}
	
	/**
	 * Returns the stored file name itself, with no host or path part.
	 */
	public String playbackUrl(int index, Context context) {
		return filelist.get(index);
	}
}
