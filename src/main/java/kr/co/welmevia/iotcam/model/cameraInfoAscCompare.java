/*
 * Orders CameraInfo by m_cameraName through case-sensitive String.compareTo.
 */
package kr.co.welmevia.iotcam.model;

import java.util.Comparator;

public class cameraInfoAscCompare implements Comparator<CameraInfo> {

    @Override
	public int compare(CameraInfo lhs, CameraInfo rhs) {
    	return lhs.m_cameraName.compareTo(rhs.m_cameraName);
	}
}
