/*
 * Keeps the app's small settings in the default SharedPreferences, each under one of the key
 * constants below, through one static getter and setter per value. The store is always looked up
 * from CubeApplication's application context rather than from a passed Context. The class also
 * answers network-type questions, builds a per-device UUID, and maps a resolution index to fixed
 * numbers. loadCubeList is the startup path for camera data: it runs migration when the first
 * cubeInformation row does not record one, which copies JSON lists held in preferences into
 * database tables, then hands every stored row to the CamControlCommon singleton.
 */
package kr.co.welmevia.iotcam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import kr.co.welmevia.iotcam.CubeApplication;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.database.DatabaseManager;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.model.LiveInfoForJSON;
import kr.co.welmevia.iotcam.model.cubeInformation;

import org.json.JSONArray;
import org.json.JSONException;

public class Preferences {
    // **********************************************************************
    // App preferences
    // **********************************************************************
    public static final String CAMERA_LIST                    = "CAMERA_LIST";
    public static final String LIVE_CAMERA_LIST               = "LIVE_CAMERA_LIST";
    static String TAG = Preferences.class.getSimpleName();
    public static final String PREFERENCE                     = "CAM_PREFERENCE";
    public static final String GCMTOCKEN                      = "GCMTOCKEN";
    public static final String LTE_ONOFF                      = "3GLTE_ONOFF";
    public static final String IOT_TYPE                       = "IOT_TYPE";

    public static final String APP_MODE                       = "APP_MODE";
    public static final String TEST_MODE_ON                   = "TEST_MODE_ON";
    public static final String md_delaytime                   = "md_delaytime";
    public static final String md_sensitive                   = "md_sensitive";
    public static final String HDPRIORITY                     = "HDPRIORITY";
    public static final String USE_TCP                        = "USE_TCP";
    public static final String THUMNAIL_MODE                  = "THUMNAIL_MODE";
    public static final String CCTV_LIST_LAST_ROW                  = "CCTV_LIST_LAST_ROW";
    public static final String PUSHTYPE                       = "PUSHTYPE";
    /**
     * Values stored under APP_MODE and IOT_TYPE; MODE_NONE is what getAppMode and getIotType
     * return when nothing has been saved.
     */
    public static final int MODE_NONE                                 = 0;
    public static final int MODE_CUBE                                 = 1;
    public static final int MODE_FLOWER                               = 2;
    public static final int MODE_CUBE_BEAM                                 = 3;
    public static final int MODE_CUBE_IRON                                 = 4;

    /**
     * Eagerly created shared instance; it carries no state, since every field and method used here
     * is static.
     */
    private static Preferences instance = new Preferences();

    public static Preferences getInstance() {
        return instance;
    }

    /**
     * Only MODE_FLOWER gives the flower_name string; every other stored value, including the
     * MODE_NONE default, gives app_name.
     */
    public static String appTitle(){
        int mode = getAppMode();
        if(mode == MODE_FLOWER){
            return CubeApplication.application.getApplicationContext().getString(R.string.flower_name);
        } else {
            return CubeApplication.application.getApplicationContext().getString(R.string.app_name);
        }
    }

    /**
     * True only when there is an active network and its type is TYPE_MOBILE; with no active
     * network the NetworkInfo is null and the answer is false.
     */
    public static boolean isMobile(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connManager.getActiveNetworkInfo();
        if (mobile != null && mobile.getType() == ConnectivityManager.TYPE_MOBILE ) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Accepts an active network of type mobile, Wi-Fi, Ethernet, WiMAX or VPN; a null active
     * network or any other type, such as Bluetooth, yields false.
     */
    public static boolean canComm(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connManager.getActiveNetworkInfo();
        if (mobile != null && (
                mobile.getType() == ConnectivityManager.TYPE_MOBILE
                        || mobile.getType() == ConnectivityManager.TYPE_WIFI
                        || mobile.getType() == ConnectivityManager.TYPE_ETHERNET
                        || mobile.getType() == ConnectivityManager.TYPE_WIMAX
                        || mobile.getType() == ConnectivityManager.TYPE_VPN
        )) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * commit() writes synchronously on the calling thread and its boolean result is ignored; every
     * setter in this class follows the same pattern.
     */
    public static void setIotType(int iottype) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(IOT_TYPE, iottype);
        ed.commit();
    }

    public static int getIotType() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        return prefs.getInt(IOT_TYPE, MODE_NONE);
    }

    public static void setAppMode(int mode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(APP_MODE, mode);
        ed.commit();
    }

    public static int getAppMode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        return prefs.getInt(APP_MODE, MODE_NONE);
    }

    /**
     * Stores the raw switch, which get3GLTEOnOff applies only while the active network is mobile.
     */
    public static void Save3GLTEOnOff(Context context, boolean setting) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(LTE_ONOFF, setting);
        ed.commit();
    }

    /**
     * Returns the stored switch as is, whatever the current network, with false when it was never
     * saved.
     */
    public static boolean get3GLTESetting(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        return prefs.getBoolean(LTE_ONOFF, false);
    }

    public static void setHdpriority(boolean val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(HDPRIORITY, val);
        ed.commit();
    }

    /**
     * Defaults to true when nothing has been stored, unlike the other stored booleans here, which
     * default to false.
     */
    public static boolean isHdPriority() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        // 화질 우선
        return prefs.getBoolean(HDPRIORITY, true);
    }

    /**
     * On a mobile network this returns the saved LTE switch (false if never set); on Wi-Fi, any
     * other type, or no active network it returns true. Example: saved false while on Wi-Fi gives
     * true, saved false while on mobile gives false.
     */
    public static boolean get3GLTEOnOff(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        boolean lte =  prefs.getBoolean(LTE_ONOFF, false);
        if(isMobile(context)) {
            return lte;
        }
        return true;
    }
    public static void setUSETCPOnOff(Context context, boolean setting) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(USE_TCP, setting);
        ed.commit();
    }

    public static boolean getUSETCPOnOff(Context context) {
        return false;
    }

    public static boolean getTestModeOn(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        return prefs.getBoolean(TEST_MODE_ON, false);
    }

    public static void setTestModeOn(Context context, boolean setting) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(TEST_MODE_ON, setting);
        ed.commit();
    }
    public static void SaveThumnailMode(Context context, int setting) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(THUMNAIL_MODE, setting);
        ed.commit();
    }
    /**
     * Returns 0 when no thumbnail mode has been saved; getCctvListLastRow below uses the same 0
     * default.
     */
    public static int getThumnailMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        return prefs.getInt(THUMNAIL_MODE, 0);
    }
    public static void SaveCctvListLastRow(Context context, int setting) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(CCTV_LIST_LAST_ROW, setting);
        ed.commit();
    }
    public static int getCctvListLastRow(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        return prefs.getInt(CCTV_LIST_LAST_ROW, 0);
    }
    /**
     * The migration check runs first so that lists still held only in preferences are in the
     * tables before the queries below read them; it triggers when the cubeInformation table is
     * empty or its first row lacks the migration flag. setContext is called before any entry is
     * added, and all camera entries are added before any live entry. A SQLException stops the load
     * where it occurs and is only printed, so some entries may already have been added.
     */
    public static void loadCubeList(Context context){
        try {
            List<cubeInformation> cameraInformations = DatabaseManager.getInstance().getHelper().getCubeInformationsDao().queryForAll();
            if(cameraInformations.size() <= 0 || !cameraInformations.get(0).getDidDbMigration()){
                migration(context);
            }
            List<CameraInfoForJSON> cameraInfo = DatabaseManager.getInstance().getHelper().getCameraInfoDao().queryForAll();
            CamControlCommon.Instance().setContext(context);
            for(CameraInfoForJSON camInfo : cameraInfo){
                CamControlCommon.Instance().addCameraInfo(camInfo);
            }
            for(LiveInfoForJSON liveInfo : DatabaseManager.getInstance().getHelper().getLiveInfoDao().queryForAll()){
                CamControlCommon.Instance().addLiveInfo(liveInfo);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

////////////////////////////////////////////////////////////////
//DB migration
////////////////////////////////////////////////////////////////
    static void migration(Context context){
        // Copies the CAMERA_LIST and LIVE_CAMERA_LIST arrays into their tables, then sets the
        // migration flag on the first cubeInformation row. The preference strings are left in
        // place, and createIfNotExists skips an element whose id is already in the table.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        String CamList = prefs.getString(CAMERA_LIST, null);
        if(CamList != null){
            try {
                // A malformed string throws JSONException here or while reading an element, which
                // abandons the rest of this list but still lets the live list and the flag below
                // be processed.
                JSONArray array = new JSONArray(CamList);
                if(array.length()>0){
                    // Transient fields are skipped when filling each object, and date fields are
                    // read with the pattern yyyy-MM-dd HH:mm:ss.
                    Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT)
                            .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    for(int i=0; i< array.length(); i++) {
                        CameraInfoForJSON ci = gson.fromJson(array.get(i).toString(), CameraInfoForJSON.class);
                        // A failed insert is printed and skipped, so the remaining elements are
                        // still tried.
                        try {
                            DatabaseManager.getInstance().getHelper().getCameraInfoDao().createIfNotExists(ci);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String LiveList = prefs.getString(LIVE_CAMERA_LIST, null);

        // Same steps as the camera list, with each element read as LiveInfoForJSON into the live
        // table.
        if(LiveList != null){
            try {
                Logging.d("LoadLiveList" + LiveList);
                JSONArray array = new JSONArray(LiveList);
                if(array.length()>0){
                    Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT)
                            .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    for(int i=0; i< array.length(); i++) {
                        LiveInfoForJSON li = gson.fromJson(array.get(i).toString(), LiveInfoForJSON.class);
                        try {
                            DatabaseManager.getInstance().getHelper().getLiveInfoDao().createIfNotExists(li);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The flag is set even when a list was absent or failed to parse, so once this write
        // succeeds loadCubeList no longer calls migration. With no cubeInformation row a new one
        // is created; otherwise only the first row is updated.
        try {
            List<cubeInformation> cameraInformations = DatabaseManager.getInstance().getHelper().getCubeInformationsDao().queryForAll();
            if(cameraInformations.size() <= 0){
                cubeInformation todoinfo = new cubeInformation();
                todoinfo.setDidDbMigration(true);
                DatabaseManager.getInstance().getHelper().getCubeInformationsDao().create(todoinfo);
            } else {
                (cameraInformations.get(0)).setDidDbMigration(true);
                DatabaseManager.getInstance().getHelper().getCubeInformationsDao().createOrUpdate(cameraInformations.get(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void setGcmtocken(Context context, String val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(GCMTOCKEN, val);
        ed.commit();
    }

    /**
     * Returns an empty string, not null, when no token has been stored.
     */
    public static String getGcmtocken(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        return prefs.getString(GCMTOCKEN, "");
    }

    public static void setPushtype(Context context, int val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(PUSHTYPE, val);
        ed.commit();
    }

    /**
     * Falls back to 2 when no push type has been saved.
     */
    public static int getPUSHTYPE(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CubeApplication.application.getApplicationContext());
        return prefs.getInt(PUSHTYPE, 2);
    }
    /**
     * Combines the SIM serial, a device id (getDeviceId below API 26, getImei from 26 to 28) and
     * the Android ID; from API 29 the first two are fixed to "1", so only the Android ID varies,
     * and any null is also replaced by "1". The result is logged with Logging.e before it is
     * returned.
     */
    public static String getUUID(Context context){
        String m_szSimSerial;
        String m_szDeviceId;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (Build.VERSION.SDK_INT < 26) {
            m_szSimSerial = tm.getSimSerialNumber();
            m_szDeviceId = tm.getDeviceId();
        } else if (Build.VERSION.SDK_INT < 29) {
            m_szSimSerial = tm.getSimSerialNumber();
            m_szDeviceId = tm.getImei();
        } else {
            m_szDeviceId = "1";
            m_szSimSerial = "1";
        }

        String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // make a key that is unique
        {
            if(m_szSimSerial == null){
                m_szSimSerial = "1";
            }
            if(m_szDeviceId == null){
                m_szDeviceId = "1";
            }
            if(m_szAndroidID == null){
                m_szAndroidID = "1";
            }
        }
        // The Android ID hash forms the high 64 bits; the low 64 bits hold the device id hash
        // shifted up 32 and ORed with the SIM hash. Example: with all three equal to "1", each
        // hashCode is 49, giving UUID(49, 0x0000003100000031), printed as
        // 00000000-0000-0031-0000-003100000031.
        String m_szDevIDShort = new UUID(m_szAndroidID.hashCode(),
                ((long) m_szDeviceId.hashCode() << 32) | m_szSimSerial.hashCode())
                .toString();
        Logging.e( m_szDevIDShort);
        return m_szDevIDShort;
    }
    /**
     * Indexes 0 and 1 give 10, then 2, 3, 4 and 5 give 8, 6, 4 and 2; any other index, negatives
     * included, falls back to 10.
     */
    public static int getGOPNnum(int res_index){
        int value;
        switch(res_index) {
            case 0:
            case 1:
                value = 10;
                break;
            case 2:
                value = 8;
                break;
            case 3:
                value = 6;
                break;
            case 4:
                value = 4;
                break;
            case 5:
                value = 2;
                break;
            default:
                value = 10;
        }
        return value;
    }
    /**
     * Returns the same value as getGOPNnum for every index.
     */
    public static int getGOPSwitchNum(int res_index){
        int value;
        switch(res_index) {
            case 0:
            case 1:
                value = 10;
                break;
            case 2:
                value = 8;
                break;
            case 3:
                value = 6;
                break;
            case 4:
                value = 4;
                break;
            case 5:
                value = 2;
                break;
            default:
                value = 10;
        }
        return value;
    }
    /**
     * Rises by 6 from -12 at indexes 0 and 1 to 12 at index 5 (2 gives -6, 3 gives 0, 4 gives 6);
     * any other index falls back to -12, like index 0.
     */
    public static int getGOPSmartROI(int res_index){
        int value;
        switch(res_index) {
            case 0:
            case 1:
                value = -12;
                break;
            case 2:
                value = -6;
                break;
            case 3:
                value = 0;
                break;
            case 4:
                value = 6;
                break;
            case 5:
                value = 12;
                break;
            default:
                value = -12;
        }
        return value;
    }
}
