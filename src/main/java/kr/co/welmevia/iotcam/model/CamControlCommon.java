/*
 * Keeps app-wide camera state in one lazily created shared instance: in-memory lists paired with
 * serial-keyed maps for cameras, live cameras and blackbox entries, mirrored into ORMLite tables
 * through DatabaseManager DAOs. The add methods check the map for a duplicate serial, put the
 * object into both map and list, then write a ForJSON or entity row. The remove methods delete
 * matching rows, then drop the entry from memory. The blackbox list is read from the database on
 * first access, while the ForJSON add overloads fill memory only and write no rows. Many public
 * fields hold connection and settings flags, and two methods cache bitmaps as files by device id,
 * which needs setContext to be called first.
 */
package kr.co.welmevia.iotcam.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.welmevia.iotcam.database.DatabaseManager;
import kr.co.welmevia.iotcam.utils.CubeEnc;
import kr.co.welmevia.iotcam.utils.FileCache;
import kr.co.welmevia.iotcam.utils.Logging;

public class CamControlCommon {

    /**
     * Stays null until getM_blackboxLists first loads it; getBlackboxInfoIndex and getBlackBoxInfo
     * read it directly without triggering that load.
     */
    List<BlackboxInfo> m_blackboxLists = null;
    /**
     * Holds the same objects as m_blackboxLists, keyed by serial, so duplicate checks and lookups
     * avoid a list scan.
     */
    public Map<String, BlackboxInfo> m_blackboxmap = new HashMap<String, BlackboxInfo>();

    /**
     * The list keeps display order and the map gives lookup by m_serialNumber; each add puts the
     * same object into both, so the two must be changed together.
     */
    public List<CameraInfo> m_cameraLists = new ArrayList<CameraInfo>();                        // 카메라
    public Map<String, CameraInfo> m_cameraMap = new HashMap<String, CameraInfo>();

    public List<LiveInfo> m_liveLists = new ArrayList<LiveInfo>();            // 라이브 카메라
    public Map<String, LiveInfo> m_liveCameraMap = new HashMap<String, LiveInfo>();

    public List<CameraInfo> m_cameraListsBackup;                        // 카메라
    public List<APInfomation> m_apLists;

    public byte[] m_NowConnectedCam = new byte[16];
    public byte[] m_NowConnectedPass = new byte[64];

    public String m_NowCameraName;
    public int m_selectedIconID;
    public int m_savingID;

    Context context;
    public void setContext(Context context) {
        this.context = context;
    }
    public Context getContext() {
        return context;
    }

    static CamControlCommon instance;
    /**
     * Synchronized so concurrent first calls create only one instance; the public constructor can
     * still make separate instances that do not share this state.
     */
    public static synchronized CamControlCommon Instance() {
        if( instance == null )
            instance = new CamControlCommon();

        return instance;
    }

    public CamControlCommon() {
    }

    /**
     * The first call reads every row, calls init on each and indexes it by serial; later calls
     * return the cached list without touching the database. If queryForAll throws SQLException,
     * the list stays null, null is returned, and the next call tries again.
     */
    public List<BlackboxInfo> getM_blackboxLists() {
        if (m_blackboxLists == null) {
            Dao<BlackboxInfo, Integer> dao1 = null;
            try {
                dao1 = DatabaseManager.getInstance().getHelper().getBlackboxInfos();
                QueryBuilder<BlackboxInfo, Integer> queryBuilder1 = dao1
                        .queryBuilder();
                m_blackboxLists = dao1.queryForAll();
                for (BlackboxInfo ci : m_blackboxLists) {
                    ci.init();
                    m_blackboxmap.put(ci.serial, ci);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return m_blackboxLists;
    }
    public int addBlackboxInfo(BlackboxInfo ci) {
        try {
            // The stored list is loaded first, so the new entry joins it.
            getM_blackboxLists();
            // A serial already in the map returns -1 and changes nothing. The new entry is
            // appended, so its index is size - 1; with three entries stored, it lands at index 3.
            // A failed insert is only printed, and the entry stays in memory.
            if (m_blackboxmap.containsKey(ci.serial) == false) {
                m_blackboxmap.put(ci.serial, ci);
                m_blackboxLists.add(ci);
                try {
                    Dao<BlackboxInfo, Integer> dao1 = DatabaseManager.getInstance().getHelper().getBlackboxInfos();
                    dao1.createIfNotExists(ci);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                Logging.d(String.format("live blackbox size %d", m_blackboxLists.size()));
                return m_blackboxLists.size()-1;
            }
        }catch (Exception e) {

        }
        return -1;
    }

    /**
     * The argument is matched against the serial column and the map key. The database is touched
     * only when the map already has that serial, and every row with that serial is deleted before
     * the memory entry is dropped; any exception is swallowed.
     */
    public void removeBlackboxInfo(String fileName) {
        try {
            if( m_blackboxmap.containsKey(fileName) == true ) {
                // delete
                {
                    Dao<BlackboxInfo, Integer> dao1 = DatabaseManager.getInstance().getHelper().getBlackboxInfos();
                    QueryBuilder<BlackboxInfo, Integer> qb = dao1.queryBuilder();

                    Where<BlackboxInfo, Integer> where = qb.where();
                    where.eq("serial", fileName);

                    List<BlackboxInfo> list = dao1.query(qb.prepare());
                    if( list.size() > 0 ) {
                        dao1.delete(list);
                    }
                }

                BlackboxInfo ci = m_blackboxmap.get(fileName);
                m_blackboxmap.remove(fileName);
                m_blackboxLists.remove(ci);
            }
        }catch (Exception e) {

        }
    }

    /**
     * For a known serial, ci is written with the DAO update and the index of the object already in
     * the list is returned, so the in-memory object is not replaced by ci. An unknown serial goes
     * to addBlackboxInfo, and -1 is still returned.
     */
    public int updateBlackboxInfo(BlackboxInfo ci) {
        try {
            if( m_blackboxmap.containsKey(ci.serial) == true ) {
                try {
                    Dao<BlackboxInfo, Integer> dao1 = DatabaseManager.getInstance().getHelper().getBlackboxInfos();
                    dao1.update(ci);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                Logging.d(String.format("cam list size %d", m_cameraLists.size()));
                return m_blackboxLists.indexOf(m_blackboxmap.get(ci.serial));
            }else{
                addBlackboxInfo(ci);
            }
        }catch (Exception e) {

        }
        return -1;
    }


    /**
     * Reads every camera row and keeps those whose Tuya IoT item list has an item with the given
     * devId. A camera is added once per matching item, so two matching items add it twice. Returns
     * an empty list when nothing matches and null on SQLException.
     */
    public List<CameraInfoForJSON> getTuyaIOTinCameraList(String devId) {
        Dao<CameraInfoForJSON, Integer>  dao1 = DatabaseManager.getInstance().getHelper().getCameraInfoDao();

        QueryBuilder<CameraInfoForJSON, Integer> queryBuilder1 = dao1
                .queryBuilder();
        try {
            List<CameraInfoForJSON> cameraLists = dao1.query(queryBuilder1.prepare());
            List<CameraInfoForJSON> tuyaCamLists = new ArrayList<>();

            for( CameraInfoForJSON ci : cameraLists ) {
                List<TuyaIoTItem> iotList = ci.getTuyaIotItemList();
                for( TuyaIoTItem ti : iotList ) {
                    if( ti.getDevId().equals(devId) ) {
                        tuyaCamLists.add(ci);
                    }
                }
            }

            return tuyaCamLists;
        }catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<CameraInfo> getMyCubeList() {
        // 마스터만 걸러 내자.

        List<CameraInfo> clist = new ArrayList<>();

        for (CameraInfo ci : m_cameraLists) {
            // Returns a new list holding the same CameraInfo objects in list order, keeping only
            // those whose master flag is exactly 1.
            if (ci.m_cameraMaster == 1) {
                clist.add(ci);
            }
        }

        return clist;
    }


    public int addLiveInfo(LiveInfo li) {
        try {
            // Memory is updated before the row is written. The row gets the serial from
            // encSerialNum and the password passed through CubeEnc.dec. The returned index is the
            // new size minus one, and -1 means a duplicate serial or an exception.
            if (m_liveCameraMap.containsKey(li.serial) == false) {
                m_liveCameraMap.put(li.serial, li);
                m_liveLists.add(li);

                LiveInfoForJSON ci = new LiveInfoForJSON();

                ci.setSerial( li.encSerialNum() );
                ci.setPwd( CubeEnc.dec(li.pwd) );
                ci.setEndTime( li.endTime );
                ci.setStartTime( li.startTime );
                ci.setName(li.name);

                try {
                    Dao<LiveInfoForJSON, Integer> dao1 = DatabaseManager.getInstance().getHelper().getLiveInfoDao();
                    dao1.createIfNotExists(ci);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                Logging.d(String.format("live list size %d", m_liveLists.size()));
                return m_liveLists.size() - 1;
            }
        }catch (Exception e) {

        }
        return -1;
    }
    /**
     * Rebuilds a LiveInfo from a stored row and adds it to memory only, with no database write;
     * serial and password are passed through as stored.
     */
    public int addLiveInfo(LiveInfoForJSON ci) {
        try {

            if (m_liveCameraMap.containsKey(ci.getSerial()) == false) {
                LiveInfo li = new LiveInfo(ci.getSerial(), ci.getName(), ci.getPwd(), ci.getStartTime(), ci.getEndTime());

                m_liveCameraMap.put(li.serial, li);
                m_liveLists.add(li);

                return m_liveLists.size() - 1;
            }
        }catch (Exception e) {

        }
        return -1;
    }

    /**
     * The database is touched only when the map has the serial; rows whose serial column equals it
     * are deleted before the map and list entries are removed.
     */
    public void removeLiveInfo(String serialNum) {
        try {
            if( m_liveCameraMap.containsKey(serialNum) == true ) {
                // delete
                {
                    Dao<LiveInfoForJSON, Integer> dao1 = DatabaseManager.getInstance().getHelper().getLiveInfoDao();
                    QueryBuilder<LiveInfoForJSON, Integer> qb = dao1.queryBuilder();

                    Where<LiveInfoForJSON, Integer> where = qb.where();
                    where.eq("serial", serialNum);

                    List<LiveInfoForJSON> list = dao1.query(qb.prepare());
                    if( list.size() > 0 ) {
                        dao1.delete(list);
                    }
                }

                LiveInfo li = m_liveCameraMap.get(serialNum);
                m_liveCameraMap.remove(serialNum);
                m_liveLists.remove(li);
            }
        }catch (Exception e) {

        }
    }

    public int addCameraInfo(CameraInfo ci) {
        try {
            // The new row takes defaults: delay time 30, sensitivity 3, and last motion update
            // time set to now in milliseconds. The password goes through CubeEnc.enc and the
            // serial through encSerialNum. Returns the new index, or -1 for a duplicate serial or
            // any exception.
            if (m_cameraMap.containsKey(ci.m_serialNumber) == false) {
                m_cameraMap.put(ci.m_serialNumber, ci);
                m_cameraLists.add(ci);

                CameraInfoForJSON ciJ = new CameraInfoForJSON();
                ciJ.setM_cameraMaster( ci.m_cameraMaster );
                ciJ.setM_cameraName( ci.m_cameraName );
                ciJ.setM_cameraPassword( CubeEnc.enc(ci.m_cameraPassword) );
                ciJ.setM_cameraShareApply( ci.m_cameraShareApply );
                ciJ.setM_serialNumber( ci.encSerialNum() );
                ciJ.setLastMotionUpdateTime2(System.currentTimeMillis());
                ciJ.setMd_new_delaytime(30);
                ciJ.setMd_sensitive(3);

                try {
                    Dao<CameraInfoForJSON, Integer> dao1 = DatabaseManager.getInstance().getHelper().getCameraInfoDao();
                    dao1.createIfNotExists(ciJ);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                Logging.d(String.format("cam list size %d", m_cameraLists.size()));
                return m_cameraLists.size() - 1;
            }
        }catch (Exception e) {

        }
        return -1;
    }

    /**
     * Reads all camera rows, deletes them, swaps positions start and end in the fetched list, then
     * inserts them all again so the table's row order follows the swap. The in-memory lists are
     * not changed. Both indexes must be valid for the fetched rows, or Collections.swap throws
     * IndexOutOfBoundsException. SQLException goes to the caller, unlike in the other methods.
     */
    public void  swapCameraInfo(int start, int end) throws SQLException {
        Dao<CameraInfoForJSON, Integer> dao1 = DatabaseManager.getInstance().getHelper().getCameraInfoDao();

        List<CameraInfoForJSON> cList = dao1.queryForAll();
        dao1.delete(cList);

        Collections.swap(cList, start, end);

        dao1.create(cList);
    }

    /**
     * Only the first row whose m_serialNumber equals ci.m_serialNumber is changed; the master flag
     * is not copied. For a known serial it returns the last list index, size - 1, not ci's
     * position, even when no row matched. An unknown serial is added through addCameraInfo and -1
     * is returned.
     */
    public int updateCameraInfo(CameraInfo ci) {
        try {
            if( m_cameraMap.containsKey(ci.m_serialNumber) == true ) {
                Dao<CameraInfoForJSON, Integer> dao1 = DatabaseManager.getInstance().getHelper().getCameraInfoDao();
                // Code for select from database
                QueryBuilder<CameraInfoForJSON, Integer> dbCmd = dao1.queryBuilder();

                Where<CameraInfoForJSON, Integer> where = dbCmd.where();
                where.eq("m_serialNumber", ci.m_serialNumber);

                List<CameraInfoForJSON> sList = dao1.query(dbCmd.prepare());
                if( sList.size() > 0 ) {
                    CameraInfoForJSON ciJ = sList.get(0);

                    ciJ.setM_cameraName( ci.m_cameraName );
                    ciJ.setM_cameraPassword( CubeEnc.enc(ci.m_cameraPassword) );
                    ciJ.setM_cameraShareApply( ci.m_cameraShareApply );
                    ciJ.setM_serialNumber( ci.encSerialNum() );
                    ciJ.setLastMotionUpdateTime2( ci.LastMotionUpdateTime2 );
                    ciJ.setMd_new_delaytime( ci.md_new_delaytime );
                    ciJ.setMd_sensitive( ci.md_sensitive );

                    try {
                        dao1 = DatabaseManager.getInstance().getHelper().getCameraInfoDao();
                        dao1.update(ciJ);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    Logging.d(String.format("cam list size %d", m_cameraLists.size()));
                }
                return m_cameraLists.size()-1;
            }else {
                addCameraInfo(ci);
            }
        }catch (Exception e) {

        }
        return -1;
    }

    /**
     * The duplicate check uses the row's m_serialNumber, but the map key comes from the CameraInfo
     * built from the row. No database write happens.
     */
    public int addCameraInfo(CameraInfoForJSON ciJ) {
        try {
            if (m_cameraMap.containsKey(ciJ.m_serialNumber) == false) {
                CameraInfo ci = new CameraInfo(ciJ);

                m_cameraMap.put(ci.m_serialNumber, ci);
                m_cameraLists.add(ci);
                return m_cameraLists.size() - 1;
            }
        }catch (Exception e) {

        }
        return -1;
    }

    /**
     * Unlike the live and blackbox removals, rows are deleted whether or not the serial is in the
     * map.
     */
    public void removeCameraInfo(String serialNum) {
        try {
            {
                Dao<CameraInfoForJSON, Integer> dao1 = DatabaseManager.getInstance().getHelper().getCameraInfoDao();
                QueryBuilder<CameraInfoForJSON, Integer> qb = dao1.queryBuilder();

                Where<CameraInfoForJSON, Integer> where = qb.where();
                where.eq("m_serialNumber", serialNum);

                List<CameraInfoForJSON> list = dao1.query(qb.prepare());
                if( list.size() > 0 ) {
                    dao1.delete(list);
                }
            }

            if( m_cameraMap.containsKey(serialNum) == true ) {
                m_cameraMap.remove(serialNum);
            }

            // Walks backwards so removing index i never shifts an entry not yet visited, which
            // lets every list entry with that serial be removed.
            for( int i = m_cameraLists.size() - 1; i >= 0; --i ) {
                CameraInfo ci = m_cameraLists.get(i);
                if( ci.m_serialNumber.equals( serialNum) ) {
                    m_cameraLists.remove(i);
                }
            }
        }catch (Exception e) {

        }
    }

    public void reAssingPos() {
        // 포지션 재할당

        for (int i = 0; i < m_cameraLists.size(); ++i) {
            CameraInfo ci = m_cameraLists.get(i);
            ci.setPositionInListView(i);
        }
    }

    public boolean isSameName(String name) {
        // Exact, case-sensitive comparison against every camera name; the first match returns
        // true.
        for (int i = 0; i < m_cameraLists.size(); i++) {
            if (m_cameraLists.get(i).m_cameraName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public enum viewMode{
        unknown,
        view1,
        view2,
        view3,
        view4,
    }

    /**
     * Starts as unknown until a view mode is chosen.
     */
    public viewMode ccevViewMode = viewMode.unknown;



    public LiveInfo getLiveInfo(String serialNumber) {
        try {
            // Returns null both when the serial is absent and when an exception occurs.
            if (m_liveCameraMap.containsKey(serialNumber)) {
                return m_liveCameraMap.get(serialNumber);
            }
            return null;
        }catch (Exception e) {

        }
        return null;
    }

    public CameraInfo getCameraInfo(String serialNumber) {
        try {
            if (m_cameraMap.containsKey(serialNumber)) {
                return m_cameraMap.get(serialNumber);
            }
            return null;
        }catch (Exception e) {

        }
        return null;
    }

    public int getCameraIndex(String serialNumber) {
        // Linear scan that returns the first index whose serial matches, or -1.
        for (int i = 0; i < m_cameraLists.size(); i++) {
            if (m_cameraLists.get(i).m_serialNumber.equals(serialNumber)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the element at index by scanning; an index below zero or at or past the size gives
     * null.
     */
    public CameraInfo getCamera(int index) {
        int i = 0;
        for (i = 0; i < m_cameraLists.size(); i++) {
            CameraInfo ci = m_cameraLists.get(i);
            if (i == index) {
                return ci;
            }
        }
        return null;
    }

    public BlackboxInfo getBlackboxInfo(String serialNumber) {
        try {
            if (m_blackboxmap.containsKey(serialNumber)) {
                return m_blackboxmap.get(serialNumber);
            }
            return null;
        }catch (Exception e) {

        }
        return null;
    }
    public int getBlackboxInfoIndex(String serialNumber) {
        // Reads m_blackboxLists directly, so getM_blackboxLists must have loaded it first.
        for (int i = 0; i < m_blackboxLists.size(); i++) {
            if (m_blackboxLists.get(i).serial.equals(serialNumber)) {
                return i;
            }
        }
        return -1;
    }

    public boolean m_isRefresh = false;

    public int getCameraInfoSize() {
        return m_cameraLists.size();
    }

    public CameraInfo getInfo(int index) {
        // Only the upper bound is checked; a negative index reaches List.get and throws
        // IndexOutOfBoundsException.
        if (index >= m_cameraLists.size()) {
            return null;
        }
        return m_cameraLists.get(index);
    }

    public LiveInfo getLiveInfo(int index) {
        if (index >= m_liveLists.size()) {
            return null;
        }
        return m_liveLists.get(index);
    }

    public BlackboxInfo getBlackBoxInfo(int index) {
        // Reads m_blackboxLists directly, without loading it if it is still null.
        if( index >= m_blackboxLists.size()) {
            return null;
        }

        return m_blackboxLists.get(index);
    }

    public void clearCheckBox() {
        for (int i = 0; i < m_cameraLists.size(); i++) {
            m_cameraLists.get(i).isChecked = false;
        }
    }

    /**
     * Counts cameras whose isChecked is true; clearCheckBox resets the flag on all of them.
     */
    public int getCountForCheckBox() {
        int count = 0;
        for (int i = 0; i < m_cameraLists.size(); i++) {
            if( m_cameraLists.get(i).isChecked == true ) {
                count++;
            }
        }
        return count;
    }

    /**
     * The index counts checked cameras from 1, because the counter rises before the comparison.
     * With [A unchecked, B checked, C checked], index 2 reaches counter 2 at C and returns C.
     * Index 0 matches at i = 0 before anything is counted, so it returns the first camera whatever
     * its check state.
     */
    public CameraInfo getInChecked(int index) {
        int counter = 0;
        int i = 0;
        CameraInfo ci = null;
        for (i = 0; i < m_cameraLists.size(); i++) {
            ci = m_cameraLists.get(i);
            if( ci.isChecked == true ) {
                counter++;
            }
            if (counter == index) {
                return ci;
            }
        }
        return null;
    }


    /**
     * Starts at 0, the same value as CAMQUERYSTATE_CAMVIEW; the constants below are per-instance
     * finals.
     */
    public int m_isCamQueryState = 0;
    public final int CAMQUERYSTATE_CAMVIEW = 0;
    public final int CAMQUERYSTATE_GETINFO = 1;
    public final int CAMQUERYSTATE_SETINFO = 2;
    public final int CAMQUERYSTATE_GETBSSIDLIST = 3;
    public final int CAMQUERYSTATE_SETBSSID = 4;
    public final int CAMQUERYSTATE_NONE = -1;

    public byte[] m_ChangeInfoCam = new byte[16];
    public byte[] m_ChangeInfoCamPass = new byte[64];

    public int m_rotate_type = 0;
    public int m_rotate_ChangeCounter = 0;

    public boolean m_isRecvAPList = false;

    public boolean m_isCamInfoUpdate = false;
    public boolean m_isSettingAutoPort = false;
    public boolean m_isSettingChangePassword = false;

    /**
     * Takes its starting value from common.IS_RELAY_SERVER_ENABLE when the instance is built.
     */
    public boolean m_isRealyServerEnable = common.IS_RELAY_SERVER_ENABLE;

    public long m_transferIP = 0;
    public long m_transferPort = 0;

    public String m_sMyPublicIP;
    public long m_myPublicIP = 0;
    public int m_myPublicPort = 0;
    public int m_iMyPublicPort = 0;

    public boolean m_isDirectCam = false;

    public int m_camInfoState = 0;

    public boolean m_isRecvSettingLoadData = false;
    public boolean m_isRecvSettingSaveData = false;

    public boolean m_isSettingLoadied = false;
    public boolean m_isBigSize = false;
    public boolean m_isAlerting = false;
    public boolean m_isVibration = false;
    public boolean m_isEditing = false;

    public int m_setting_key_state = 0;

    public int m_selectAPIndex = 0;
    public boolean m_isInnerNetwork = false;

    public String m_ChangeAPInfoStr = "";

    public boolean m_isInternetConneted;

    public int m_retry_Index = 0;
    public int m_retry_Counter = 0;

    public int m_cam_Signal_status = 0;

    public long m_cam_check_time = 0;
    public int m_cam_checked_cnt = 0;

    public boolean m_isRunningScene = false;

    /**
     * Needs setContext first, since FileCache is built from the stored context. Returns null when
     * there is no file or when decoding fails; BitmapFactory returns null for undecodable data.
     * Only FileNotFoundException is logged, and OutOfMemoryError and other exceptions are dropped.
     */
    public Bitmap getCachedImage(String deviceId) {
        FileCache fc = new FileCache( context );

        File f = fc.getFile(deviceId);
        if( f != null ) {
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
                Logging.e(e.toString());
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
        }

        return null;
    }

    public void saveImageForCache( String deviceID, Bitmap bitmap ) {
        FileCache fc = new FileCache( context );

        // 처음 bitmap 을 파일로 저장
        File f = fc.getFile(deviceID);

        // Append is false, so an existing file for the device is overwritten. The image is stored
        // as JPEG at quality 100, and any error, including a null bitmap, is only logged.
        try (FileOutputStream out = new FileOutputStream(f, false)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            Logging.d(e.toString());
        }
    }

}
