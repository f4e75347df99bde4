/*
 * Derives times from motion-recording file names held in a JSON array and counts the entries newer
 * than a given time. Only names starting with "md_" yield a time, and other names give 0.
 */
package kr.co.welmevia.iotcam.protocol;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;

public class historyManager {
	JSONArray filelist;

	public historyManager(JSONArray filelist) {
		this.filelist = filelist;
	}
	
	/**
	 * Characters 3 to 10 are read as year, month and day, character 11 is skipped, and 12 to 17
	 * are read as hour, minute and second, all in the default time zone. Names starting with "md_"
	 * but shorter than 18 characters throw StringIndexOutOfBoundsException, and an unparsable date
	 * returns 0.
	 */
	public Long systemTimeWithFilename(String filename) {

		if (filename.startsWith("md_")) {
			String s = String.format("%s-%s-%s %s:%s:%s", 
			filename.substring(3, 7),
			filename.substring(7, 9),
			filename.substring(9, 11),
			filename.substring(12, 14),
			filename.substring(14, 16),
			filename.substring(16, 18));
			
			SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss"); 
			try {
				return transFormat.parse(s).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} 
		
		return 0l;
	}
	
	/**
	 * Returns the time of the entry at index 0, or 0 when the array is null or empty.
	 */
	Long lastTime() {
		if (filelist != null && filelist.length() > 0) {
			String filename = null;
			try {
				filename = filelist.getString(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return systemTimeWithFilename(filename);
		} else {
			return 0l;
		}
	}

	/**
	 * Scans from index 0 and returns length minus i at the first entry newer than lastAlarmTime.
	 * For example, five files where index 3 is the first newer one gives 2. Returns 0 if no entry
	 * is newer.
	 */
	public Long getRecentMotionAlarmWithLastTime(Long lastAlarmTime) throws JSONException {
		Long ret = 0l;
		if (filelist != null && filelist.length() > 0) {
			for (int i = 0; i < filelist.length(); i ++) {
				if (systemTimeWithFilename(filelist.getString(i)) > lastAlarmTime) {
					return (long)(filelist.length() - i);
				}
			}
		} 
		
		return ret;
	}
}
