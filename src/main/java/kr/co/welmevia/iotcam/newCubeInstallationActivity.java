/*
 * Presents the setup menu as two grids, one of camera types and one of IoT device types, and
 * routes each tap to the matching setup flow. initUI fills both grids from paired string and image
 * resource arrays. Its click handlers store the chosen mode or device type in Preferences before
 * starting the next screen, or hand off to the Tuya login or home screen. A local broadcast
 * receiver made in onCreate is registered only while the activity is resumed and shows a push
 * dialog for RECEIVE_PUSH. Each resume also reloads the cube list.
 */
package kr.co.welmevia.iotcam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tuya.smart.android.LoginActivity;
import com.tuya.smart.android.utils.ActivityUtils;
import com.tuya.smart.android.utils.LoginHelper;
import com.tuya.smart.sdk.TuyaUser;

import kr.co.welmevia.iotcam.Settings.NVR.NVRSetting_Step_1;
import kr.co.welmevia.iotcam.Settings.cctvRegStep0;
import kr.co.welmevia.iotcam.adapters.gridIotItemAdapter;
import kr.co.welmevia.iotcam.blackbox.setting.BlackboxWizardStep1Activity;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.pushDlg;

public class newCubeInstallationActivity extends baseActivity {


    public static final int INTRO_RESULT = 102;

    @BindView(R.id.cameraGridView)
    GridView cameraGridView;
    @BindView(R.id.iotGridView)
    GridView iotGridView;

    gridIotItemAdapter iotItemAdapter;
    gridIotItemAdapter bleItemAdapter;

    String[] cameraList;
    String[] iotList;
    TypedArray cameraImgList;
    TypedArray iotImgList;
    CamControlCommon camControlCommon;
    TextView tvBlackBox;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cube_installation);


        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.new_ui_setup);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The singleton is given the application context rather than this activity.
        camControlCommon = CamControlCommon.Instance();
        camControlCommon.setContext(getApplicationContext());

        // This must run after setContentView so the two @BindView grids can be found; initUI uses
        // them right after.
        ButterKnife.bind(this);

        initUI();

        // Only RECEIVE_PUSH is acted on; registrationComplete broadcasts reach this receiver and
        // are ignored.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("RECEIVE_PUSH".equals(intent.getAction())) {
                    pushDlg.processPush(getApplicationContext(), intent.getStringExtra("data"));
                }
            }
        };
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow goes through ActivityUtils.back, while the system back key in
            // onBackPressed simply finishes.
            ActivityUtils.back(this);
            return true;

        } else {

            return super.onOptionsItemSelected(menuItem);
        }
    }

    void initUI(){



        // Each label array is matched by index with its image array, so camera_setup_list and
        // camera_setup_img_list must line up entry for entry, and so must the iot pair.
        cameraList = getResources().getStringArray(R.array.camera_setup_list);
        cameraImgList = getResources().obtainTypedArray(R.array.camera_setup_img_list);

        iotList = getResources().getStringArray(R.array.iot_setup_list);
        iotImgList = getResources().obtainTypedArray(R.array.iot_setup_img_list);

        // iotItemAdapter backs the camera grid and bleItemAdapter backs the IoT grid.
        iotItemAdapter = new gridIotItemAdapter(newCubeInstallationActivity.this, cameraList, cameraImgList);
        cameraGridView.setAdapter(iotItemAdapter);
        bleItemAdapter = new gridIotItemAdapter(newCubeInstallationActivity.this, iotList, iotImgList);
        iotGridView.setAdapter(bleItemAdapter);

        cameraGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Positions 0 to 2 set an app mode (0 to 1, 1 to 3, 2 to 4) and all open the
                // cctvRegStep0 wizard. Position 3 opens NVR setup and 4 opens the blackbox wizard.
                // Any other position does nothing, so a new camera_setup_list entry needs a branch
                // here.
                if(position >= 0 && position <=2) {
                    if (position == 0) {
                        Preferences.setAppMode(1);
                    } else if (position == 1) {
                        Preferences.setAppMode(3);
                    } else if (position == 2) {
                        Preferences.setAppMode(4);
                    }
                    startActivity(new Intent(newCubeInstallationActivity.this, cctvRegStep0.class));
                }
                else if (position == 3) {
                    Intent intent = new Intent(newCubeInstallationActivity.this, NVRSetting_Step_1.class);
                    startActivity(intent);
                }
                else if (position == 4) {
                    Intent intent = new Intent(newCubeInstallationActivity.this, BlackboxWizardStep1Activity.class);
                    // The wizard receives BLACKBOX=true as an extra.
                    intent.putExtra("BLACKBOX", true);
                    startActivity(intent);
                }



            }
        });



        iotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int id, long position) {
                // Positions 0 to 4 store an IoT type (0 to 3, 1 to 4, 2 to 7, 3 to 8, 4 to 6). All
                // of them open the main screen in Iot433Mode, which is passed as the enum ordinal.
                if(id >= 0 && id <=4) {

                    if (id == 0) {
                        Preferences.setIotType(3);
                    } else if (id == 1) {
                        Preferences.setIotType(4);
                    } else if (id == 2) {
                        Preferences.setIotType(7);
                    } else if (id == 3) {
                        Preferences.setIotType(8);
                    } else if (id == 4) {
                        Preferences.setIotType(6);
                    }

                    Intent intent = new Intent(newCubeInstallationActivity.this, cctvMainActivity.class);
                    intent.putExtra("VIEWMODE", cctvMainActivity.ViewMode.Iot433Mode.ordinal());
                    startActivity(intent);

                }
                else if (id == 5) {
                    // tuya smart
                    if (TuyaUser.getUserInstance().isLogin()) {
                        LoginHelper.afterLogin();
                        ActivityUtils.gotoHomeActivity(newCubeInstallationActivity.this, 1);
                    } else {
                        ActivityUtils.gotoActivity(newCubeInstallationActivity.this, LoginActivity.class, 0, true, 1);
                    }
                }
                else if (id == 6) {
                    // tuya smart
                    if (TuyaUser.getUserInstance().isLogin()) {
                        LoginHelper.afterLogin();
                        ActivityUtils.gotoHomeActivity(newCubeInstallationActivity.this, 0);
                    } else {
                        ActivityUtils.gotoActivity(newCubeInstallationActivity.this, LoginActivity.class, 0, true, 0);
                    }
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is registered once per filter and removed from both with one call in
        // onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RECEIVE_PUSH"));

        // Runs on every resume, including returns from the setup screens started here.
        Preferences.loadCubeList(this);

    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
