/*
 * The app's home screen: it sends a fresh launch through an intro screen first, then builds a tile
 * menu that opens the camera, motion, live, IoT, album, settings and help screens. It also handles
 * shared-camera and push deep links and shows live status counts. Background work (AsyncTasks, a
 * 10-second Timer and network callbacks) never sets the status labels itself; it posts Messages to
 * mHandler, which updates the motion, camera, live and IoT labels on the main thread. The Timer
 * and the broadcast receiver are created in onResume and torn down in onPause, so polling runs
 * only while the screen is in front. Camera and live lists live in the shared CamControlCommon
 * singleton, which several paths here lock on before reading.
 */
package kr.co.welmevia.iotcam;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.welmevia.iotcam.Settings.IOT433SensorManagerActivity;
import kr.co.welmevia.iotcam.Settings.cctvAddWizardStep0;
import kr.co.welmevia.iotcam.Settings.cctvRegStep0;
import kr.co.welmevia.iotcam.blackbox.appInAppActivity;
import kr.co.welmevia.iotcam.gcm.RegistrationIntentService;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.BlackboxInfo;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.model.Iot433Item;
import kr.co.welmevia.iotcam.model.LiveInfo;
import kr.co.welmevia.iotcam.protocol.historyManager;
import kr.co.welmevia.iotcam.utils.CubeEnc;
import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;
import kr.co.welmevia.iotcam.utils.Utils;
import kr.co.welmevia.iotcam.utils.WifiInfomation;
import kr.co.welmevia.iotcam.utils.pushDlg;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntroMainActivity extends baseActivity {
    @BindView(R.id.imgBtnWelmevia)
    ImageButton imgBtnWelmevia;
    @BindView(R.id.imgBtnFlower)
    ImageButton imgBtnFlower;
    @BindView(R.id.layoutMotion)
    LinearLayout layoutMotion;
    @BindView(R.id.tvMotionStatus)
    TextView tvMotion;

    /**
     * The three menu containers. setUI hides all three and then shows only layoutMenu2, so the
     * tiles with the "2" suffix are the ones a user actually sees.
     */
    @BindView(R.id.layoutMenu0)
    LinearLayout layoutMenu0;
    @BindView(R.id.layoutMenu1)
    LinearLayout layoutMenu1;
    @BindView(R.id.layoutMenu2)
    LinearLayout layoutMenu2;   
    @BindView(R.id.layoutCamera)
    LinearLayout layoutCamera;
    @BindView(R.id.tvCameraStatus)
    TextView tvCamera;
    @BindView(R.id.layoutLive)
    LinearLayout layoutLive;
    @BindView(R.id.tvLiveStatus)
    TextView tvLive;
    @BindView(R.id.layoutIoT)
    LinearLayout layoutIoT;
    @BindView(R.id.tvIoTStatus)
    TextView tvIoT;

    /**
     * This second tile set mirrors the first. Every mHandler status case writes the same text to
     * both label sets, so each label must keep its null check.
     */
    @BindView(R.id.layoutCamera2)
    LinearLayout layoutCamera2;
    @BindView(R.id.tvCameraStatus2)
    TextView tvCamera2;

    @BindView(R.id.layoutWizard2)
    LinearLayout layoutWizard2;

    @BindView(R.id.layoutMotion2)
    LinearLayout layoutMotion2;
    @BindView(R.id.tvMotionStatus2)
    TextView tvMotion2;

    @BindView(R.id.layoutLive2)
    LinearLayout layoutLive2;
    @BindView(R.id.tvLiveStatus2)
    TextView tvLive2;

    @BindView(R.id.layoutIoT2)
    LinearLayout layoutIoT2;
    @BindView(R.id.tvIoTStatus2)
    TextView tvIoT2;

    @BindView(R.id.layoutWelmevia)
    LinearLayout layoutWelmevia;

    @BindView(R.id.btnWelmevia)
    ImageButton btnWelmevia;

    @BindView(R.id.btnWizard)
    ImageButton btnWizard;

    @BindView(R.id.btnHome)
    ImageButton btnHome;

    @BindView(R.id.btnWizard2)
    ImageButton btnWizard2;

    @BindView(R.id.btnHome2)
    ImageButton btnHome2;

    @BindView(R.id.btnSetting)
    ImageButton btnSetting;

    @BindView(R.id.btnSetting2)
    ImageButton btnSetting2;

    @BindView(R.id.btnCubeHelp)
    ImageButton btnCubeHelp;

    @BindView(R.id.btnCubeHelp2)
    ImageButton btnCubeHelp2;



    /**
     * Request code passed to requestPermissions for READ_PHONE_STATE and matched as a case label
     * in onRequestPermissionsResult. It has to stay a compile-time constant to be a legal case
     * label.
     */
    final int requestPermission = 0;
    String TAG = "DBG-IntroMainActivity";
    CamControlCommon camControlCommon;

    /**
     * Message codes that mHandler switches on. They must differ from each other and from
     * ANIMATION_ON (1) and ANIMATION_OFF (2), because duplicate case labels in handleMessage would
     * not compile.
     */
    final int UPDATE_MOTION= 15;
    final int UPDATE_CAMERA= 3;
    final int UPDATE_LIVE= 4;
    final int UPDATE_IOT= 5;
    final int ONLINE_CHECK= 6;

    /**
     * A new receiver is built on every onResume by registBroadcastReceiver, and onPause
     * unregisters that same instance. Reassigning this field anywhere else would leave a
     * registered receiver that can no longer be unregistered.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Filled by initUI with three titles. The index checks in the action-sheet listeners and the
     * item ids in onContextItemSelected depend on this exact order.
     */
    String[] helpList;

    /**
     * Request code for launching IntroActivity. onActivityResult finishes setup only when this
     * code comes back, and it ignores the result code.
     */
    public static final int INTRO_RESULT = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is installed as the support action bar and hidden right away, so
        // getSupportActionBar() is non-null but never shown on this screen.
        getSupportActionBar().hide();
        // Binding has to follow setContentView, because ButterKnife looks up the ids in the
        // inflated layout. Every field access after this point depends on it.
        ButterKnife.bind(this);

        // The singleton gets the application context, so the long-lived object holds no reference
        // to this activity.
        camControlCommon = CamControlCommon.Instance();
        camControlCommon.setContext(getApplicationContext());

        // Resolves the theme's selectableItemBackground attribute to a resource id and applies it
        // to the second tile set and the homepage tile, giving them the standard touch feedback
        // drawable.
        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        layoutMotion2.setBackgroundResource(outValue.resourceId);
        layoutWizard2.setBackgroundResource(outValue.resourceId);
        layoutLive2.setBackgroundResource(outValue.resourceId);
        layoutIoT2.setBackgroundResource(outValue.resourceId);
        layoutWelmevia.setBackgroundResource(outValue.resourceId);
        layoutCamera2.setBackgroundResource(outValue.resourceId);

        Intent intent = getIntent();
        // Deep-link dispatch for a VIEW intent. A link with no "type" query parameter is a plain
        // cube share; otherwise "type" selects which share request is made with the link's "key".
        if(Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            // The cube-share path decrypts the "sn" parameter with CubeEnc.dec before showing the
            // add dialog. Unlike onNewIntent, this path does not check sn or name for empty values
            // first.
            if(data.getQueryParameter("type") == null) { // 큐브공유
                String sn = data.getQueryParameter("sn");
                String name = data.getQueryParameter("name");

                cubeShared(CubeEnc.dec(sn), name);
            }
            else  {
                // Type 3 fetches a camera share, type 2 a live share and type 4 an IoT 433 sensor
                // share; any other number does nothing. A non-numeric type makes Integer.parseInt
                // throw NumberFormatException.
                int type = Integer.parseInt(data.getQueryParameter("type"));
                if(type == 3 ){ // 공유
                    String shareKey = data.getQueryParameter("key");
                    // The key is assigned before execution because doInBackground reads it.
                    // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks
                    // instead of queuing behind them on the serial default executor.
                    shareTask task = new shareTask();
                    task.key = shareKey;
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else if(type == 2){ // 라이브공유
                    String shareKey = data.getQueryParameter("key");
                    liveTask task = new liveTask();
                    task.key = shareKey;
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else if(type == 4){
                    String shareKey = data.getQueryParameter("key");
                    iot433ShareTask task = new iot433ShareTask();
                    task.key = shareKey;
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
        // A non-empty "data" extra is a push payload. The cube list is loaded first so processPush
        // sees the stored cameras, and the intro screen is skipped by calling initUI directly.
        String data = intent.getStringExtra("data");
        if(data != null && !data.equals("")) {
            Preferences.loadCubeList(this);
            pushDlg.processPush(getApplicationContext(), data);
            initUI();
        }
        else if(savedInstanceState==null){
            Intent iIntro = new Intent(this,IntroActivity.class);
            startActivityForResult(iIntro, INTRO_RESULT);
        }
        else {
            initUI();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume. Stopping the timer ends the
        // 10-second status polling while the screen is hidden.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        stopAliveTimer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // registBroadcastReceiver has to run before the two registerReceiver calls, because it
        // creates the receiver object they register. The same instance is filtered for both
        // actions.
        registBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RECEIVE_PUSH"));
        // Reloads the stored cube list so the counts computed below come from the current saved
        // cameras.
        Preferences.loadCubeList(this);

        {
            // Shows the live-share count right away instead of waiting up to one timer period for
            // the first tick to post it.
            Message message = Message.obtain(mHandler, UPDATE_LIVE, camControlCommon.m_liveLists.size(), 0);
            mHandler.sendMessage(message);
        }

        new refreshMotionAlarmCountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        updateRegistration();
        // A delay of 0 makes the first tick run immediately; later ticks follow every 10 seconds
        // until onPause stops the timer.
        setupAliveTimeout(0);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only btnCubeHelp gets items. Each item id equals its helpList index (0, 1, 2), which is
        // what onContextItemSelected checks, and helpList must already be filled by initUI.
        if(v.getId() == R.id.btnCubeHelp) {
            for(int i=0; i<helpList.length; i++)
                menu.add(0, i, 0, helpList[i]);
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    public void watchYoutubeChannel(String url) {
        // Tries the YouTube app first by pinning its package; if no such activity exists, the same
        // URL goes to any app that can view it.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.youtube");
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    public void watchYoutubeVideo(String id){
        // Tries the vnd.youtube scheme that the YouTube app handles, then falls back to the web
        // watch URL. If that second start also fails, its ActivityNotFoundException propagates.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item id 0 opens the YouTube channel and id 1 opens the PDF manual in manualActivity
        // through a document-viewer URL. Id 2 is accepted but does nothing.
        if(item.getItemId()==0) {
            watchYoutubeChannel("https://www.youtube.com/channel/UCexampleChannel0000000000");
        }
        else if(item.getItemId()==1){
            Intent intent = new Intent(this,manualActivity.class);
            intent.putExtra("URL","https://docs.google.com/viewer?url=http://www.vendor.example/cubeManual(kr.ver)_161218.pdf");
            startActivity(intent);
        }
        else if(item.getItemId()==2){

        }
        return super.onContextItemSelected(item);
    }

    void setUI(){
        // Every menu is hidden first and then only layoutIoT and layoutMenu2 are shown, so the
        // visible result is the same whichever menu was showing before. The stored app mode is not
        // read here.
        layoutMenu0.setVisibility(View.GONE);
        layoutMenu1.setVisibility(View.GONE);
        layoutMenu2.setVisibility(View.GONE);

        layoutIoT.setVisibility(View.VISIBLE);
        layoutMenu2.setVisibility(View.VISIBLE);

        // Backgrounds alternate between the two intro colors to separate neighbouring tiles.
        // setBackgroundColor replaces whatever background drawable the tile had before.
        layoutCamera.setBackgroundColor(getResources().getColor(R.color.intro_background1));
        layoutMotion.setBackgroundColor(getResources().getColor(R.color.intro_background0));
        layoutLive.setBackgroundColor(getResources().getColor(R.color.intro_background1));
        layoutIoT.setBackgroundColor(getResources().getColor(R.color.intro_background0));

        layoutWizard2.setBackgroundColor(getResources().getColor(R.color.intro_background1));
        layoutCamera2.setBackgroundColor(getResources().getColor(R.color.intro_background0));
        layoutMotion2.setBackgroundColor(getResources().getColor(R.color.intro_background0));
        layoutWelmevia.setBackgroundColor(getResources().getColor(R.color.intro_background1));
        layoutIoT2.setBackgroundColor(getResources().getColor(R.color.intro_background1));
        layoutLive2.setBackgroundColor(getResources().getColor(R.color.intro_background1));
    }

    void initUI(){
        setUI();

        // The return value of getM_blackboxLists is not used here; the call is made only for
        // whatever it does inside the singleton.
        CamControlCommon.Instance().getM_blackboxLists();

        // The titles are a quick install guide, the product manual and an FAQ. The index checks in
        // both action sheets and the context menu depend on this order.
        helpList = new String[3];
        helpList[0] = "빠른 설치 가이드";
        helpList[1] = "제품 설명서";
        helpList[2] = "자주 묻는 질문(FAQ)";

        layoutCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view mode is passed as an enum ordinal, so cctvMainActivity has to decode it
                // by position. Reordering the ViewMode constants would change which mode each tile
                // opens.
                Intent intent = new Intent(IntroMainActivity.this, cctvMainActivity.class);
                intent.putExtra("VIEWMODE",cctvMainActivity.ViewMode.cctvCameraMode.ordinal());
                IntroMainActivity.this.startActivity(intent);
            }
        });

        layoutMotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroMainActivity.this, cctvMainActivity.class);
                intent.putExtra("VIEWMODE",cctvMainActivity.ViewMode.MotionMode.ordinal());
                IntroMainActivity.this.startActivity(intent);
            }
        });

        layoutLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroMainActivity.this, LiveViewActivity.class);
                IntroMainActivity.this.startActivity(intent);
            }
        });

        layoutIoT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroMainActivity.this, appInAppActivity.class);
                IntroMainActivity.this.startActivity(intent);
            }
        });

        // The second tile set opens the same destinations with the same extras as the first, so a
        // change to one listener usually needs the same change here.
        layoutCamera2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroMainActivity.this, cctvMainActivity.class);
                intent.putExtra("VIEWMODE",cctvMainActivity.ViewMode.cctvCameraMode.ordinal());
                IntroMainActivity.this.startActivity(intent);
            }
        });

        layoutMotion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroMainActivity.this, cctvMainActivity.class);
                intent.putExtra("VIEWMODE",cctvMainActivity.ViewMode.MotionMode.ordinal());
                IntroMainActivity.this.startActivity(intent);
            }
        });

        layoutLive2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroMainActivity.this, LiveViewActivity.class);
                IntroMainActivity.this.startActivity(intent);
            }
        });

        layoutIoT2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroMainActivity.this, appInAppActivity.class);
                IntroMainActivity.this.startActivity(intent);
            }
        });

        // The wizard tile opens the new-cube installation flow. This is separate from btnWizard
        // and btnWizard2, which open the add-wizard and registration steps.
        layoutWizard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroMainActivity.this, newCubeInstallationActivity.class);
                IntroMainActivity.this.startActivity(intent);
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroMainActivity.this, settingActivity.class);
                IntroMainActivity.this.startActivity(intent);
            }
        });

        btnCubeHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this sheet only index 1 acts, opening a PDF in manualActivity. Indexes 0 and
                // 2 and a cancel close the sheet without doing anything.
                ActionSheet.createBuilder(IntroMainActivity.this, getSupportFragmentManager())
                        .setCancelButtonTitle(R.string.cancel)
                        .setOtherButtonTitles(helpList)
                        .setCancelableOnTouchOutside(false).setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if(index == 1) {
                            Intent intent = new Intent(IntroMainActivity.this, manualActivity.class);
                            intent.putExtra("URL", "https://docs.google.com/viewer?url=http://www.vendor.example/sunflower.pdf");
                            IntroMainActivity.this.startActivity(intent);
                        }
                    }
                }).show();
            }
        });

        btnSetting2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroMainActivity.this, settingActivity.class);
                IntroMainActivity.this.startActivity(intent);
            }
        });

        btnWelmevia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before opening the homepage inside manualActivity with a
                // TITLE extra; a negative answer leaves the screen as it is.
                SimpleAlert.alertWithCallBack("예시전자 홈페이지 방문", "홈페이지를 방문 하시겠습니까?", IntroMainActivity.this, new SimpleAlert.Callback() {
                    @Override
                    public void onResponse(Boolean bSuccess, Boolean bNetDisconnected) {
                        if (bSuccess) {
                            Intent intent = new Intent(IntroMainActivity.this, manualActivity.class);
                            intent.putExtra("URL", "http://www.vendor.example/");
                            intent.putExtra("TITLE", "예시전자 홈페이지");
                            IntroMainActivity.this.startActivity(intent);
                        }
                    }
                });

            }
        });

        btnCubeHelp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 opens the quick install guide, index 1 the manual (both as PDFs through
                // a document-viewer URL) and index 2 the FAQ page, all in manualActivity.
                ActionSheet.createBuilder(IntroMainActivity.this, getSupportFragmentManager())
                        .setCancelButtonTitle(R.string.cancel)
                        .setOtherButtonTitles(helpList)
                        .setCancelableOnTouchOutside(false).setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if(index == 0) {
                            Intent intent = new Intent(IntroMainActivity.this, manualActivity.class);
                            intent.putExtra("URL", "https://docs.google.com/viewer?url=http://vendor.example/data/IOT_Homecam_QIG_kor.pdf");
                            IntroMainActivity.this.startActivity(intent);
                        }
                        else if(index == 1) {
                            Intent intent = new Intent(IntroMainActivity.this, manualActivity.class);
                            intent.putExtra("URL", "https://docs.google.com/viewer?url=http://www.vendor.example/data/IOT_Homecam_manual.pdf");
                            IntroMainActivity.this.startActivity(intent);
                        }
                        else if(index == 2) {
                            Intent intent = new Intent(IntroMainActivity.this, manualActivity.class);
                            intent.putExtra("URL", "http://www.vendor.example/faq/cctv-faq/");
                            IntroMainActivity.this.startActivity(intent);
                        }
                    }
                }).show();
            }
        });

        imgBtnWelmevia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 is stored for the first image button, 2 for the second (btnHome stores
                // 0). setUI is called after each store to redraw the tiles.
                Preferences.setAppMode(1);
                setUI();
            }
        });

        imgBtnFlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.setAppMode(2);
                setUI();
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.setAppMode(0);
                setUI();

            }
        });

        // The two wizard buttons open different first steps: btnWizard starts cctvAddWizardStep0
        // and btnWizard2 starts cctvRegStep0.
        btnWizard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntroMainActivity.this.startActivity(new Intent(IntroMainActivity.this, cctvAddWizardStep0.class));
            }
        });

        // Despite its name, btnHome2 opens the album screen.
        btnHome2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroMainActivity.this, albumActivity.class);
                IntroMainActivity.this.startActivity(intent);
            }
        });

        btnWizard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntroMainActivity.this.startActivity(new Intent(IntroMainActivity.this, cctvRegStep0.class));
            }
        });

        // Resets the launcher badge count to zero once the home screen is built.
        ShortcutBadger.with(getApplicationContext()).count(0);

        // On API 21 and above, asks Wi-Fi to enable TDLS for each known camera, passing the
        // decrypted serial number as the peer MAC address. The isTdlsSupported check is repeated
        // for every camera.
        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            for (Map.Entry<String, CameraInfo> entry : camControlCommon.m_cameraMap.entrySet()) {
                String key = entry.getKey();
                CameraInfo info = entry.getValue();
                if (wifiManager.isTdlsSupported())
                    wifiManager.setTdlsEnabledWithMacAddress(info.decSerialNum(), true);
            }
        }

        // The app version check runs only while the phone is not joined to a cube's own access
        // point.
        if(!isConnectCubeAP())
            cameraRequest.checkAppVersion(getApplicationContext(),new cameraRequest.Callback() {
                @Override
                public void onResponse(Boolean success, String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            double version = jsonObject.getDouble("Version");
                            int code = jsonObject.getInt("Code");


                            PackageInfo pi;
                            pi = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);

                            // The installed versionName must parse as a double, for example
                            // "1.25". A name such as "1.2.3" makes parseDouble throw
                            // NumberFormatException, which is outside the two caught types.
                            double currentVersion = Double.parseDouble(pi.versionName);
                            int currentCode = pi.versionCode;

                            // In test mode any difference in version or code offers the upgrade.
                            // Otherwise both must be strictly greater: server 1.30/40 against
                            // installed 1.25/38 shows the dialog, but 1.30/38 does not because the
                            // code is not greater.
                            if(Preferences.getTestModeOn(getApplicationContext())) {
                                if(version != currentVersion || code != currentCode) {
                                    showDlgForUpgradeApp(version,code,currentVersion,currentCode);
                                }
                            }
                            else if(version > currentVersion && code >currentCode) {
                                showDlgForUpgradeApp(version,code,currentVersion,currentCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onResponse(Boolean success, Boolean bNetDisconnected) {

                }

                @Override
                public void onResponse(Boolean bSucess, int ex) {
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The intro screen has returned, so the push token is requested and the UI is built. Both
        // steps run whatever result code IntroActivity set.
        if(requestCode== INTRO_RESULT){
            getInstanceIdToken();
            initUI();

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Same deep-link dispatch as onCreate for an activity that is already running, except that
        // the cube list is reloaded first and the cube-share path checks its parameters.
        if(intent != null) {
            Preferences.loadCubeList(this);
            if(Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri data = intent.getData();
                if(data.getQueryParameter("type") == null) { // 큐브공유
                    String sn = data.getQueryParameter("sn");
                    String name = data.getQueryParameter("name");
                    // An empty sn or name returns from the whole method, so a push payload in the
                    // same intent is not processed either.
                    if(TextUtils.isEmpty(sn) || TextUtils.isEmpty(name)) {
                        return;
                    }
                    cubeShared(CubeEnc.dec(sn), name);
                }
                else  {
                    int type = Integer.parseInt(data.getQueryParameter("type"));
                    if(type == 3) { // 공유
                        String shareKey = data.getQueryParameter("key");
                        shareTask task = new shareTask();
                        task.key = shareKey;
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else if(type == 2){ // 라이브공유
                        String shareKey = data.getQueryParameter("key");
                        liveTask task = new liveTask();
                        task.key = shareKey;
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else if(type == 4){
                        String shareKey = data.getQueryParameter("key");
                        iot433ShareTask task = new iot433ShareTask();
                        task.key = shareKey;
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
            // A non-empty push payload is handed to processPush. Unlike onCreate, initUI is not
            // called, because the UI already exists.
            String data = intent.getStringExtra("data");
            data = intent.getStringExtra("data");
            if(data != null && !data.equals("")) {
                pushDlg.processPush(getApplicationContext(), data);
            }
        }

    }

    void updateRegistration(){
        // Below API 23 the permission is granted at install time, so the task runs at once.
        // Otherwise READ_PHONE_STATE is requested if missing, and onRequestPermissionsResult
        // starts the task when it is granted.
        if (android.os.Build.VERSION.SDK_INT < 23) {
                new updateRegistrationInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},requestPermission);
                } else {
                    new updateRegistrationInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case requestPermission: {
                // An empty grantResults array, which Android reports when the request is
                // interrupted, counts as a denial here.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new updateRegistrationInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // On denial the result is set to RESULT_CANCELED and an alert explains that
                    // all permissions are needed and that the app must be restarted.
                    setResult(RESULT_CANCELED);
                    String strMsg = "죄송합니다. 예시전자큐브 정상 동작을 위해서는 모든 권한을 허용해야합니다. App을 다시 실행해 주세요. ";
                    SimpleAlert.alertwithFinish(Preferences.appTitle(),strMsg,this);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly: a confirm dialog is shown, and SimpleAlert handles
        // finishing and the OK result.
        SimpleAlert.alertwithFinishAndResultOK(Preferences.appTitle(), getString(R.string.DO_YOU_WANT_TO_EXIT), this);
    }

    void refreshMotionAlarmCount() {
        try {
            List<Map.Entry<String, CameraInfo>> entries;
            // The entries are copied under the map's lock so the slow network loop below runs
            // without holding it, and other threads can change the map meanwhile.
            synchronized (camControlCommon.m_cameraMap) {
                entries = new ArrayList<>(camControlCommon.m_cameraMap.entrySet());
            }
            for (Map.Entry<String, CameraInfo> entry : entries) {
                // These checks sit inside the loop, so each camera re-reads whether communication
                // is allowed and whether the phone is on a cube access point.
                if(!Preferences.canComm(getApplicationContext()))
                    continue;
                if(WifiInfomation.isConnectCubeAP(this)){
                    continue;
                }
                String key = entry.getKey();
                CameraInfo info = entry.getValue();
                // Only cameras whose master flag is 1 get a file-list request; the others keep
                // their previous motionAlarmCount.
                if(info.getM_cameraMaster()!=1)
                    continue;

                WebRequest webRequest = new WebRequest();

                String response = webRequest.cctvFileList(this,info.decSerialNum());
                Logging.d(info.decSerialNum() + " , " +  response);
                // A non-zero "result" skips this camera. Malformed JSON throws, and because the
                // try surrounds the whole loop, the remaining cameras are then skipped too.
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("result") !=0)
                    continue;
                JSONArray list = jsonObject.getJSONArray("list");
                historyManager mgr = new historyManager(list);

                // historyManager counts motion alarms in the returned list newer than the camera's
                // LastMotionUpdateTime2, and that count is stored on the camera for onPostExecute
                // to sum.
                info.motionAlarmCount = mgr.getRecentMotionAlarmWithLastTime(info.LastMotionUpdateTime2);
            }
        } catch (Exception ex) {
            Logging.d(ex.toString());
        }

    }

    void cleanup() throws JSONException {
        // Sends the cleanup request and only logs the response. The declared JSONException is
        // caught by the calling task.
        WebRequest webRequest = new WebRequest();
        String response = webRequest.cctvCleanup(this);
        Logging.d(response);
    }

    void updateRegistrationInfo() {
        try {
            // Runs on the calling thread and holds the camera map's lock while sending one
            // registration update per camera. Communication and access-point checks are repeated
            // for every entry.
            synchronized (camControlCommon.m_cameraMap) {
                for (Map.Entry<String, CameraInfo> entry : camControlCommon.m_cameraMap.entrySet()) {
                    if(!Preferences.canComm(getApplicationContext()))
                        continue;
                    if (isConnectCubeAP())
                        continue;
                    String key = entry.getKey();
                    CameraInfo info = entry.getValue();
                    cameraRequest.cctvUpdateRegistration(info, this);
                }
            }
        } catch (Exception ex) {
            Logging.d(ex.toString());
        }
    }

    /**
     * The per-camera registration updates run first in onPreExecute on the UI thread; the cleanup
     * request then runs in doInBackground.
     */
    private class updateRegistrationInfoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                cleanup();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the thread that called execute, which for every caller here is
            // the UI thread.
            updateRegistrationInfo();
        }
    }

    private class refreshMotionAlarmCountTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            refreshMotionAlarmCount();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Sums counts only over master cameras, so two masters with 3 and 2 new alarms show 5.
            // The map is read here without the lock used in the background step.
            int totalCount = 0;
            for (Map.Entry<String, CameraInfo> entry : camControlCommon.m_cameraMap.entrySet()) {
                CameraInfo info = entry.getValue();
                if(info.getM_cameraMaster()!=1)
                    continue;
                totalCount += info.motionAlarmCount;
            }
            {
                // The total travels in arg1 so the handler can format it into both motion labels.
                Message message = Message.obtain(mHandler, UPDATE_MOTION, totalCount, 0);
                mHandler.sendMessage(message);
            }
        }
    }

    // Animation Control
    void setanimation(boolean bAnimation) {
        // Passes an empty string as the second argument to the two-argument overload.
        Logging.d("setanimaion " + bAnimation);
        setanimation(bAnimation, "");
    }

    /**
     * Written by stopAliveTimer and setupAliveTimeout on the UI thread and read by the timer
     * thread and mHandler. Both check it for null to stop their loops early once polling has been
     * stopped.
     */
    Timer aliveTimer;
    /**
     * Cancelling and clearing the reference is what allows setupAliveTimeout to schedule a new
     * timer, because it returns early while this field is set.
     */
    void stopAliveTimer() {
        if (aliveTimer != null) {
            aliveTimer.cancel();
            aliveTimer = null;
        }
    }

    synchronized void setupAliveTimeout(long delayTime) {
        // While a timer exists, a new call does nothing, even with a different delay. The share
        // dialogs therefore call stopAliveTimer first and then restart with a 100 ms delay.
        if(aliveTimer != null)
            return;

        if (aliveTimer == null) {
            aliveTimer = new Timer();
            // schedule with a period runs ticks at fixed delay: the first after delayTime ms, then
            // 10000 ms after each previous run, all on the Timer's own thread.
            aliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    {
                        // Off a cube access point, the IoT label is reset to 0 and an online check
                        // is requested; the camera count then comes from the online callbacks.
                        if (!isConnectCubeAP()) {
                            {
                                Message message = Message.obtain(mHandler, UPDATE_IOT, 0, 0);
                                mHandler.sendMessage(message);
                            }

                            Message message = Message.obtain(mHandler, ONLINE_CHECK);
                            mHandler.sendMessage(message);
                        } else {
                            // On a cube access point, the current Wi-Fi MAC is looked up among
                            // known cameras and blackboxes. Each label gets 1 if a match exists
                            // and 0 if not.
                            CameraInfo localInfo = CamControlCommon.Instance().getCameraInfo(WifiInfomation.getCurrentMac(IntroMainActivity.this));
                            if (localInfo != null) {
                                Message message = Message.obtain(mHandler, UPDATE_CAMERA, 1, 0);
                                mHandler.sendMessage(message);
                            }
                            else {
                                Message message = Message.obtain(mHandler, UPDATE_CAMERA,0, 0);
                                mHandler.sendMessage(message);
                            }

                            BlackboxInfo blackboxInfo = CamControlCommon.Instance().getBlackboxInfo(WifiInfomation.getCurrentMac(IntroMainActivity.this));
                            if (blackboxInfo != null) {
                                Message message = Message.obtain(mHandler, UPDATE_IOT, 1, 0);
                                mHandler.sendMessage(message);
                            }
                            else {
                                Message message = Message.obtain(mHandler, UPDATE_IOT,0, 0);
                                mHandler.sendMessage(message);
                            }
                        }
                    }

                    // The live list is walked under its lock, and the walk stops when the timer
                    // has been stopped.
                    synchronized (camControlCommon.m_liveLists) {
                        for(LiveInfo info : camControlCommon.m_liveLists) {
                            if(aliveTimer == null)
                                return;
                            // Only the first expired live share is removed per tick, so three
                            // expired entries take three ticks to clear.
                            if(info.endLive()) {
                                camControlCommon.removeLiveInfo(info.decSerialNum());
                                break;
                            }
                        }
                    }
                    {
                        // The live count is posted on every tick, whichever branch ran above.
                        Message message = Message.obtain(mHandler, UPDATE_LIVE, camControlCommon.m_liveLists.size(), 0);
                        mHandler.sendMessage(message);
                    }
                }
            }, delayTime, 10000);
        }
    }

    final int ANIMATION_ON = 1;
    final int ANIMATION_OFF = 2;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, the
     * main thread, so every case below may touch views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ANIMATION_ON:
                    setanimation(true);
                    break;
                case ANIMATION_OFF:
                    setanimation(false);
                    break;
                case UPDATE_MOTION: {
                    int count = msg.arg1;

                    if(tvMotion != null)
                        tvMotion.setText(String.format(getString(R.string.new_main_alarm_title), count));
                    if(tvMotion2 != null)
                        tvMotion2.setText(String.format(getString(R.string.new_main_alarm_title), count));
                }
                break;
                // On a cube access point, arg1 (0 or 1 from the timer) is shown. Otherwise arg1 is
                // ignored and the count is rebuilt from the cameras whose m_state is true, so one
                // online and two offline give "Online 1".
                case UPDATE_CAMERA: {
                    int count = msg.arg1;
                    if (isConnectCubeAP()) {
                        count = msg.arg1;
                    } else {
                        count = 0;
                        synchronized (camControlCommon.m_cameraMap) {
                            for (Map.Entry<String, CameraInfo> entry : camControlCommon.m_cameraMap.entrySet()) {
                                if (entry.getValue().m_state)
                                    count ++;
                            }
                        }
                    }
                    if(tvCamera != null)
                        tvCamera .setText(String.format("Online %d",count));
                    if(tvCamera2 != null)
                        tvCamera2.setText(String.format("Online %d",count));
                }
                    break;
                case UPDATE_LIVE: {
                    int count = msg.arg1;
                    if(tvLive != null)
                        tvLive.setText(String.format(getString(R.string.new_main_live_title),count));
                    if(tvLive2 != null)
                        tvLive2.setText(String.format(getString(R.string.new_main_live_title),count));
                }
                break;
                // arg1 is 1 while the phone is on a known blackbox's own access point, else 0.
                case UPDATE_IOT: {
                    if(tvIoT != null)
                        tvIoT.setText(String.format("IoT %d", msg.arg1));
                    if(tvIoT2 != null)
                        tvIoT2.setText(String.format("IoT %d", msg.arg1));
                }
                break;
                // Sends an online query for every camera while holding the map's lock. Each reply
                // posts UPDATE_CAMERA, so N cameras cause N recounts as their states arrive.
                case ONLINE_CHECK: {
                    synchronized (camControlCommon.m_cameraMap) {
                        for (Map.Entry<String, CameraInfo> entry : camControlCommon.m_cameraMap.entrySet()) {
                            // This return leaves handleMessage, not just the loop, so a stop
                            // mid-loop skips the remaining cameras.
                            if(aliveTimer == null)
                                return;
                            String key = entry.getKey();
                            cameraRequest.cctvOnline(entry.getValue(), IntroMainActivity.this,
                                    new cameraRequest.Callback() {
                                        @Override
                                        public void onResponse(Boolean bSucess, String result) {
                                        }

                                        // Only this callback shape posts the recount; its arg1 of
                                        // 0 matters only if the phone is on a cube access point at
                                        // that moment.
                                        @Override
                                        public void onResponse(Boolean bSucess, Boolean bNetDisconnected) {
                                            Message message = Message.obtain(mHandler, UPDATE_CAMERA, 0, 0);
                                            mHandler.sendMessage(message);
                                        }

                                        @Override
                                        public void onResponse(Boolean bSucess, int ex) {
                                        }
                                    });
                        }
                    }

                    break;
                }
            }
        }
    };

    /**
     * Request code for the Play services error dialog. onActivityResult does not handle it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Token registration starts only when the services framework package is installed; otherwise a
     * toast says the service will not work.
     */
    public void getInstanceIdToken() {
        if(isGooglePlayServicesAvailable()) {
            startRegistrationService();
        }
        else  {
            Toast.makeText(getApplicationContext(),"Google Registration Service 가 아닐경우 서비스가 되지 않습니다.",Toast.LENGTH_SHORT).show();
        }
    }

    private PackageInfo getPackageInfo(String pkg){
        // Returns null instead of throwing when the package is not installed, which is what the
        // caller tests.
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return pi;
    }

    private boolean isGooglePlayServicesAvailable(){
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            // Availability is judged only by whether the services framework package is installed.
            // startRegistrationService then checks the real Play services status.
            if(getPackageInfo("com.google.android.gsf") != null){
                return true;
            }
        }
        return false;
    }

    private boolean checkPlayServices() {
        // Any non-success status returns false. A recoverable one shows the error dialog; an
        // unrecoverable one also finishes the activity.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    void startBaiduService(){
        Logging.d("startBaiduService");
        // Starts Baidu push with the "api_key" value read from the app's meta-data, then installs
        // a custom notification layout for its pushes.
        PushManager.startWork(getApplicationContext(),
                0,
                Utils.getMetaValue(this, "api_key"));

        Resources resource = getResources();
        String pkgName = getPackageName();
        // Layout and view ids are looked up by name at runtime; getIdentifier returns 0 for any
        // missing name, so these resources have to exist under exactly these names.
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier(
                        "notification_custom_builder", "layout", pkgName),
                resource.getIdentifier("notification_icon", "id",
                        pkgName),
                resource.getIdentifier("notification_title", "id",
                        pkgName),
                resource.getIdentifier("notification_text", "id",
                        pkgName));
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier(
                "simple_notification_icon", "drawable", pkgName));
        // The sound is given as a row of the internal audio media table, addressed by appending an
        // id to its content URI.
        cBuilder.setNotificationSound(Uri.withAppendedPath(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
        // The builder is registered under id 1; pushes sent with that builder id use this layout.
        PushManager.setNotificationBuilder(this, 1, cBuilder);

    }

    /**
     * Starts the registration service
     **/
    private void startRegistrationService() {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            // A non-success status shows the Play services fix-up dialog when possible, and the
            // registration service is started only on success.
            int result = googleAPI.isGooglePlayServicesAvailable(this);
            if (result != ConnectionResult.SUCCESS) {
                // a toast is shown when the error cannot be resolved or its dialog cannot be shown
                if (!googleAPI.isUserResolvableError(result)
                        || !googleAPI.showErrorDialogFragment(this,
                            result, PLAY_SERVICES_RESOLUTION_REQUEST)) {
                    Toast.makeText(this, googleAPI.getErrorString(result),
                            Toast.LENGTH_LONG).show();
                }
            }
            else {
                // RegistrationIntentService performs the registration. The receiver below reacts
                // to "registrationComplete" by calling updateRegistration.
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);
            }
    }

    // Broadcast Receiver (to receive message from GCM when new message received)
    public void registBroadcastReceiver() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Registration completion triggers the per-camera registration update again. The
                // token extra is read but not passed on.
                if (action.equals("registrationComplete")) {
                    String token = intent.getStringExtra("token");
                    updateRegistration();
                }

                // A push received while the screen is active goes to the same processPush used for
                // the launch extra.
                if (action.equals("RECEIVE_PUSH")) {
                    String data = intent.getStringExtra("data");
                    pushDlg.processPush(getApplicationContext(),data);
                }
            }
        };
    }

    void cubeIoT433Shared(final String serialNo, final String cameraName, final String cameraPwd,
                     final String iotDevId, final String itoName, final int iotType) {
        // The confirm dialog shows the camera name and the serial number re-encrypted with
        // CubeEnc.enc, the same form it had in the link.
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(String.format(getString(R.string.Share_Cube), cameraName, CubeEnc.enc(serialNo)))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        CamControlCommon mgr = CamControlCommon.Instance();
                        mgr.setContext(getApplicationContext());
                        // The camera is added only if getCameraIndex returns -1, so an
                        // already-known camera keeps its entry and only the sensor is registered.
                        int idx = mgr.getCameraIndex(serialNo);
                        if (idx == -1) {
                            CameraInfo info = new CameraInfo(serialNo, "", cameraName, 0, 0, System.currentTimeMillis(), 3, 1);
                            // Polling is stopped and restarted around the add, because
                            // setupAliveTimeout ignores calls while a timer exists. The restart at
                            // 100 ms refreshes the counts almost at once.
                            stopAliveTimer();
                            mgr.addCameraInfo(info);
                            setupAliveTimeout(100);
                            mgr.reAssingPos();
                        }
                        CameraInfo tempInfo = mgr.getCameraInfo(serialNo);

                        // The sensor is registered against the camera entry looked up again after
                        // the add, so it works whether the camera was new or already known.
                        cameraRequest.iot433RegistrationWithSerialNo(IntroMainActivity.this, tempInfo, iotDevId, iotType, new cameraRequest.Callback() {
                                                                     @Override
                                                                     public void onResponse(Boolean bSucess, String result) {
                                                                     }

                                                                     @Override
                                                                     public void onResponse(Boolean bSucess, Boolean bNetDisconnected) {
                                                                         // The sensor is stored only when both callback flags
                                                                         // are true. Every other combination shows the error
                                                                         // alert, posted to the UI thread because the
                                                                         // callback thread is not guaranteed.
                                                                         if(!bSucess || !bNetDisconnected) {
                                                                             IntroMainActivity.this.runOnUiThread(new Runnable() {
                                                                                 @Override
                                                                                 public void run() {
                                                                                     SimpleAlert.alert(Preferences.appTitle(),"Unknown error",IntroMainActivity.this);
                                                                                 }
                                                                             });
                                                                         }
                                                                         else{
                                                                             // Saves the sensor locally under the camera's
                                                                             // decrypted serial number and broadcasts a refresh
                                                                             // for the sensor manager screen.
                                                                             CameraInfoForJSON.addIoT433Item(tempInfo.decSerialNum(),iotDevId,itoName, Iot433Item.getIotTypeWithInteger(iotType));
                                                                             sendBroadcast(new Intent(IOT433SensorManagerActivity.REG_IOT433_REFRESH));
                                                                         }
                                                                     }
                                                                     @Override
                                                                     public void onResponse(Boolean bSucess, int ex) {
                                                                     }
                                                                 }
                        );
                    }
                })
                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    void cubeShared(final String serialNo, final String cameraName) {
        // Adds a camera from a cube-share link. Unlike the IoT variant, it does not check
        // getCameraIndex first, so handling of a duplicate serial is left to addCameraInfo.
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(String.format(getString(R.string.Share_Cube), cameraName, CubeEnc.enc(serialNo)))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        CamControlCommon mgr = CamControlCommon.Instance();
                        mgr.setContext(getApplicationContext());
                        // Link shares carry no password, so the camera is stored with an empty
                        // one; the three-argument overload stores the password from the share
                        // response.
                        CameraInfo info = new CameraInfo(serialNo, "", cameraName, 0, 0, System.currentTimeMillis(), 3, 1);
                        stopAliveTimer();
                        mgr.addCameraInfo(info);
                        setupAliveTimeout(100);
                        mgr.reAssingPos();
                    }
                })
                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    void cubeShared(final String serialNo, final String cameraName, final String cameraPwd) {
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(String.format(getString(R.string.Share_Cube), cameraName, CubeEnc.enc(serialNo)))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        CamControlCommon mgr = CamControlCommon.Instance();
                        mgr.setContext(getApplicationContext());
                        // Same flow as the two-argument version, but the password from the share
                        // data is kept with the camera.
                        CameraInfo info = new CameraInfo(serialNo, cameraPwd, cameraName, 0, 0, System.currentTimeMillis(), 3, 1);
                        stopAliveTimer();
                        mgr.addCameraInfo(info);
                        setupAliveTimeout(100);
                        mgr.reAssingPos();
                    }
                })
                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Resolves a type-3 share key through the server. The key field must be set before execution.
     */
    private class shareTask extends AsyncTask<Void, Void, String> {
        String key = "";

        @Override
        protected String doInBackground(Void... params) {
            WebRequest request = new WebRequest();
            try {
                // A JSONException from the request becomes an empty string, which onPostExecute
                // reports as a communication error.
                String result = request.cctvGetShareWithData(IntroMainActivity.this,key);

                // the response carries the camera password, so only its size is logged
                if (!result.equals(""))
                    Log.d("Response: ", "> " + result.length() + " chars");
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Any empty result shows the communication error alert, whether the request failed or
            // the server returned nothing.
            if (TextUtils.isEmpty(result)) {
                SimpleAlert.alert(Preferences.appTitle(),"통신 error.",IntroMainActivity.this);
            } else {
                try {
                    JSONObject jObj = new JSONObject(result);
                    int code = jObj.getInt("result");
                    if (code == 0) {
                        JSONObject data = jObj.getJSONObject("data");
                        String sn = data.getString("sn");
                        String name = data.getString("name");
                        String pwd = data.getString("pwd");
                        String uuid = data.getString("uuid");

                        String dec = CubeEnc.dec(sn);
                        // A share whose uuid matches this install's own UUID is ignored without a
                        // dialog, so opening your own link adds nothing.
                        if (!uuid.equals(Preferences.getUUID(IntroMainActivity.this))) {
                            cubeShared(dec, name, pwd);
                        }
                    } else if (code == -1) {
                        String msg = "Share URL is expired.";
                        SimpleAlert.alert(Preferences.appTitle(), msg, IntroMainActivity.this);
                    } else if (code == -2) {
                        String msg = "Unknown error.";
                        SimpleAlert.alert(Preferences.appTitle(), msg, IntroMainActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(key);
        }
    }

    /**
     * Same request and result codes as shareTask, but the data also names an IoT 433 sensor to
     * register on the shared camera.
     */
    private class iot433ShareTask extends AsyncTask<Void, Void, String> {
        String key = "";

        @Override
        protected String doInBackground(Void... params) {
            WebRequest request = new WebRequest();
            try {
                String result = request.cctvGetShareWithData(IntroMainActivity.this,key);

                // the response carries the camera password, so only its size is logged
                if (!result.equals(""))
                    Log.d("Response: ", "> " + result.length() + " chars");
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (TextUtils.isEmpty(result)) {
                SimpleAlert.alert(Preferences.appTitle(),"통신 error.",IntroMainActivity.this);
            } else {
                try {
                    JSONObject jObj = new JSONObject(result);
                    int code = jObj.getInt("result");
                    if (code == 0) {
                        JSONObject data = jObj.getJSONObject("data");
                        String sn = data.getString("sn");
                        String name = data.getString("name");
                        String pwd = data.getString("pwd");
                        String uuid = data.getString("uuid");
                        String devId = data.getString("iotdevid");
                        String iotName = data.getString("iotname");
                        // Beyond the camera fields, a sensor share must include iotdevid, iotname
                        // and an integer iottype; a missing key throws JSONException and no dialog
                        // is shown.
                        int iotType = data.getInt("iottype");


                        String dec = CubeEnc.dec(sn);
                        if (!uuid.equals(Preferences.getUUID(IntroMainActivity.this))) {
                            cubeIoT433Shared(dec, name, pwd, devId, iotName, iotType);
                        }
                    } else if (code == -1) {
                        String msg = "Share URL is expired.";
                        SimpleAlert.alert(Preferences.appTitle(), msg, IntroMainActivity.this);
                    } else if (code == -2) {
                        String msg = "Unknown error.";
                        SimpleAlert.alert(Preferences.appTitle(), msg, IntroMainActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(key);
        }
    }

    /**
     * Resolves a type-2 live-share key. The response adds a message and the beg/end bounds of the
     * live window.
     */
    private class liveTask extends AsyncTask<Void, Void, String> {
        String key = "";

        @Override
        protected String doInBackground(Void... params) {
            WebRequest request = new WebRequest();
            try {
                String result = request.cctvGetShareWithData(IntroMainActivity.this,key);

                // the response carries the camera password, so only its size is logged
                if (!result.equals(""))
                    Log.d("Response: ", "> " + result.length() + " chars");
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (TextUtils.isEmpty(result)) {
                SimpleAlert.alert(Preferences.appTitle(),"통신 error.",IntroMainActivity.this);
            } else {
                try {
                    JSONObject jObj = new JSONObject(result);
                    int code = jObj.getInt("result");
                    if (code == 0) {
                        JSONObject data = jObj.getJSONObject("data");
                        String sn = data.getString("sn");
                        String name = data.getString("name");
                        String pwd = data.getString("pwd");
                        String uuid = data.getString("uuid");
                        // beg and end become the LiveInfo time window; the timer later drops the
                        // entry once endLive() reports it finished.
                        String msg = data.getString("msg");
                        long beg = data.getLong("beg");
                        long end = data.getLong("end");

                        String dec = CubeEnc.dec(sn);
                        if (!uuid.equals(Preferences.getUUID(IntroMainActivity.this))) {
                            cubeLive(dec, name, pwd, beg, end, msg);
                        }
                    } else if (code == -1) {
                        String msg = "Share URL is expired.";
                        SimpleAlert.alert(Preferences.appTitle(), msg, IntroMainActivity.this);
                    } else if (code == -2) {
                        String msg = "Unknown error.";
                        SimpleAlert.alert(Preferences.appTitle(), msg, IntroMainActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(key);
        }
    }

    void cubeLive(final String serialNo,
                  final String cameraName,
                  final String cameraPwd,
                  long beg,
                  long end,
                  String msg) {
        // The LiveInfo is built before the dialog so its start time and remaining time can be
        // shown. It is stored only if the user accepts.
        final LiveInfo info = new LiveInfo(serialNo,cameraName,cameraPwd, beg, end);
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(String.format(getString(R.string.CUBE_LIVE),cameraName,info.strStartTime(),info.remainTime() / 60, msg))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        CamControlCommon mgr = CamControlCommon.Instance();
                        mgr.setContext(getApplicationContext());
                        // Polling is stopped while the entry is added under the list's lock, the
                        // new count is posted at once, and the timer restarts after 100 ms.
                        stopAliveTimer();
                        synchronized (mgr.m_liveLists) {
                            mgr.addLiveInfo(info);
                        }
                        {
                            Message message = Message.obtain(mHandler, UPDATE_LIVE, mgr.m_liveLists.size(), 0);
                            mHandler.sendMessage(message);
                        }
                        setupAliveTimeout(100);
                        // Accepting opens the live view immediately instead of returning to the
                        // home tiles.
                        Intent intent = new Intent(IntroMainActivity.this, LiveViewActivity.class);
                        IntroMainActivity.this.startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    void showDlgForUpgradeApp(final double version, final int code, final double currentVersion, final int currentCode) {
        // Posted to the UI thread because the version-check callback that calls this may run on
        // another thread, and the dialog must be built on the main thread.
        IntroMainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(IntroMainActivity.this)
                        .setTitle(Preferences.appTitle())
                        .setMessage(String.format("앱 최신버전이 출시 되었습니다. 업그레이드 하시겠습니까?\n현재버전 : %.3f(Code %d)\n최신버전 : %.3f(Code %d)%s"
                                ,currentVersion,currentCode,version,code,Preferences.getTestModeOn(IntroMainActivity.this.getApplicationContext()) ? "\nTest mode" : ""))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Opens the Play Store page for this app's own package through the
                                // market scheme.
                                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

    }

    void init(){

    }


}
