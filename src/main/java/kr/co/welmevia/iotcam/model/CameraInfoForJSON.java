/*
 * Stores one camera record per serial number through ORMLite, plus static helpers that attach,
 * look up and delete the camera's child rows: DeviceBean-based items, emergency items and 433
 * items. Most helpers first call getCameraInfo to load the camera row by serial. They then either
 * walk one of its lazy foreign collections, copied into a list, or write a child through that
 * child's own DAO from DatabaseManager. A child row joins a camera's collection through
 * setCameraInfo. The write helpers print and swallow SQLException, while getCameraInfo rethrows it
 * unchecked.
 */
package kr.co.welmevia.iotcam.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kr.co.welmevia.iotcam.database.DatabaseManager;
import kr.co.welmevia.iotcam.utils.CubeEnc;

public class CameraInfoForJSON {
    /**
     * Primary key; useGetSet makes ORMLite read and write it through getM_serialNumber and
     * setM_serialNumber rather than through the field itself.
     */
    @DatabaseField(id = true, useGetSet = true)
    String m_serialNumber;
    @DatabaseField
    String m_cameraName;
    @DatabaseField
    String m_cameraPassword;
    @DatabaseField
    public int m_cameraShareApply;
    @DatabaseField
    public int m_cameraMaster;
    camStateEnum camStateEnum;
    @DatabaseField
    public Long LastMotionUpdateTime2;
    @DatabaseField
    public int LastMotionUpdateTime;
    @DatabaseField
    public int md_delaytime;
    @DatabaseField
    public int md_new_delaytime;
    @DatabaseField
    public int md_sensitive;

    /**
     * Lazy collections (eager = false) are set up by ORMLite when a camera is loaded through its
     * DAO, and iterating them queries the child table for rows whose foreign key points at this
     * camera; a camera built with new has them null.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<TuyaIoTItem> tuyaIoTItems;
    @ForeignCollectionField(eager = false)
    private ForeignCollection<EmegencyItem> emegencyItems;
    @ForeignCollectionField(eager = false)
    private ForeignCollection<Iot433Item> iot433Items;


    // getters and setters
    public String getM_serialNumber() {
        // Returns CubeEnc.dec of the stored key while the setter stores its argument unchanged;
        // because of useGetSet, ORMLite uses this same pair when it loads and saves the row.
        return CubeEnc.dec(m_serialNumber);
    }
    public void setM_serialNumber(String m_serialNumber) {
        this.m_serialNumber = m_serialNumber;
    }

    public String getM_cameraName() {
        return m_cameraName;
    }
    public void setM_cameraName(String m_cameraName) {
        this.m_cameraName = m_cameraName;
    }

    public String getM_cameraPassword() {
        // Same pattern as the serial number: read back through CubeEnc.dec, stored as given.
        return CubeEnc.dec(m_cameraPassword);
    }
    public void setM_cameraPassword(String m_cameraPassword) {
        this.m_cameraPassword = m_cameraPassword;
    }

    public int getM_cameraShareApply() {
        return m_cameraShareApply;
    }
    public void setM_cameraShareApply(int m_cameraShareApply) { this.m_cameraShareApply = m_cameraShareApply; }

    public int getM_cameraMaster() {
        return m_cameraMaster;
    }
    public void setM_cameraMaster(int m_cameraMaster) {
        this.m_cameraMaster = m_cameraMaster;
    }

    public camStateEnum getCamStateEnum() { return camStateEnum; }
    public void setCamStateEnum(camStateEnum camStateEnum) { this.camStateEnum = camStateEnum; }

    public Long getLastMotionUpdateTime2() { return LastMotionUpdateTime2; }
    public void setLastMotionUpdateTime2(Long lastMotionUpdateTime2) { LastMotionUpdateTime2 = lastMotionUpdateTime2; }

    public int getMd_delaytime() { return md_delaytime; }
    public void setMd_delaytime(int md_delaytime) { this.md_delaytime = md_delaytime; }

    public int getMd_sensitive() { return md_sensitive; }
    public void setMd_sensitive(int md_sensitive) { this.md_sensitive = md_sensitive; }

    public int getMd_new_delaytime() { return md_new_delaytime; }
    public void setMd_new_delaytime(int md_new_delaytime) { this.md_new_delaytime = md_new_delaytime; }





    // collections
    public List<TuyaIoTItem> getTuyaIotItemList() {
        // Copies the lazy collection into a plain list in one pass, so callers can index it and
        // iterate it again without another database query.
        List<TuyaIoTItem> ret = new ArrayList<>();
        for(TuyaIoTItem item : tuyaIoTItems) {
            ret.add(item);
        }
        return ret;
    }

    public List<EmegencyItem> getEmegencyItemList() {
        List<EmegencyItem> ret = new ArrayList<>();
        for(EmegencyItem item : emegencyItems) {
            ret.add(item);
        }
        return ret;
    }

    public List<Iot433Item> getIot433ItemList() {
        List<Iot433Item> ret = new ArrayList<>();
        for(Iot433Item item : iot433Items) {
            ret.add(item);
        }
        return ret;
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    public static CameraInfoForJSON getCameraInfo(String serialNum) {
        CameraInfoForJSON cameraInfoForJSON = null;
        // Filters on the m_serialNumber column against serialNum exactly as passed, with no
        // CubeEnc step; queryForFirst yields null when nothing matches.
        Dao<CameraInfoForJSON, Integer> cameraInfoForJSONIntegerDao = DatabaseManager.getInstance().getHelper().getCameraInfoDao();
        try {
            QueryBuilder<CameraInfoForJSON, Integer> queryBuilder = cameraInfoForJSONIntegerDao.queryBuilder();
            queryBuilder.where().eq("m_serialNumber", serialNum);
            PreparedQuery<CameraInfoForJSON> preparedQuery = queryBuilder.prepare();

            cameraInfoForJSON = cameraInfoForJSONIntegerDao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            // SQL failures become an unchecked exception, so a caller gets a row, null, or a
            // throw.
            throw new RuntimeException();
        }

        return cameraInfoForJSON;
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    public static void addTuyaIoTItem(CameraInfoForJSON cameraInfo, DeviceBean item) {
        // Builds a fresh child row from the device's id, name, product id and icon URL; setting
        // the camera is what puts it in that camera's foreign collection.
        TuyaIoTItem tuyaIoTItem = new TuyaIoTItem();
        tuyaIoTItem.setDevId(item.getDevId());
        tuyaIoTItem.setName(item.getName());
        tuyaIoTItem.setProductId(item.getProductId());
        tuyaIoTItem.setIconUrl(item.getIconUrl());
        tuyaIoTItem.setCameraInfo(cameraInfo);


        try {
            Dao<TuyaIoTItem, Integer> tuyaIoTItemDao = DatabaseManager.getInstance().getHelper().getTuyaIoTItems();
            // createOrUpdate picks insert or update by the item's id; a failure is only printed,
            // so the caller cannot tell whether the row was written.
            tuyaIoTItemDao.createOrUpdate(tuyaIoTItem);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void removeTuyaIotItem(TuyaIoTItem tuyaIoTItem) {
        try {
            Dao<TuyaIoTItem, Integer> tuyaIoTItemDao = DatabaseManager.getInstance().getHelper().getTuyaIoTItems();
            tuyaIoTItemDao.delete(tuyaIoTItem);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static TuyaIoTItem getTuyaIoTItemInCameraInfo(String serialNum, DeviceBean item) {
        // Loads the camera and returns the first item whose devId equals the device's, or null
        // when none does; the camera row must exist, since its list is read directly from the
        // lookup result.
        CameraInfoForJSON cameraInfo = getCameraInfo(serialNum);
        List<TuyaIoTItem> items = cameraInfo.getTuyaIotItemList();

        TuyaIoTItem ret = null;
        for(TuyaIoTItem tuyaIoTItem : items) {
            if(tuyaIoTItem.getDevId().equals(item.getDevId())) {
                ret = tuyaIoTItem;
                break;
            }
        }

        return ret;
    }

    public static boolean isExistInCameraInfo(String serialNum, DeviceBean item) {
        // Same devId scan as getTuyaIoTItemInCameraInfo, reporting only whether a match was found.
        CameraInfoForJSON cameraInfo = getCameraInfo(serialNum);
        List<TuyaIoTItem> items = cameraInfo.getTuyaIotItemList();

        boolean exist = false;
        for(TuyaIoTItem tuyaIoTItem : items) {
            if(tuyaIoTItem.getDevId().equals(item.getDevId())) {
                exist = true;
                break;
            }
        }

        return exist;
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    public static void addEmegencyItem(String serialNum, EmegencyItem emegencyItem) {
        // Reattaches the item to the camera found by serialNum before saving, so an item that
        // pointed at another camera moves to this one.
        emegencyItem.setCameraInfo(getCameraInfo(serialNum));

        try {
            Dao<EmegencyItem, Integer> emegencyItemDao = DatabaseManager.getInstance().getHelper().getEmegencyItems();
            emegencyItemDao.createOrUpdate(emegencyItem);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void updateEmegencyItem(String serialNum, EmegencyItem emegencyItem) {
        // Same steps as addEmegencyItem; because both use createOrUpdate, each one inserts a new
        // item or overwrites an existing one by its id.
        emegencyItem.setCameraInfo(getCameraInfo(serialNum));

        try {
            Dao<EmegencyItem, Integer> emegencyItemDao = DatabaseManager.getInstance().getHelper().getEmegencyItems();
            emegencyItemDao.createOrUpdate(emegencyItem);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void removeEmegencyItem(EmegencyItem emegencyItem) {
        try {
            Dao<EmegencyItem, Integer> emegencyItemDao = DatabaseManager.getInstance().getHelper().getEmegencyItems();
            emegencyItemDao.delete(emegencyItem);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static List<EmegencyItem> getEmegencyInCameraInfo(String serialNum) {
        // Returns a copied list; changes to it are not written back to the database.
        CameraInfoForJSON cameraInfo = getCameraInfo(serialNum);
        List<EmegencyItem> items = cameraInfo.getEmegencyItemList();

        return items;
    }

    public static EmegencyItem getEmegencyInCameraInfo(String serialNum, int index) {
        CameraInfoForJSON cameraInfo = getCameraInfo(serialNum);
        List<EmegencyItem> items = cameraInfo.getEmegencyItemList();

        EmegencyItem ret = null;
        // Matches on getColindex and returns the first item with that index, or null.
        for(EmegencyItem item : items) {
            if(item.getColindex() == index) {
                ret = item;
                break;
            }
        }

        return ret;
    }


    //#region Iot433Item
    public static void addIoT433Item(String serialNum, String devId, String name, int iotType) {
        CameraInfoForJSON cameraInfo = getCameraInfo(serialNum);

        // All four camera slots start as empty strings, so a new item has countOfCameras 0 and
        // isEmptyCameraList true until setCameraInList fills a slot.
        Iot433Item iot433Item = new Iot433Item();

        iot433Item.setDevId(devId);
        iot433Item.setName(name);
        iot433Item.setIotType(iotType);
        iot433Item.setCamera1("");
        iot433Item.setCamera2("");
        iot433Item.setCamera3("");
        iot433Item.setCamera4("");

        iot433Item.setCameraInfo(cameraInfo);

        try {
            Dao<Iot433Item, Integer> iot433ItemDao = DatabaseManager.getInstance().getHelper().getIoT433Items();
            iot433ItemDao.createOrUpdate(iot433Item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves an item already loaded, for example after its slots were changed, and keeps whatever
     * camera it already points to.
     */
    public static void modifyIoT433Item(Iot433Item iot433Item) {
        try {
            Dao<Iot433Item, Integer> iot433ItemDao = DatabaseManager.getInstance().getHelper().getIoT433Items();
            iot433ItemDao.createOrUpdate(iot433Item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void removeIot433Item(Iot433Item iot433Item) {
        try {
            Dao<Iot433Item, Integer> iot433ItemDao = DatabaseManager.getInstance().getHelper().getIoT433Items();
            iot433ItemDao.delete(iot433Item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static List<Iot433Item> getIot433ItemInCameraInfo(String serialNum) {
        CameraInfoForJSON cameraInfo = getCameraInfo(serialNum);
        List<Iot433Item> items = cameraInfo.getIot433ItemList();

        return items;
    }

    public static Iot433Item getIoT433ItemInCameraInfo(String serialNum, String devId) {
        CameraInfoForJSON cameraInfo = getCameraInfo(serialNum);
        List<Iot433Item> items = cameraInfo.getIot433ItemList();

        Iot433Item ret = null;
        for(Iot433Item iot433Item : items) {
            // The first item whose devId equals devId is returned; null when this camera has none.
            if(iot433Item.getDevId().equals(devId)) {
                ret = iot433Item;
                break;
            }
        }

        return ret;
    }

    public static boolean isIot433ExistInCameraInfo(String serialNum, String devId) {
        // Same devId scan as getIoT433ItemInCameraInfo, reporting only whether a match was found.
        CameraInfoForJSON cameraInfo = getCameraInfo(serialNum);
        List<Iot433Item> items = cameraInfo.getIot433ItemList();

        boolean exist = false;
        for(Iot433Item iot433Item : items) {
            if(iot433Item.getDevId().equals(devId)) {
                exist = true;
                break;
            }
        }

        return exist;
    }
    //#endregion
}
