/*
 * Activity that shows the user's cameras in a list and, from a tapped or multi-selected camera,
 * opens single view, multi view, motion-alarm history or sensor-manager screens. The VIEWMODE
 * extra picks one ViewMode; onCreate uses it to choose which CamControlCommon list feeds the
 * RecyclerView adapter, and the click callbacks branch on it. In camera mode, onResume starts a
 * self-rescheduling 10-second poll of each camera's online state and registers a connectivity
 * receiver, and onPause must undo both. A two-column grid for picking several cameras replaces the
 * list when changeButton(true) runs, and back and home first return from that grid. Removing a
 * camera opens an HTTP tunnel, sends device info through it, tears the tunnel down on reply, then
 * runs a server cleanup request in the background.
 */
package kr.co.welmevia.iotcam;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import kr.co.welmevia.iotcam.Settings.IOT433SensorManagerActivity;
import kr.co.welmevia.iotcam.Settings.cctvAddWizardStep0;
import kr.co.welmevia.iotcam.Settings.cctvAddWizardStep1;
import kr.co.welmevia.iotcam.Settings.cctvAddWizardStep2;
import kr.co.welmevia.iotcam.adapters.cctvGridviewAdapter;
import kr.co.welmevia.iotcam.adapters.cctvListAdapter;
import kr.co.welmevia.iotcam.adapters.cctvListCallback;
import kr.co.welmevia.iotcam.adapters.cctvViewHolder;
import kr.co.welmevia.iotcam.adapters.cctvViewTouchHelperCallback;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.Iot433Item;
import kr.co.welmevia.iotcam.model.TuyaIoTItem;
import kr.co.welmevia.iotcam.protocol.historyManager;
import kr.co.welmevia.iotcam.tunnelclient.tunnelclientcallback;
import kr.co.welmevia.iotcam.utils.CubeEnc;
import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cctvMainActivity extends baseActivity implements cctvListCallback {

    String TAG = "cctvMainActivity";
    RecyclerView mListView;
    LinearLayoutManager linearLayoutManager;
    FloatingActionButton fab;
    /**
     * Only ever cancelled and cleared in stopAliveTimer; the periodic camera polling itself runs
     * through handler and mRunnable.
     */
    Timer aliveTimer;
    cctvGridviewAdapter cctvGridviewAdapter;
    cctvListAdapter cctvListAdapter;
    ItemTouchHelper itemTouchHelper;
    Button buttonEdit, buttonOK;
    ImageButton buttonCancel;
    ImageButton button1View, button2View, button4View;
    GridView gridView;
    CamControlCommon camControlCommon;
    /**
     * When false, updateListView returns at once, leaving the adapter's list and display
     * untouched.
     */
    boolean canRefresh = true;
    boolean isMultiView = false;

    /**
     * Request code for the add-camera wizard in both startActivityForResult paths; its value 100
     * is what the literal case 100 in onActivityResult matches.
     */
    public static int ADD_CCTV_RESULT = 100;
    public static final int MODIFY_CCTV_RESULT = 101;
    /**
     * For this request, onActivityResult finishes this activity when the returned result code is 0
     * (Activity.RESULT_CANCELED).
     */
    public static final int INTRO_RESULT = 102;

    /**
     * The ordinal of each constant travels as the int VIEWMODE extra and onCreate maps it back by
     * comparing ordinals, so reordering or inserting constants changes what extras already sent by
     * callers mean.
     */
    public enum ViewMode {
        cctvCameraMode,
        MotionMode,
        Iot433Mode,
        Iot433CameraMode,
        TuyaIoTCameraMode;
    };

    /**
     * Stays cctvCameraMode when the VIEWMODE extra is missing or holds an ordinal that matches no
     * constant.
     */
    public ViewMode viewMode_2 = ViewMode.cctvCameraMode;
    /**
     * Korean-locale pattern spanning year down to seconds; used only by getDateTimeString for the
     * time stamp drawn on bitmaps.
     */
    private static final SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy년 MM월 dd일 HH시mm분 ss초", Locale.KOREA);

    /**
     * Setup order matters: the view mode is read before the toolbar title and list source are
     * chosen, the list adapter exists before updateListView and initCustomActionBar use it, and
     * the grid adapter exists before changeButton inside initCustomActionBar can notify it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctv_main);

        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, which is why both flag calls precede it.
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.Black));
        }

        Intent it = getIntent();
        // Missing extra falls back to cctvCameraMode's ordinal, so a plain launch behaves as
        // camera mode.
        int nViewMode = it.getIntExtra("VIEWMODE", ViewMode.cctvCameraMode.ordinal());

        // Each ordinal is compared in turn; for example an extra equal to Iot433Mode.ordinal()
        // selects Iot433Mode, while a value beyond the last constant matches nothing and keeps the
        // default.
        if( nViewMode == ViewMode.cctvCameraMode.ordinal()) {
            viewMode_2 = ViewMode.cctvCameraMode;
        }
        else if( nViewMode == ViewMode.MotionMode.ordinal()) {
            viewMode_2 = ViewMode.MotionMode;
        }
        else if( nViewMode == ViewMode.Iot433Mode.ordinal() )
        {
            viewMode_2 = ViewMode.Iot433Mode;
        }
        else if( nViewMode == ViewMode.Iot433CameraMode.ordinal() )
        {
            viewMode_2 = ViewMode.Iot433CameraMode;
        }
        else if( nViewMode == ViewMode.TuyaIoTCameraMode.ordinal())
            viewMode_2 = ViewMode.TuyaIoTCameraMode;

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar); //To mention that the toolbar used within the activity is this
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64); //changes app bar's navigation (back) icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //to mention back arrow is to be shown
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Motion and both IoT 433 modes show a text title; camera and TuyaIoTCameraMode hide it,
        // camera mode because its custom action bar view fills the bar instead.
        if(viewMode_2 == ViewMode.MotionMode) {
            getSupportActionBar().setTitle(getString(R.string.MOTION_ALARM));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        else if(viewMode_2 == ViewMode.Iot433Mode || viewMode_2 == ViewMode.Iot433CameraMode) {
            getSupportActionBar().setTitle(getString(R.string.IOT_SENSOR_MANAGER));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        else {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The CamControlCommon object from Instance() holds the camera lists, camera map,
        // check-box selection and multi-view mode read throughout this class; it is given the
        // application context, not this activity.
        camControlCommon = CamControlCommon.Instance();
        camControlCommon.setContext(getApplicationContext());

        showGuideForAdd();

        // fab
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The add button starts visible only when the app mode preference is 2; the mode branches
        // below hide it again for every mode except cctvCameraMode.
        if (Preferences.getAppMode() == 2) {
            fab.show();
        } else {
            fab.hide();
        }

        // list view
        mListView = (RecyclerView) findViewById(R.id.listViewCctv);
        linearLayoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(linearLayoutManager);
        cctvListAdapter = new cctvListAdapter(this);

        // Picks the list source per mode: motion mode uses getMyCubeList, IoT 433 mode and camera
        // mode use m_cameraLists, and the two device-bound modes filter cameras by the id extra.
        // Those ids are kept in fields so the click handlers can rebuild the same filtered list
        // and index it by row position.
        if(viewMode_2 == ViewMode.MotionMode) {
            fab.hide();
            cctvListAdapter.setCamaraList(camControlCommon.getMyCubeList());
        }
        else if(viewMode_2 == ViewMode.Iot433Mode) {
            fab.hide();
            it = getIntent();
            cctvListAdapter.setCamaraList(camControlCommon.m_cameraLists);
        }
        else if(viewMode_2 == ViewMode.Iot433CameraMode){
            fab.hide();
            it = getIntent();
            iot433ItemDevId = it.getStringExtra("IOT433ITEMDEVID");
            List<CameraInfo> ciList = Iot433Item.getCameraListWithIoT447DevId(iot433ItemDevId);
            cctvListAdapter.setCamaraList(ciList);
        }
        else if(viewMode_2 == ViewMode.TuyaIoTCameraMode) {
            fab.hide();
            it = getIntent();
            TuyaDevId = it.getStringExtra("TUYAIOTDEVID");
            List<CameraInfo> ciList = TuyaIoTItem.getCameraListWithTuyaDevId(TuyaDevId);
            cctvListAdapter.setCamaraList(ciList);
        }
        else
            cctvListAdapter.setCamaraList(camControlCommon.m_cameraLists);

        // The touch helper drives drag and swipe on the list through the adapter's callback;
        // onStartDrag below hands row drags to this same helper.
        cctvViewTouchHelperCallback callback = new cctvViewTouchHelperCallback(cctvListAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mListView);
        mListView.setAdapter(cctvListAdapter);
        // In camera mode this may immediately replace the list just set with only the camera
        // matching the connected cube access point.
        updateListView();

        // grid view

        gridView = (GridView)findViewById(R.id.cctv_grid_view);
        // Two columns for the multi-select grid, which stays hidden until changeButton(true) swaps
        // it in for the list.
        gridView.setNumColumns(2);
        cctvGridviewAdapter = new cctvGridviewAdapter(this);
        gridView.setAdapter(cctvGridviewAdapter);

        // Applies the full-screen or action-bar state for the starting orientation, since
        // onConfigurationChanged only reacts to later changes.
        doChangeView(getResources().getConfiguration().orientation);

        // Only camera mode gets the custom action bar with view, edit, OK and cancel buttons;
        // other modes call initCustomActionBar(null), so those button fields stay null.
        if( viewMode_2 == ViewMode.cctvCameraMode) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.main_custom_actionbar, null);
            getSupportActionBar().setCustomView(mCustomView);

            // Zeroing the parent toolbar's content insets and re-setting the view with
            // MATCH_PARENT params lets the custom bar span the whole toolbar width.
            Toolbar parent = (Toolbar) mCustomView.getParent();
            parent.setContentInsetsAbsolute(0, 0);

            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            getSupportActionBar().setCustomView(mCustomView, params);

            // setup buttons
            initCustomActionBar(mCustomView);

            // fab
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the add-camera flow, going through the camera permission check first
                    // on newer platforms.
                    startBarcodecaptureActivity();
                }
            });

        } else {
            initCustomActionBar(null);
        }

    }

    //animation asynchornousTask
    void setanimation(ImageView aniView, boolean state){
        setanimation(state, "");
    }

    /**
     * Looks up the custom bar's buttons when a view is given, forces list mode with
     * changeButton(false), then wires the button listeners. With a null view only changeButton
     * runs, relying on its button1View null check.
     */
    void initCustomActionBar(View customView) {

        // find button ref.
        if(customView != null) {
            button1View = (ImageButton) customView.findViewById(R.id.button_actionbar_view1);
            button2View = (ImageButton) customView.findViewById(R.id.button_actionbar_view2);
            button4View = (ImageButton) customView.findViewById(R.id.button_actionbar_view4);
            buttonOK = (Button) customView.findViewById(R.id.button_actionbar_ok);
            buttonCancel = (ImageButton) customView.findViewById(R.id.button_actionbar_cancel);
            buttonEdit = (Button) customView.findViewById(R.id.button_actionbar_edit);
        }
        changeButton(false);

        if(customView != null) {
            // In list mode only the four-view and edit buttons stay visible; the one- and two-view
            // buttons are hidden here and again by every changeButton call, so view4 is in
            // practice the entry into multi-select.
            button1View.setVisibility(View.GONE);
            button2View.setVisibility(View.GONE);

            button1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each view button records the chosen layout in ccevViewMode and then switches
                    // to the selection grid with a cleared check-box set.
                    camControlCommon.ccevViewMode = CamControlCommon.viewMode.view1;
                    changeButton(true);
                }
            });

            button2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    camControlCommon.ccevViewMode = CamControlCommon.viewMode.view2;
                    changeButton(true);
                }
            });

            button4View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    camControlCommon.ccevViewMode = CamControlCommon.viewMode.view4;
                    changeButton(true);
                }
            });

            buttonEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Edit does nothing while no camera is stored.
                    if (camControlCommon.m_cameraLists.size() <= 0)
                        return;

                    // isOpen(0) stands for "list is in edit mode": when true the rows are closed,
                    // the label returns to edit and polling is restarted if stopped; otherwise the
                    // label becomes done and swipe controls are shown.
                    if (cctvListAdapter.isOpen(0)) {
                        setupAliveTimeout(500);
                        buttonEdit.setText(getString(R.string.CUBE_MENU_EDIT));
                        showSwipeTimer(100, false);
                    } else {
                        buttonEdit.setText(getString(R.string.CUBE_MENU_DONE));
                        showSwipeTimer(100, true);
                    }
                }
            });

            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirms the grid selection and opens the matching single, two or four
                    // camera view.
                    showCctvView();
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves the grid without opening anything and returns to the list.
                    changeButton(false);
                }
            });

        }

    }

    /**
     * The number of checked cameras decides the screen, compared against the ordinals of
     * CamControlCommon.viewMode.view1 and view2: equal to view1's ordinal opens one camera, up to
     * view2's opens two-view, and anything larger opens four-view. getInChecked takes 1-based slot
     * numbers; the multi-view launchers pass an empty serial for a null slot.
     */
    void showCctvView()
    {
        // With nothing checked, a toast is shown and no screen opens.
        if(camControlCommon.getCountForCheckBox() < 1) {
            showToast(String.format("멀티 화면 보기 모드입니다. 선택된 Cam이 없습니다.", camControlCommon.ccevViewMode.ordinal()));
            return;
        }

        if(camControlCommon.getCountForCheckBox()  == CamControlCommon.viewMode.view1.ordinal()) {
            CameraInfo info = camControlCommon.getInChecked(1);
            showDlgForPermission(info);
        }
        else if(camControlCommon.getCountForCheckBox() <= CamControlCommon.viewMode.view2.ordinal()) {
            CameraInfo info1 = camControlCommon.getInChecked(1);
            CameraInfo info2 = camControlCommon.getInChecked(2);
            showDlgForPermissionFor2View(info1, info2);
        } else {
            CameraInfo info1 = camControlCommon.getInChecked(1);
            CameraInfo info2 = camControlCommon.getInChecked(2);
            CameraInfo info3 = camControlCommon.getInChecked(3);
            CameraInfo info4 = camControlCommon.getInChecked(4);
            showDlgForPermissionFor4View(info1, info2, info3, info4);
        }

    }

    /**
     * Switches between list mode (select false) and grid selection mode (select true). Being
     * connected to a cube access point always forces list mode, and any open swipe edit is closed
     * first.
     */
    void changeButton(boolean select) {

        if (WifiInfomation.isConnectCubeAP(this)) {
            select = false;
        }

        if (cctvListAdapter.isOpen(0)) {
            buttonEdit.setText(getString(R.string.CUBE_MENU_EDIT));
            showSwipeTimer(100, false);
        }

        // button1View stands for all custom bar buttons; it is null outside camera mode, where
        // only the list and grid visibility below change.
        if (button1View != null) {
            button1View.setVisibility(View.GONE);
            button2View.setVisibility(View.GONE);
            button4View.setVisibility(select == true ? View.GONE : View.VISIBLE);
            buttonEdit.setVisibility(select == true ? View.GONE : View.VISIBLE);
            buttonOK.setVisibility(select == true ? View.VISIBLE : View.GONE);
            buttonCancel.setVisibility(View.GONE);
        }

        // Entering selection clears earlier check boxes and redraws the grid, so a previous pick
        // does not carry over into showCctvView.
        if (select)
        {
            camControlCommon.clearCheckBox();
            cctvGridviewAdapter.notifyDataSetChanged();
        }

        // List and grid are always shown exclusively; home and back test the grid's visibility to
        // decide between leaving the grid and finishing.
        mListView.setVisibility(select == true ? View.GONE : View.VISIBLE);
        gridView.setVisibility(select == true ? View.VISIBLE : View.GONE);
    }

    /**
     * Home finishes the activity from list mode but only returns to the list from the grid, and
     * returns true without calling super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id)
        {
            case android.R.id.home: {
                if( gridView.getVisibility() == View.GONE ) {
                    finish();
                }
                else
                    changeButton(false);
            } return true;

            // Menu counterpart of the edit button: toggles edit mode and swaps the item title
            // between edit and done, then falls through to the default handling.
            case R.id.action_main_edit:

                if(cctvListAdapter.isOpen(0)) {
                    setupAliveTimeout(500);
                    item.setTitle(getString(R.string.CUBE_MENU_EDIT));
                    showSwipeTimer(500, false);
                } else {
                    item.setTitle(getString(R.string.CUBE_MENU_DONE));
                    showSwipeTimer(500, true);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On return from any started activity: leave edit mode, rebind the context, let
     * CamControlCommon reassign positions, and redraw, since the child screen may have added,
     * changed or removed cameras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(cctvListAdapter.isOpen(0)) {
            buttonEdit.setText(getString(R.string.CUBE_MENU_EDIT));
            showSwipeTimer(100, false);
        }

        camControlCommon.setContext(getApplicationContext());
        camControlCommon.reAssingPos();
        updateListView();

        switch(requestCode)
        {
            case INTRO_RESULT:
                // A result code of 0 from the intro screen ends this activity too.
                if(resultCode == 0){
                    finish();
                }
                break;
            case MODIFY_CCTV_RESULT:
                break;
            case 100:
                break;
        }

        showGuideForAdd();
    }

    /**
     * In camera mode, back steps out one level at a time: first out of edit mode if cameras exist,
     * then out of the grid, and only then finishes; other modes use the default back handling.
     */
    @Override
    public void onBackPressed() {

        if( viewMode_2 == ViewMode.cctvCameraMode )
        {
            if(camControlCommon.m_cameraLists.size() > 0 && cctvListAdapter.isOpen(0)) {
                buttonEdit.setText(getString(R.string.CUBE_MENU_EDIT));
                showSwipeTimer(100, false);
            }
            else {
                if( gridView.getVisibility() == View.GONE ) {
                    finish();
                }
                else
                    changeButton(false);
            }
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Runs each time the screen returns to the front, so the stored cube list is reloaded from
     * preferences before redraws.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Preferences.loadCubeList(this);

        if( viewMode_2 == ViewMode.MotionMode )
        {
            // Motion mode fetches alarm counts off the main thread; the task's onPostExecute
            // redraws the list when done.
            new refreshMotionAlarmCountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        cctvGridviewAdapter.notifyDataSetChanged();

        if(viewMode_2 == ViewMode.cctvCameraMode) {
            // Starts the 10-second online poll; it is a no-op if the poll is already scheduled.
            setupAliveTimeout(0);
            // check add cube
            if (WifiInfomation.isConnectCubeAP(this)) {
                // Connected to a cube's access point whose MAC matches no stored camera: offer to
                // add that cube.
                CameraInfo info = camControlCommon.getCameraInfo(WifiInfomation.getCurrentMac(this));
                if (info == null) {
                    showDlgForAddCube();
                }
            }

            // The receiver is registered only in camera mode; onPause unregisters it only there.
            connectionChanged();
        }
    }

    /**
     * Must mirror onResume: the receiver is unregistered only in camera mode because only there
     * was it registered, and polling stops so no network calls run while hidden.
     */
    @Override
    protected void onPause() {

        if (viewMode_2 == ViewMode.cctvCameraMode)
            unregisterReceiver(connectionBroadcastReceiver);
        stopAliveTimer();
        super.onPause();
    }

    /**
     * Created on first use and reused across every resume cycle, so the same instance is
     * registered and unregistered each time.
     */
    private BroadcastReceiver connectionBroadcastReceiver = null;

    /**
     * Registers for connectivity broadcasts; each one redraws the list on the UI thread, where
     * camera mode may switch between the full list and the single access-point camera.
     */
    void connectionChanged() {
        if (connectionBroadcastReceiver == null) {
            connectionBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateListView();
                        }
                    });
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionBroadcastReceiver, filter);
    }

    /**
     * Only camera mode changes the list source here: on a cube access point the list holds just
     * the camera whose id is that MAC, or is empty if none matches; otherwise the full
     * m_cameraLists. Other modes keep the list set in onCreate and are only redrawn.
     */
    void updateListView() {

        if (!canRefresh)
            return;

        if (viewMode_2 == ViewMode.cctvCameraMode) {
            if (WifiInfomation.isConnectCubeAP(this)) {
                String cubeID = WifiInfomation.getCurrentMac(this);
                CameraInfo info = camControlCommon.getCameraInfo(cubeID);
                List<CameraInfo> cameraList = new ArrayList<>();
                if (info != null) {
                    cameraList.add(info);
                    cctvListAdapter.setCamaraList(cameraList);
                } else {
                    cctvListAdapter.setCamaraList(cameraList);
                }

            } else {
                cctvListAdapter.setCamaraList(camControlCommon.m_cameraLists);
            }
        }
        cctvListAdapter.notifyDataSetChanged();

    }

    /**
     * Formats the current time with mDateTimeFormat.
     */
    private String getDateTimeString() {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        String nowTime = mDateTimeFormat.format(gregorianCalendar.getTime());
        return nowTime;
    }

    /**
     * Copies the source into a new ARGB_8888 bitmap so drawing works even when the source is
     * immutable, then writes the time in red 30-pixel text at x 20 with its baseline 20 pixels
     * above the bottom; a 480-pixel-high image gets the baseline at y 460. Null input gives null.
     */
    Bitmap drawCurrentTimeonBitmap(Bitmap bitmap) {
        if( bitmap == null )
            return null;

        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(30);
        paint.setAntiAlias(true);

        String sTime = getDateTimeString();

        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawText(sTime, 20, bitmap.getHeight()-20, paint);

        return mutableBitmap;
    }

    /**
     * Same copy-and-draw as the time stamp, but the title's baseline sits at y 40, so the 30-pixel
     * text clears the top edge.
     */
    Bitmap drawTitleonBitmap(Bitmap bitmap, String sTitle) {
        if( bitmap == null )
            return null;

        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(30);
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawText(sTitle, 20, 40, paint);

        return mutableBitmap;
    }

    /**
     * The work is posted to the UI thread, because adapter row state may only change there. It
     * applies show to every row, and when hiding also closes all open items so the list leaves
     * edit mode.
     */
    synchronized void showSwipeTimer(long delay, final boolean show) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < cctvListAdapter.getCount(); i++)
                    cctvListAdapter.showSwipe(i, show);
                if (!show)
                    cctvListAdapter.closeAllItems();
            }
        });

    }

    /**
     * Clearing mRunnable is what lets setupAliveTimeout schedule a new poll later; removing
     * callbacks drops the pending rescheduled run.
     */
    public void stopAliveTimer() {
        if (aliveTimer != null) {
            aliveTimer.cancel();
            aliveTimer = null;
        }
        if( mRunnable != null )
            handler.removeCallbacks(mRunnable);
        mRunnable = null;
    }

    /**
     * A non-null mRunnable means a poll is scheduled or running; setupAliveTimeout and
     * stopAliveTimer both depend on this.
     */
    Handler handler;
    Runnable mRunnable;

    /**
     * Camera mode only, and only one poll at a time. The Handler is created on the calling
     * thread's looper, the main thread here. Each run checks every entry of m_cameraMap and then
     * reposts itself after 10000 ms; the first run comes 10 ms after scheduling.
     */
    public void setupAliveTimeout(long milliseconds) {

        if(viewMode_2 != ViewMode.cctvCameraMode) {
            return;
        }

        if (mRunnable != null)
            return;

        handler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // 반복될 코드

                for (final Map.Entry<String, CameraInfo> entry : camControlCommon.m_cameraMap.entrySet()) {

                    // Both checks are independent of the entry, so with communication disabled or
                    // while on a cube access point every camera is skipped in that round, though
                    // the round still reschedules.
                    if (Preferences.canComm(getApplicationContext()) == false) {
                        continue;
                    } else if (WifiInfomation.isConnectCubeAP(getApplicationContext())) {
                        continue;
                    }

                    final String key = entry.getKey();


                    // Each camera is queried on its own; whatever the answer, both adapters are
                    // redrawn on the UI thread so the online state shown follows the updated
                    // camera info.
                    cameraRequest.cctvOnline(entry.getValue(), cctvMainActivity.this, new cameraRequest.Callback() {
                        @Override
                        public void onResponse(Boolean valid, Boolean active) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cctvGridviewAdapter.notifyDataSetChanged();
                                    cctvListAdapter.notifyDataSetChanged();
                                }
                            });

                        }

                        @Override
                        public void onResponse(Boolean valid, String extIP) {
                            // do nothing
                        }

                        @Override
                        public void onResponse(Boolean valid, int channels) {
                            // do nothing
                        }

                    });
                }

                // Reposting this same runnable object keeps the loop alive and lets
                // handler.removeCallbacks(mRunnable) in stopAliveTimer cancel it.
                handler.postDelayed(this, 10000);
            }
        };
// 일정시간 이후에 Runnable 객체를 실행
        handler.postDelayed(mRunnable, 10);

    }

    /**
     * Set in onCreate from the IOT433ITEMDEVID or TUYAIOTDEVID extra; the click handlers rebuild
     * the filtered camera list from them and index it by row position, which matches only while
     * the adapter shows the list built from the same id.
     */
    String iot433ItemDevId;
    String TuyaDevId;

    /**
     * Taps are ignored while the list is in edit mode, so swiping or deleting a row never opens a
     * camera.
     */
    @Override
    public void onItemClicked(int position) {

        if (cctvListAdapter.isOpen(0)) {
            return;
        }


        CameraInfo info = cctvListAdapter.getItem(position);

        if( viewMode_2 == ViewMode.cctvCameraMode ) {
            // Away from a cube access point, a camera whose share is applied (1) goes to the
            // connection checks in showDlgForPermission; otherwise the user is asked to send a
            // share request.
            if (!WifiInfomation.isConnectCubeAP(this)) {
                if (info.getM_cameraShareApply() == 1) {
                    showDlgForPermission(info);
                } else {
                    showDlgForRequest(info);
                }
            }
            else if (WifiInfomation.isConnectCubeAP(this)) {
                // On a cube access point the single view always opens the camera matching the
                // current MAC, whatever row was tapped; with no match nothing happens.
                String cubeID = WifiInfomation.getCurrentMac(this);
                CameraInfo mastercam = camControlCommon.getCameraInfo(cubeID);
                if (mastercam == null)
                    return;

                Intent intent = new Intent(this, cctvSingleActivity.class);
                intent.putExtra("SERIAL", mastercam.decSerialNum());
                intent.putExtra("BLACKBOX", false);
                startActivity(intent);
            } else {

                if (Preferences.canComm(getApplicationContext()) == false)
                    return;

                new AlertDialog.Builder(this)
                        .setTitle(Preferences.appTitle())
                        .setMessage(String.format(getString(R.string.CUBE_IS_OFFLINE), info.encSerialNum()))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        } else if(viewMode_2 == ViewMode.Iot433Mode){



            // In IoT 433 mode a share value of 0 prompts a request; any other value opens that
            // camera's sensor manager.
            if( info.getM_cameraShareApply() == 0 ) {
                showDlgForRequest(info);
            }
            else {
                Intent intent = new Intent(this, IOT433SensorManagerActivity.class);
                intent.putExtra("SERIAL", info.decSerialNum());
                startActivity(intent);
            }

        } else if(viewMode_2 == ViewMode.Iot433CameraMode){

            if( info.getM_cameraShareApply() == 0 ) {
                showDlgForRequest(info);
            } else {
                // Rebuilds the list for the stored device id and opens the camera at the tapped
                // position in single view.
                List<CameraInfo> ciList = Iot433Item.getCameraListWithIoT447DevId(iot433ItemDevId);
                CameraInfo mastercam = ciList.get(position);
                Intent intent = new Intent(this, cctvSingleActivity.class);
                intent.putExtra("SERIAL", mastercam.decSerialNum());
                startActivity(intent);
            }

        }
        else if(viewMode_2 == ViewMode.TuyaIoTCameraMode)
        {
            if( info.getM_cameraShareApply() == 0 )
            {
                showDlgForRequest(info);
            }
            else
            {
                List<CameraInfo> ciList = TuyaIoTItem.getCameraListWithTuyaDevId(TuyaDevId);
                CameraInfo mastercam = ciList.get(position);
                Intent intent = new Intent(this, cctvSingleActivity.class);
                intent.putExtra("SERIAL", mastercam.decSerialNum());
                startActivity(intent);

            }
        }
        else {
            // Remaining mode is motion mode: the row index is taken from getMyCubeList, the list
            // this adapter was given in onCreate, and only applied-share cameras open their alarm
            // history.
            CameraInfo mastercam = camControlCommon.getMyCubeList().get(position);

            if (mastercam.getM_cameraShareApply() == 1) {
                Intent intent = new Intent(this, MotionAlarmActivity.class);
                intent.putExtra("SERIAL", mastercam.decSerialNum());
                startActivity(intent);
            }
        }


    }

    /**
     * Starts the tunnel and, once its server connects on a port, sends the device-info request
     * over the camera's tunnel HTTP address; the reply lands in setDevInfoListener. The callback
     * is kept in a field so that listener can unregister it, and alloc_tunnel runs first because
     * _tunnelhttp must exist before the callback is set.
     */
    public void setDeviceInfomation(CameraInfo info)
    {
        _tunnelclientcallback = new tunnelclientcallback() {
            @Override
            public void tunnelclient_ServerConnected(int port) {
                Log.d("SVR_REG: ", "tunnelclient_ServerConnected");
                cameraRequest _cameraRequest = new cameraRequest();
                _cameraRequest.setDeviceInfomation(info.cameraHttpIP(getApplicationContext()), 0, setDevInfoListener);
            }

            @Override
            public void tunnelclient_ServerIsRunning() {

            }
            @Override
            public void tunnelclient_ServerError(int port) {
                Log.d("SVR_REG: ", "tunnelclient_ServerError");
            }
        };

        Log.d("SVR_REG: ", "setDeviceInfomation");
        info.alloc_tunnel();
        info._tunnelhttp.setTunnelclientCallback(_tunnelclientcallback);
        info.createTunnelForHttp();
    }


    /**
     * On any reply, valid or not, stops the tunnel of the camera being removed, unregisters the
     * callback and clears both fields, so the next removal starts without a leftover tunnel.
     */
    cameraRequest.setDeviceInfoListener setDevInfoListener = new cameraRequest.setDeviceInfoListener() {
        @Override
        public void onResponse(Boolean valid, String str) {
            Log.d("SVR_REG: ", "onResponse" + str);
            if( removeCamera != null) {
                removeCamera.stopTunnelForHttp();
                if( removeCamera._tunnelhttp != null && _tunnelclientcallback != null) {
                    removeCamera._tunnelhttp.unregister(_tunnelclientcallback);
                }
            }
            removeCamera = null;
            _tunnelclientcallback = null;
        }
    };

    /**
     * Request codes 1 to 3, matching the literal cases in onRequestPermissionsResult; the camera
     * permission request uses code 2.
     */
    final int resultPermission = 1;
    final int cameraPermission = 2;
    final int wifiPermission = 3;

    /**
     * Camera whose removal is in progress; set by onRemoveStart and cleared by setDevInfoListener.
     */
    CameraInfo removeCamera = null;
    tunnelclientcallback _tunnelclientcallback = null;


    /**
     * Acts only in edit mode and for a position inside the stored camera count; a camera with an
     * empty serial is logged and gets no tunnel.
     */
    @Override
    public void onRemoveStart(int position) {

        if( cctvListAdapter.isOpen(0) == false )
            return;

        if( position >= camControlCommon.getCameraInfoSize())
            return;

        removeCamera = camControlCommon.getInfo(position);
        if( removeCamera != null && !removeCamera.decSerialNum().equals("")) {
            Log.d("SVR_REG: ", "onRemoveStart: " + removeCamera.decSerialNum());

            setDeviceInfomation(removeCamera);
        } else {
            Log.d("SVR_REG: ", "onRemoveStart:...");
        }

    }

    /**
     * Leaves edit mode and sends the cleanup request on the thread pool, since network work can't
     * run on the main thread.
     */
    @Override
    public void onRemoveComplete(int position) {

        Log.d("SVR_REG: ", "onRemoveComplete:" + position);

        if(cctvListAdapter.isOpen(0)) {
            buttonEdit.setText(getString(R.string.CUBE_MENU_EDIT));
            showSwipeTimer(100, false);
        }

        new cleanupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs cleanup on a pool thread; a JSON failure is only printed and nothing is reported back
     * to the screen.
     */
    private class cleanupTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                cleanup();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Sends the cleanup request for this app context and only logs the reply.
     */
    void cleanup() throws JSONException {
        String response = new WebRequest().cctvCleanup(this);
        Logging.d(response);
    }


    /**
     * Asks for sharing only when the camera's share value is not already 1.
     */
    @Override
    public void onRequestShare(int position) {
        CameraInfo info = cctvListAdapter.getItem(position);
        if( info.getM_cameraShareApply() != 1) {
            showDlgForRequest(info);
        }
    }

    /**
     * Mirrors onItemClicked per mode with two differences: IoT 433 mode opens the sensor manager
     * without checking share state, and camera mode does nothing.
     */
    @Override
    public void onMotionAlarmClicked(int position, CameraInfo info) {

        if( viewMode_2==ViewMode.Iot433Mode ) {
            Intent intent = new Intent(this, IOT433SensorManagerActivity.class);
            intent.putExtra("SERIAL", info.decSerialNum());
            startActivity(intent);
        }
        else if( viewMode_2 == ViewMode.Iot433CameraMode )
        {
            if( info.getM_cameraShareApply() == 0 ) {
                showDlgForRequest(info);
            } else {
                // Same position-based lookup in the rebuilt device-bound list as in onItemClicked.
                List<CameraInfo> ciList = Iot433Item.getCameraListWithIoT447DevId(iot433ItemDevId);
                CameraInfo _info = ciList.get(position);
                Intent intent = new Intent(this, cctvSingleActivity.class);
                intent.putExtra("SERIAL", _info.decSerialNum());
                startActivity(intent);
            }
        }
        else if(viewMode_2 == ViewMode.TuyaIoTCameraMode)
        {
            if( info.getM_cameraShareApply() == 0 )
            {
                showDlgForRequest(info);
            }
            else
            {
                List<CameraInfo> ciList = TuyaIoTItem.getCameraListWithTuyaDevId(TuyaDevId);
                CameraInfo mastercam = ciList.get(position);
                Intent intent = new Intent(this, cctvSingleActivity.class);
                intent.putExtra("SERIAL", mastercam.decSerialNum());
                startActivity(intent);
            }
        }
        else if(viewMode_2==ViewMode.MotionMode)
        {
            if(info.getM_cameraShareApply() == 1) {
                Intent intent = new Intent(this, MotionAlarmActivity.class);
                intent.putExtra("SERIAL", info.decSerialNum());
                startActivity(intent);
            }
        }


    }


    /**
     * Lets a row's drag handle start a drag through the helper attached in onCreate.
     */
    @Override
    public void onStartDrag(cctvViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Reapplies the bar and full-screen state for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        doChangeView(newConfig.orientation);
    }

    /**
     * Portrait shows the system UI and action bar; landscape goes full screen and hides the action
     * bar. Below API 16 only the window full-screen flag changes and the action bar is left as it
     * is. Any other orientation value changes nothing.
     */
    void doChangeView(int orientation)
    {
        switch (orientation) {

            case Configuration.ORIENTATION_PORTRAIT:
                if (Build.VERSION.SDK_INT < 16) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    View decorView = getWindow().getDecorView();
                    int nUiOption = View.SYSTEM_UI_FLAG_VISIBLE;
                    decorView.setSystemUiVisibility(nUiOption);
                    getSupportActionBar().show();
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (Build.VERSION.SDK_INT < 16) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    View decorView = getWindow().getDecorView();
                    int nUiOption = View.SYSTEM_UI_FLAG_FULLSCREEN;
                    decorView.setSystemUiVisibility(nUiOption);
                    getSupportActionBar().hide();
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch(requestCode)
        {
            // Denial of request 1, or an empty result from a cancelled request, closes this
            // activity.
            case 1:
            {
                if(grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED )
                {
                    finish();
                }
            }break;

            case 2:
            {
                // When camera permission is granted the wizard opens at cctvAddWizardStep1; a
                // denial leaves the screen as it is.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                {
                    Intent intent = new Intent(this, cctvAddWizardStep1.class);
                    startActivityForResult(intent, ADD_CCTV_RESULT);
                }

            }break;

            case 3:
                break;
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the add wizard opens directly; otherwise
     * a missing CAMERA permission is requested with code 2 and the flow continues in
     * onRequestPermissionsResult.
     */
    public void startBarcodecaptureActivity()  {

        if( Build.VERSION.SDK_INT < 23) {
            Intent intent = new Intent(this, cctvAddWizardStep0.class);
            startActivityForResult(intent, ADD_CCTV_RESULT);
        } else  {
            if( ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
            }
            else {
                Intent intent = new Intent(this, cctvAddWizardStep0.class);
                startActivityForResult(intent, ADD_CCTV_RESULT);
            }
        }
    }


    /**
     * On confirm, shows the busy animation and sends the share registration request in the
     * background; requestRegistrationInfoTask hides the animation and reports failures.
     */
    void showDlgForRequest(CameraInfo info) {
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(getString(R.string.REQUEST_PERMISSION))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        setanimation(null, true);

                        requestRegistrationInfoTask ask = new requestRegistrationInfoTask();
                        ask.cameraInfo = info;
                        ask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        dialog.dismiss();
                    }
                })

                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Tells the user a share was accepted, formatting the camera name and encoded serial into the
     * message.
     */
    void showDlgForResponse(CameraInfo info) {
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(String.format(getString(R.string.CAM_SHARE_ACCEPTED), info.m_cameraName, info.encSerialNum()))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Lets the user accept another person's share request; the token identifies that request and
     * is passed to the acceptance task.
     */
    void showDlgForRequestRegistration(CameraInfo info, String token) {
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(String.format(getString(R.string.SOMEONE_ASKED_SHARE), info.encSerialNum()))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        setanimation(null, true);

                        showDlgForRequestRegistrationTask ask = new showDlgForRequestRegistrationTask();
                        ask.cameraInfo = info;
                        ask.token = token;
                        ask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        dialog.dismiss();
                    }
                })

                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Accepts a share request and reports only whether a reply came back. On a cube access point,
     * or when the reply is not a JSON object, the result is false; a parseable reply counts as
     * success without its fields being read.
     */
    private class showDlgForRequestRegistrationTask extends AsyncTask<Void, Void, Boolean> {

        CameraInfo cameraInfo;
        String token;

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (!WifiInfomation.isConnectCubeAP(cctvMainActivity.this)) {
                    String response = new WebRequest().cctvAcceptResponseRegistration(cctvMainActivity.this, cameraInfo.decSerialNum(), cameraInfo.m_cameraPassword, token);
                    Logging.d(response);
                    JSONObject object = new JSONObject(response);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);


            // The busy animation is stopped on the UI thread whether or not the request worked.
            setanimation(null, false);

            if (!result) {
                showDlgMsg("Please try again..");
            }
        }
    }

    /**
     * Maps the registration reply to a code for onPostExecute: -999 on a cube access point or a
     * JSON error, -2 when result is 0 or 1 but master is -1, otherwise the server's result. For
     * example result 1 with master -1 gives -2 and a master-not-found message; result 1 with
     * master 5 returns 1 and shows no dialog; a missing master key throws and gives -999.
     */
    private class requestRegistrationInfoTask extends AsyncTask<Void, Void, Integer> {

        CameraInfo cameraInfo;

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                if (!WifiInfomation.isConnectCubeAP(cctvMainActivity.this)) {
                    String response = new WebRequest().cctvRegistration(cctvMainActivity.this, cameraInfo.decSerialNum(), cameraInfo.m_cameraName, 0);
                    Logging.d(response);
                    JSONObject object = new JSONObject(response);

                    int nResult = object.getInt("result");
                    if (nResult == 1 || nResult == 0) {
                        int master = object.getInt("master");
                        if (master == -1) {
                            return -2;
                        }
                    }
                    return nResult;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return -999;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            setanimation(null, false);

            // Only -2, -1 and -999 produce a message; every other code is treated as success and
            // closes silently.
            if (result == -2) {

                showDlgMsg("Cube master not found! Please again wifi setting.");

            } else if (result == -1) {

                showDlgMsg("Serial not found!");

            } else if (result == -999) {

                showDlgMsg("Unknown error!!");
            }
        }
    }

    /**
     * Announces detected motion for a camera; OK opens its alarm history.
     */
    void showDlgForMotionAlarm(final CameraInfo info) {
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(String.format(getString(R.string.DETECT_MOTION_ALARM), info.m_cameraName, info.encSerialNum()))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(cctvMainActivity.this, MotionAlarmActivity.class);
                        intent.putExtra("SERIAL", info.decSerialNum());
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * The OK handler is empty because an AlertDialog button dismisses the dialog by itself.
     */
    void showDlgMsg(String msg) {
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(String.format(msg))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
    }

    /**
     * Opens a single camera view when allowed. A master camera that is online skips the client
     * limit; otherwise fewer than 4 connected users are needed, so 3 passes and 4 is refused. A
     * refusal names the limit if the camera is online, or says it is offline. If mobile data use
     * is off, the user must confirm, which also turns it on for later.
     */
    void showDlgForPermission(final CameraInfo cameraInfo) {

        if (Preferences.canComm(getApplicationContext()) == false)
            return;

        final int nMaxClient = 4;

        boolean masterMode = (cameraInfo.getM_cameraMaster() == 1 && cameraInfo.m_state);

        if (masterMode || cameraInfo.ConnectedUser < nMaxClient) {

            if (!Preferences.get3GLTEOnOff(getApplicationContext())) {
                new AlertDialog.Builder(this)
                        .setTitle(Preferences.appTitle())
                        .setMessage(getString(R.string.USING_3G_LTE_NETWORK_IS_LIMITED))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Preferences.Save3GLTEOnOff(cctvMainActivity.this, true);

                                Intent intent = new Intent(cctvMainActivity.this, cctvSingleActivity.class);
                                intent.putExtra("SERIAL", cameraInfo.decSerialNum());
                                startActivity(intent);

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();

            } else {
                Intent intent = new Intent(cctvMainActivity.this, cctvSingleActivity.class);
                intent.putExtra("SERIAL", cameraInfo.decSerialNum());
                startActivity(intent);
            }

        } else {

            new AlertDialog.Builder(this)
                    .setTitle(Preferences.appTitle())
                    .setMessage(String.format(getString(cameraInfo.m_state ? R.string.CONNECT_REFUSED_MAX_CONNECTION_IS_4:R.string.CUBE_IS_OFFLINE), cameraInfo.encSerialNum()))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

    }

    /**
     * Two-view launch; unlike the single view there is no connected-user limit here. The first
     * camera must be non-null, and a missing second camera is sent as an empty serial.
     */
    void showDlgForPermissionFor2View(final CameraInfo cameraInfo1, final CameraInfo cameraInfo2) {

        if (Preferences.canComm(getApplicationContext()) == false)
            return;

        if (!Preferences.get3GLTEOnOff(getApplicationContext())) {
            new AlertDialog.Builder(this)
                    .setTitle(Preferences.appTitle())
                    .setMessage(getString(R.string.USING_3G_LTE_NETWORK_IS_LIMITED))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Preferences.Save3GLTEOnOff(cctvMainActivity.this, true);

                            Intent intent = new Intent(cctvMainActivity.this, cctvNewMultiActivity.class);
                            intent.putExtra("FOURVIEW", false);
                            intent.putExtra("SERIAL", cameraInfo1.decSerialNum());
                            intent.putExtra("SERIAL2", cameraInfo2 == null ? "" : cameraInfo2.decSerialNum());
                            startActivity(intent);

                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {

            Intent intent = new Intent(this, cctvNewMultiActivity.class);
            intent.putExtra("FOURVIEW", false);
            intent.putExtra("SERIAL", cameraInfo1.decSerialNum());
            intent.putExtra("SERIAL2", cameraInfo2 == null ? "" : cameraInfo2.decSerialNum());
            startActivity(intent);

        }
    }

    /**
     * Four-view launch with the same mobile-data confirmation; empty serials fill slots 2 to 4
     * when fewer cameras were checked.
     */
    void showDlgForPermissionFor4View(final CameraInfo cameraInfo1, final CameraInfo cameraInfo2, final CameraInfo cameraInfo3, final CameraInfo cameraInfo4) {

        if (Preferences.canComm(getApplicationContext()) == false)
            return;

        if (!Preferences.get3GLTEOnOff(getApplicationContext())) {
            new AlertDialog.Builder(this)
                    .setTitle(Preferences.appTitle())
                    .setMessage(getString(R.string.USING_3G_LTE_NETWORK_IS_LIMITED))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Preferences.Save3GLTEOnOff(cctvMainActivity.this, true);

                            Intent intent = new Intent(cctvMainActivity.this, cctvNewMultiActivity.class);
                            intent.putExtra("FOURVIEW", true);
                            intent.putExtra("SERIAL", cameraInfo1.decSerialNum());
                            intent.putExtra("SERIAL2", cameraInfo2 == null ? "" : cameraInfo2.decSerialNum());
                            intent.putExtra("SERIAL3", cameraInfo3 == null ? "" : cameraInfo3.decSerialNum());
                            intent.putExtra("SERIAL4", cameraInfo4 == null ? "" : cameraInfo4.decSerialNum());
                            startActivity(intent);

                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            Intent intent = new Intent(this, cctvNewMultiActivity.class);
            intent.putExtra("FOURVIEW", true);
            intent.putExtra("SERIAL", cameraInfo1.decSerialNum());
            intent.putExtra("SERIAL2", cameraInfo2 == null ? "" : cameraInfo2.decSerialNum());
            intent.putExtra("SERIAL3", cameraInfo3 == null ? "" : cameraInfo3.decSerialNum());
            intent.putExtra("SERIAL4", cameraInfo4 == null ? "" : cameraInfo4.decSerialNum());
            startActivity(intent);
        }
    }

    /**
     * The serial shown and passed as SERNR is the encoded MAC of the connected access point.
     * Accepting opens wizard step 2 and finishes this activity, since the wizard is not started
     * for a result.
     */
    void showDlgForAddCube() {
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(String.format(getString(R.string.CUBE_HAS_FOUND), CubeEnc.enc(WifiInfomation.getCurrentMac(this))))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(cctvMainActivity.this, cctvAddWizardStep2.class);
                        intent.putExtra("SERNR", CubeEnc.enc(WifiInfomation.getCurrentMac(cctvMainActivity.this)));
                        startActivity(intent);
                        finish();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Runs on a pool thread from refreshMotionAlarmCountTask. For each camera it fetches the file
     * list, skips replies whose result is not 0, and stores in motionAlarmCount the recent alarms
     * counted from the list relative to LastMotionUpdateTime2. The try wraps the whole loop, so
     * one failing camera stops counting for all later ones.
     */
    void refreshMotionAlarmCount() {
        try {

            for (Map.Entry<String, CameraInfo> entry : camControlCommon.m_cameraMap.entrySet()) {

                if (Preferences.canComm(getApplicationContext()) == false) {
                    continue;
                } else if (WifiInfomation.isConnectCubeAP(this)) {
                    continue;
                }


                final String key = entry.getKey();
                CameraInfo cameraInfo = entry.getValue();
                String response = new WebRequest().cctvFileList(cctvMainActivity.this, cameraInfo.decSerialNum());
                Logging.d(cameraInfo.decSerialNum() + " , " + response);
                JSONObject object = new JSONObject(response);
                if (object.getInt("result") != 0)
                    continue;

                JSONArray array = object.getJSONArray("list");
                historyManager hi = new historyManager(array);
                cameraInfo.motionAlarmCount = hi.getRecentMotionAlarmWithLastTime(cameraInfo.LastMotionUpdateTime2);
            }
        } catch (Exception e) {
            Logging.d(e.toString());
        }
    }

    /**
     * Counting runs off the main thread; onPostExecute redraws the list on the UI thread so the
     * new counts appear.
     */
    private class refreshMotionAlarmCountTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            refreshMotionAlarmCount();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            cctvListAdapter.notifyDataSetChanged();
        }
    }



    void showGuideForAdd() {
    }

}
