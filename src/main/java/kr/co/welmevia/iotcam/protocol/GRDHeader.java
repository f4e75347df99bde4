/*
 * Reads a JSON reply whose "result" field sets a boolean flag, and formats byte counts as
 * whole-number sizes in 1024-based units. It also defines four mirror-mode integer codes.
 */
package kr.co.welmevia.iotcam.protocol;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class GRDHeader {

	/**
	 * The four mirror codes take the values 0 to 3. The combined vertical-and-horizontal code is
	 * 0, not the sum of the other two.
	 */
	public static int normal_mirror = 3;
	public static int horizontal_mirror = 1;
	public static int vertical_mirror = 2;
	public static int vertical_and_horizontal_mirror = 0;
	public Boolean result = false;

	/**
	 * The flag becomes true only when "result" equals "OK". Bad JSON or a missing key prints the
	 * exception and leaves the flag unchanged.
	 */
	public void unpack(String result) {
		try {
			JSONObject jsonObj = new JSONObject(result);
			if (jsonObj.getString("result").equals("OK")) {

				this.result = true;
			} else {
				this.result = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Picks the largest unit whose value is strictly above 1, then rounds with the default
	 * half-even mode. For example, 2560 gives k=2.5 and so "2 KB", while exactly 1024 gives "1024
	 * Bytes".
	 */
	public static String formatFileSize(long size) {
	    String hrSize = null;

	    double b = size;
	    double k = size/1024.0;
	    double m = ((size/1024.0)/1024.0);
	    double g = (((size/1024.0)/1024.0)/1024.0);
	    double t = ((((size/1024.0)/1024.0)/1024.0)/1024.0);

	    DecimalFormat dec = new DecimalFormat("0");

	    if ( t>1 ) {
	        hrSize = dec.format(t).concat(" TB");
	    } else if ( g>1 ) {
	        hrSize = dec.format(g).concat(" GB");
	    } else if ( m>1 ) {
	        hrSize = dec.format(m).concat(" MB");
	    } else if ( k>1 ) {
	        hrSize = dec.format(k).concat(" KB");
	    } else {
	        hrSize = dec.format(b).concat(" Bytes");
	    }

	    return hrSize;
	}




}
