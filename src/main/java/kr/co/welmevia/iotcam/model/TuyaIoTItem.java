/*
 * Records which vendor devices are linked to which cameras, one row per link, and maps a device id
 * back to the cameras it is linked to. The static lookup queries the rows by devId and follows
 * each row's camera to its serial. It then asks CamControlCommon for the live CameraInfo of that
 * serial.
 */
package kr.co.welmevia.iotcam.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kr.co.welmevia.iotcam.database.DatabaseManager;

/**
 * ORMLite entity for a vendor device (plug or bulb) linked to a camera.
 */
public class TuyaIoTItem {
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String devId;
    @DatabaseField
    private String iconUrl;
    @DatabaseField
    private String productId;
    /**
     * ORMLite stores only the camera's id here and refreshes the full camera on read, which lets
     * the lookup read its serial.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    CameraInfoForJSON cameraInfo;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCameraInfo(CameraInfoForJSON cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    /** The cameras a device is linked to, each once; empty when there is none. */
    static public List<CameraInfo> getCameraListWithTuyaDevId(String devId) {
        List<CameraInfo> cameraInfoList = new ArrayList<>();
        Dao<TuyaIoTItem, Integer> dao = DatabaseManager.getInstance().getHelper().getTuyaIoTItems();
        try {
            for (TuyaIoTItem item : dao.queryForEq("devId", devId)) {
                // A link row without a camera has no serial to look up, so it is passed over.
                if (item.cameraInfo == null) continue;
                CameraInfo camera = CamControlCommon.Instance().getCameraInfo(item.cameraInfo.getM_serialNumber());
                // Several rows may link one device to the same camera, and contains (by equals)
                // keeps each camera once; serials that CamControlCommon does not know are left
                // out.
                if (camera != null && !cameraInfoList.contains(camera)) cameraInfoList.add(camera);
            }
        } catch (SQLException e) {
            // A failed query is printed, and the empty list is returned rather than an exception.
            e.printStackTrace();
        }
        return cameraInfoList;
    }
}
