/*
 * Lets the user tick cameras in a two-column grid and link them to one IoT device, then saves and
 * closes. The IOTVIEWMODE extra picks the target: 0 means a 433 item stored with a camera, found
 * from the SERIAL and IOTDEVID extras. Any other value, including a missing extra, means a Tuya
 * device looked up by TUYAIOTDEVID. The checked state lives in the camera list of the shared
 * CamControlCommon singleton; it is cleared on create and read back when the OK menu item is
 * chosen. Leaving by back or home saves nothing.
 */
package kr.co.welmevia.iotcam.IOT;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.bean.DeviceBean;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.adapters.iotGridviewAdapter;
import kr.co.welmevia.iotcam.baseActivity;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.model.Iot433Item;

public class MultiIoTSelectActivity extends baseActivity {
    String TAG = "MultiIoTSelectActivity";

    CamControlCommon camControlCommon;
    iotGridviewAdapter cctvGridviewAdapter;
    GridView gridView;

    /**
     * Only the fields for the active mode are filled: in Tuya mode cameraInfo and iot433Item stay
     * null, and in 433 mode deviceBean is set to null.
     */
    public CameraInfo cameraInfo;
    public Iot433Item iot433Item;
    public DeviceBean deviceBean;

    boolean canRefresh = true;
    public String serial;
    public String TuyaIOTDevid;

    public  int iotViewMode=-1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_iot_select);

        if (Build.VERSION.SDK_INT >= 21) {
            // 이 엑티비티만 전용으로 상태바 색상을 변경해준다.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.Black));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // A missing extra yields -1, which falls into the Tuya branch.
        iotViewMode=getIntent().getIntExtra("IOTVIEWMODE",-1);
        if(iotViewMode==0) {

            serial = getIntent().getStringExtra("SERIAL");
            String IOT433Name = getIntent().getStringExtra("IOTDEVID");

            cameraInfo = CamControlCommon.Instance().getCameraInfo(serial);
            iot433Item = CameraInfoForJSON.getIoT433ItemInCameraInfo(serial, IOT433Name);
            // The title is set but its display is turned off, so the toolbar shows only its custom
            // view area.
            getSupportActionBar().setTitle(iot433Item.getName());
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            deviceBean = null;
        }
        else
        {
            getSupportActionBar().setTitle("IOT 센서 매니저");
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            TuyaIOTDevid=getIntent().getStringExtra("TUYAIOTDEVID");
            deviceBean = TuyaUser.getDeviceInstance().getDev(TuyaIOTDevid);
        }

        camControlCommon = CamControlCommon.Instance();
        camControlCommon.setContext(getApplicationContext());
        // Runs on the shared singleton before the grid adapter is created, so the adapter reads
        // the state left by clearCheckBox.
        camControlCommon.clearCheckBox();
        updateListView();
        gridView=findViewById(R.id.cctv_grid_view);
        gridView.setNumColumns(2);

        // The adapter receives this activity; the grid's two columns are set just above.
        cctvGridviewAdapter = new iotGridviewAdapter( this);
        gridView.setAdapter(cctvGridviewAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.multiiotselect_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem  item) {
        int id = item.getItemId();

        if( id == android.R.id.home ) {
            finish();
            return true;
        }
        // Only the OK item saves, using the mode read in onCreate; both save methods end by
        // calling finish.
        if (id == R.id.action_multiiotselect_ok) {
            if(iotViewMode==0)
                saveCameraToIoT433();
            else
                saveCameraToTuyaIoT();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without saving any checked state.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    void updateListView() {
        if( !canRefresh ) return;

    }

    /**
     * Rebuilds the 433 item's camera list from scratch. The list is cleared, each checked camera's
     * decSerialNum is added in list order, and the result is written with modifyIoT433Item.
     * Cameras left unchecked therefore lose their link.
     */
    void saveCameraToIoT433() {
        iot433Item.clearCameraList();

        // save camera information
        for (int i = 0; i < camControlCommon.m_cameraLists.size(); i++) {
            CameraInfo currentCamera = camControlCommon.getInfo(i);
            if (currentCamera.isChecked()) {
                iot433Item.setCameraInList(currentCamera.decSerialNum());
            }
        }
        CameraInfoForJSON.modifyIoT433Item(iot433Item);
        finish();
    }

    /**
     * Applies changes one camera at a time instead of rebuilding. A checked camera gets a Tuya
     * link only if isExistInCameraInfo reports none for this device, so an already linked camera
     * is not added twice. An unchecked camera has its link for this device removed. Nothing is
     * cleared first.
     */
    void saveCameraToTuyaIoT() {
        CameraInfo currentCamera;
        for (int i = 0; i < camControlCommon.m_cameraLists.size(); i++) {
            currentCamera = camControlCommon.getInfo(i);
            if (currentCamera.isChecked()) {
                if(!CameraInfoForJSON.isExistInCameraInfo(currentCamera.decSerialNum(),deviceBean))
                    CameraInfoForJSON.addTuyaIoTItem(CameraInfoForJSON.getCameraInfo(currentCamera.decSerialNum()),deviceBean);

            }
            else
            {
                CameraInfoForJSON.removeTuyaIotItem(CameraInfoForJSON.getTuyaIoTItemInCameraInfo(currentCamera.decSerialNum(),deviceBean));
            }
        }
        finish();
    }


}
