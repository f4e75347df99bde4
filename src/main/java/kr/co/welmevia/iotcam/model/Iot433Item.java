/*
 * Describes one 433 device row owned by a camera, with four further camera slots, plus static
 * helpers that query these rows across all cameras and map type codes to icons and to a second
 * numeric scheme. The slot methods treat null and empty strings alike through TextUtils.isEmpty
 * and fill slots in order from camera1 to camera4. Queries use the DAO from DatabaseManager and
 * filter on the iotType or devId column. The same devId can appear in several rows, which
 * getIOT447List collapses to one entry each.
 */
package kr.co.welmevia.iotcam.model;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.database.DatabaseManager;

public class Iot433Item implements Serializable {
    /**
     * Type codes kept in iotType; getIntgegerWithTotType and getIotTypeWithInteger convert them to
     * and from the 100s/200s codes.
     */
    public final static int IOTTYPE_UNKNOWN = -1;
    public final static int IOTTYPE_TUYA_BULB = 1;
    public final static int IOTTYPE_TUYA_PLUG = 2;
    public final static int IOTTYPE_RF447_PIR = 3;              // 움직임 감지
    public final static int IOTTYPE_RF447_DOORSENSOR = 4;       // 문열림 감지
    public final static int IOTTYPE_RF447_SIREN = 5;            // 사이렌
    public final static int IOTTYPE_RF447_DOORBELL = 6;         // 비상벨 감지
    public final static int IOTTYPE_RF447_FIREDETECTOR = 7;     // 화재 감지
    public final static int IOTTYPE_RF447_GASLEAKDECTOR = 8;    // 가스감지기
    public final static int IOTTYPE_RF447_SOUND = 9;            // 소리감지
    // 1개의 IoT장비 : 최대4대의 카메라와 연결될 수 있습니다.

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String devId;
    /**
     * Slots hold keys that getCameraListWithIoT447DevId passes to CamControlCommon's camera
     * lookup; an empty string or null marks a free slot.
     */
    @DatabaseField
    private String camera1;
    @DatabaseField
    private String camera2;
    @DatabaseField
    private String camera3;
    @DatabaseField
    private String camera4;


    @DatabaseField
    private int iotType;

    /**
     * Owning camera; foreignAutoRefresh loads its stored columns whenever this item is queried, so
     * its serial field is filled when getCameraListWithIoT447DevId reads it.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    CameraInfoForJSON cameraInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public CameraInfoForJSON getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(CameraInfoForJSON cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public String getCamera1() {
        return camera1;
    }

    public void setCamera1(String camera1) {
        this.camera1 = camera1;
    }

    public String getCamera2() {
        return camera2;
    }

    public void setCamera2(String camera2) {
        this.camera2 = camera2;
    }

    public String getCamera3() {
        return camera3;
    }

    public void setCamera3(String camera3) {
        this.camera3 = camera3;
    }

    public String getCamera4() {
        return camera4;
    }

    public void setCamera4(String camera4) {
        this.camera4 = camera4;
    }

    public int getIotType() {
        return iotType;
    }

    public void setIotType(int iotType) {
        this.iotType = iotType;
    }

    /**
     * Marks every slot free with empty strings, the same state that addIoT433Item starts from.
     */
    public void clearCameraList() {
        setCamera1("");
        setCamera2("");
        setCamera3("");
        setCamera4("");
    }

    public void setCameraInList(String devId) {
        // Fills only the first free slot; with all four taken the call does nothing and signals
        // nothing. Example: camera1 set and camera2 empty puts devId in camera2, leaving camera3
        // and camera4 free.
        if(TextUtils.isEmpty(getCamera1())) {
            setCamera1(devId);
        }else if(TextUtils.isEmpty(getCamera2())) {
            setCamera2(devId);
        }else if(TextUtils.isEmpty(getCamera3())) {
            setCamera3(devId);
        }else if(TextUtils.isEmpty(getCamera4())) {
            setCamera4(devId);
        }
    }

    /**
     * True only when none of the four slots holds a non-empty value.
     */
    public Boolean isEmptyCameraList() {
        if(    TextUtils.isEmpty(getCamera1())
            && TextUtils.isEmpty(getCamera2())
            && TextUtils.isEmpty(getCamera3())
            && TextUtils.isEmpty(getCamera4())) {
            return true;
        }else{
            return false;
        }
    }

    public int countOfCameras() {
        int count = 0;

        // Each slot is counted on its own, so gaps are fine: with only camera1 and camera3 set the
        // count is 2.
        if(!TextUtils.isEmpty(getCamera1())) count++;
        if(!TextUtils.isEmpty(getCamera2())) count++;
        if(!TextUtils.isEmpty(getCamera3())) count++;
        if(!TextUtils.isEmpty(getCamera4())) count++;

        return count;
    }

    // 해당 iotType의 IoT장비가 등록되어 있는지 확인한다.
    static public boolean isExistIOT447(int iotType) {
        // Looks at rows of every camera, not only one, for the given type.
        Dao<Iot433Item, Integer> iot433ItemDao = DatabaseManager.getInstance().getHelper().getIoT433Items();
        QueryBuilder<Iot433Item, Integer> queryBuilder = iot433ItemDao.queryBuilder();
        try {
            queryBuilder.where().eq("iotType", iotType);
            PreparedQuery<Iot433Item> preparedQuery = queryBuilder.prepare();
            List<Iot433Item> items = iot433ItemDao.query(preparedQuery);

            if(items != null && items.size() > 0)
                return true;
            else
                return false;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    // RF447 IoT장비 목록을 가져온다.
    static public List<Iot433Item> getIOT447List(int iotType) {
        List<Iot433Item> ret = new LinkedList<>();
        List<Iot433Item> items = _getIOT447List(iotType);
        // No matching rows or a failed query give an empty list here rather than null.
        if(items == null)
            return ret;

        // Keeps the first row seen for each devId. Example: rows X, X, Y in query order give X, Y,
        // and the X returned is bound to whichever camera owns the first X row.
        HashMap<String, Integer> dedup = new HashMap<String, Integer>();
        for(Iot433Item i : items) {
            if(!dedup.containsKey(i.devId)) {
                dedup.put(i.devId, 1);
                ret.add(i);
            }
        }


        return ret;
    }

    /**
     * Returns null both for an empty result and for an SQLException, never an empty list.
     */
    static List<Iot433Item> _getIOT447List(int iotType) {
        Dao<Iot433Item, Integer> iot433ItemDao = DatabaseManager.getInstance().getHelper().getIoT433Items();
        QueryBuilder<Iot433Item, Integer> queryBuilder = iot433ItemDao.queryBuilder();
        try {
            queryBuilder.where().eq("iotType", iotType);
            PreparedQuery<Iot433Item> preparedQuery = queryBuilder.prepare();
            List<Iot433Item> items = iot433ItemDao.query(preparedQuery);

            if(items != null && items.size() > 0)
                return items;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    static public List<CameraInfo> getCameraListWithIoT447DevId(String devId) {
        Dao<Iot433Item, Integer> iot433ItemDao = DatabaseManager.getInstance().getHelper().getIoT433Items();
        QueryBuilder<Iot433Item, Integer> queryBuilder = iot433ItemDao.queryBuilder();
        try {
            queryBuilder.where().eq("devId", devId);
            PreparedQuery<Iot433Item> preparedQuery = queryBuilder.prepare();
            List<Iot433Item> items = iot433ItemDao.query(preparedQuery);

            // For each row with this devId, adds the owning camera, looked up by the raw
            // m_serialNumber field rather than the decoding getter, then every filled slot. A
            // camera can appear more than once when several rows or slots name it, and null is
            // returned when no row matches.
            if(items != null && items.size() > 0) {
                List<CameraInfo> cameraInfoList = new ArrayList<>();
                for(Iot433Item item : items) {
                    cameraInfoList.add(CamControlCommon.Instance().getCameraInfo(item.getCameraInfo().m_serialNumber));

                    if(!TextUtils.isEmpty(item.camera1)) cameraInfoList.add(CamControlCommon.Instance().getCameraInfo(item.camera1));
                    if(!TextUtils.isEmpty(item.camera2)) cameraInfoList.add(CamControlCommon.Instance().getCameraInfo(item.camera2));
                    if(!TextUtils.isEmpty(item.camera3)) cameraInfoList.add(CamControlCommon.Instance().getCameraInfo(item.camera3));
                    if(!TextUtils.isEmpty(item.camera4)) cameraInfoList.add(CamControlCommon.Instance().getCameraInfo(item.camera4));
                }

                return cameraInfoList;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    static public int getImageWithIotType(int iotType) {
        switch (iotType) {
            // PIR, siren, sound and any unlisted type all get the same PIR image.
            case IOTTYPE_RF447_PIR:
                return R.drawable.galaxys8_circleback_installation_icon_pir;
            case IOTTYPE_RF447_DOORSENSOR:
                return R.drawable.galaxys8_circleback_installation_icon_door;
            case IOTTYPE_RF447_SIREN:
                return R.drawable.galaxys8_circleback_installation_icon_pir;
            case IOTTYPE_RF447_DOORBELL:
                return R.drawable.emergency_button;
            case IOTTYPE_RF447_FIREDETECTOR:
                return R.drawable.galaxys8_circleback_installation_icon_smoke;
            case IOTTYPE_RF447_GASLEAKDECTOR:
                return R.drawable.iot_gasleakdetector;
            default:
                return R.drawable.galaxys8_circleback_installation_icon_pir;
        }
    }

    static public int getIntgegerWithTotType(int iotType) {
        // Bulb and plug map into the 200s, the 433 sensor types into the 100s and UNKNOWN to 0;
        // sound and any unlisted type fall back to 101, the PIR code.
        switch (iotType) {
            case IOTTYPE_TUYA_BULB:
                return 201;
            case IOTTYPE_TUYA_PLUG:
                return 202;
            case IOTTYPE_RF447_PIR:
                return 101;
            case IOTTYPE_RF447_DOORSENSOR:
                return 102;
            case IOTTYPE_RF447_FIREDETECTOR:
                return 103;
            case IOTTYPE_RF447_SIREN:
                return 104;
            case IOTTYPE_RF447_DOORBELL:
                return 105;
            case IOTTYPE_RF447_GASLEAKDECTOR:
                return 106;
            case IOTTYPE_UNKNOWN:
                return 0;
            default:
                return 101;
        }
    }

    static public int getIotTypeWithInteger(int v) {
        // Reverses getIntgegerWithTotType for 101 to 106 and for 201 and 202; any other value, 0
        // included, returns PIR. Example: UNKNOWN goes to 0 and comes back as PIR, and sound goes
        // to 101 and comes back as PIR.
        switch (v) {
            case 201:
                return IOTTYPE_TUYA_BULB;
            case 202:
                return IOTTYPE_TUYA_PLUG;
            case 101:
                return IOTTYPE_RF447_PIR;
            case 102:
                return IOTTYPE_RF447_DOORSENSOR;
            case 103:
                return IOTTYPE_RF447_FIREDETECTOR;
            case 104:
                return IOTTYPE_RF447_SIREN;
            case 105:
                return IOTTYPE_RF447_DOORBELL;
            case 106:
                return IOTTYPE_RF447_GASLEAKDECTOR;
            default:
                return IOTTYPE_RF447_PIR;
        }
    }
}
