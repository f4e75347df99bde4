/*
 * Shows one day's list of video files held by a camera or blackbox, fetched by an HTTP request and
 * filtered by a segmented All, Alarm and Rec choice. onCreate finds the camera from the SERIAL and
 * BLACKBOX extras and sets the day to today. For a master camera it also wires a tunnel callback,
 * whose connect event starts the fetch. Date picks, filter changes, the refresh menu, tunnel
 * connection and onResume all go through requestMotionAlarmList. Its success path refills the
 * shared list that the adapter reads. Tapping a row opens a single playback screen for that row's
 * URL.
 */
package kr.co.welmevia.iotcam.blackbox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.datetimepicker.date.DatePickerDialog;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.adapters.blackboxHistoryListAdapter;
import kr.co.welmevia.iotcam.adapters.cctvListCallback;
import kr.co.welmevia.iotcam.adapters.cctvViewHolder;
import kr.co.welmevia.iotcam.baseActivity;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.camStateEnum;
import kr.co.welmevia.iotcam.protocol.MotionHistoryFromCubeList;
import kr.co.welmevia.iotcam.tunnelclient.tunnelclientcallback;
import kr.co.welmevia.iotcam.utils.FileCache;
import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;
import kr.co.welmevia.iotcam.utils.WifiInfomation;
import kr.co.welmevia.iotcam.utils.capture;

public class blackboxHistoryActivity extends baseActivity implements cctvListCallback , DatePickerDialog.OnDateSetListener{
    /**
     * Long header date: year, month, day, then the weekday name, printed in Korean because the
     * formatter uses Locale.KOREA.
     */
    private static final String DATE_PATTERN = "yyyy년 MM월 dd일 EEEE";
    /**
     * Compact 14-digit timestamp sent as the range bounds; a midnight bound ends in 000000.
     */
    private static final String DATETIME_PATTERN = "yyyyMMddHHmmss";
    /**
     * Built once in onCreate from DATE_PATTERN and reused for every header update.
     */
    private DateFormat dateFormat;
    private Calendar endCalendar; // 종료 시간 양식
    private Calendar startCalendar; // 시작 시간 양식
    @BindView(R.id.btnAlarm)
    Button btnAlarm;
    @BindView(R.id.btnAll)
    Button btnAll;
    @BindView(R.id.btnRec)
    Button btnRec;
    /**
     * Holds the three filter buttons; the checked id chooses the request type, and each change
     * after setup fetches the list again.
     */
    @BindView(R.id.sgwork_btn)
    public SegmentedGroup sgwork_btn;
    /**
     * Found by id in onCreate rather than bound by ButterKnife.
     */
    ListView mListView;
    blackboxHistoryListAdapter cctvListAdapter;
    /** 과거 저장문 가져오기. */
    MotionHistoryFromCubeList motionHistoryFromCubeList = new MotionHistoryFromCubeList();
    /** 카메라 정보. */
    public CameraInfo cameraInfo;
    /** 날짜 조정 바. */
    TextView tvHistoryDate;

    /**
     * Shared singleton, used to resolve the camera or blackbox from its serial.
     */
    CamControlCommon camControlCommon;
    /**
     * True when launched for a blackbox; it chooses the lookup and the title, and it is passed to
     * the file list request.
     */
    public Boolean isBlackBox = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackbox_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ButterKnife.bind(this);

        getSupportActionBar().setTitle("BlackBox Cube");

        // The singleton gets the application context, not the activity, so it does not hold on to
        // this screen.
        this.camControlCommon = CamControlCommon.Instance();
        camControlCommon.setContext(getApplicationContext());

        final Calendar defaultSelectCal = Calendar.getInstance();
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // The start bound is today at 00:00:00.
        startCalendar.set(defaultSelectCal.get(Calendar.YEAR), defaultSelectCal.get(Calendar.MONTH), defaultSelectCal.get(Calendar.DATE), 0, 0, 0);
        // Hour 24 is accepted by the default lenient Calendar and rolls over, so the end bound
        // becomes the next day at 00:00:00, spanning exactly one day.
        endCalendar.set(defaultSelectCal.get(Calendar.YEAR), defaultSelectCal.get(Calendar.MONTH), defaultSelectCal.get(Calendar.DATE), 24, 0, 0);
        dateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.KOREA);

        Intent intent = getIntent();
        // A missing SERIAL extra gives null; a missing BLACKBOX extra gives false, which is the
        // u-SD listing.
        String serialnumber = intent.getStringExtra("SERIAL");
        isBlackBox = intent.getBooleanExtra("BLACKBOX",false);



        if(!isBlackBox)getSupportActionBar().setTitle("u-SD 영상");


        this.camControlCommon = CamControlCommon.Instance();

        // Blackbox lookups take the camera from getBlackboxInfo; plain cameras are looked up
        // directly. The lifecycle methods below guard against cameraInfo being null.
        if(isBlackBox)cameraInfo = camControlCommon.getBlackboxInfo(serialnumber).camera;

        else cameraInfo = camControlCommon.getCameraInfo(serialnumber);
        // 백 버튼 강제 이용
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mListView = (ListView) findViewById(R.id.listViewMotionAlarm);

        // The adapter receives the same list object that requestMotionAlarmList refills, plus this
        // activity, which implements the list callbacks.
        cctvListAdapter = new blackboxHistoryListAdapter(this, motionHistoryFromCubeList,serialnumber);
        mListView.setAdapter(cctvListAdapter);

        tvHistoryDate = (TextView)findViewById(R.id.tvDateOfHistory);
        tvHistoryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the currently selected day; the chosen date arrives in
                // onDateSet.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(blackboxHistoryActivity.this, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DATE));
                datePickerDialog.show(getFragmentManager(), "datePicker");
            }
        });
        dateFormat.format(startCalendar.getTime());
        tvHistoryDate.setText(dateFormat.format(startCalendar.getTime()));

        // Only a master camera (value 1) gets a tunnel and callback; for any other camera the
        // callback field stays null.
        if(cameraInfo != null && cameraInfo.getM_cameraMaster() == 1){
            _tunnelclientcallback = new tunnelclientcallback() {
                @Override
                public void tunnelclient_ServerConnected(int i) {
                    // Fetches once the tunnel reports a connection, which completes the path where
                    // onResume only created the tunnel.
                    requestMotionAlarmList();
                }

                @Override
                public void tunnelclient_ServerIsRunning() {

                }

                @Override
                public void tunnelclient_ServerError(int i) {
                    // The error goes through mHandler with what 3, so the alert, showing the
                    // failure text and its code, runs on the main thread.
                    Message message = Message.obtain(mHandler, 3, String.format("%s(code = %d)", getString(R.string.CONNECTION_TO_THE_SERVER_FAILED), i));
                    mHandler.sendMessage(message);
                }
            };
            // The tunnel is allocated first so that its HTTP object exists before the callback is
            // set on it.
            cameraInfo.alloc_tunnel();
            cameraInfo._tunnelhttp.setTunnelclientCallback(_tunnelclientcallback);
        }

        // All is checked before the listener is attached, so setup itself starts no fetch.
        sgwork_btn.check(btnAll.getId());
        sgwork_btn.setOnCheckedChangeListener((RadioGroup radioGroup, int checkedId) -> {requestMotionAlarmList();});
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home)
        {
            finish();
            return true;
        }
        // Refresh fetches again with the current day and filter.
        if(id == R.id.refresh_menu){
            requestMotionAlarmList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Kept as a field so that onDestroy can unregister the same instance.
     */
    tunnelclientcallback _tunnelclientcallback;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the master-camera branch in onCreate opened a tunnel and set the callback.
        if (cameraInfo != null && cameraInfo._tunnelhttp != null) cameraInfo._tunnelhttp.unregister(_tunnelclientcallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera lookup may have failed, leaving no tunnel to stop.
        if (cameraInfo == null) return;
        if(!WifiInfomation.isConnectCubeAP(this)) cameraInfo.stopTunnelForHttp(); // 큐브 AP에 연결되지 않은 경우 터널을 해제한다
        // The state is set to Stoped in both branches.
        cameraInfo.setCamStateEnum(camStateEnum.Stoped);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing or non-master camera does not fetch on resume; its list loads through the
        // filter, the date or refresh.
        if (cameraInfo == null || cameraInfo.getM_cameraMaster() != 1) {
            return;
        }
        // Away from the cube's access point the request needs a tunnel, so the fetch waits for
        // tunnelclient_ServerConnected; on the access point it is requested directly.
        if(!WifiInfomation.isConnectCubeAP(this))  {
            cameraInfo.createTunnelForHttp();
        } else {
            requestMotionAlarmList();
        }
    }

    /**
     * 카메라로부터 영상 파일 정보 목록 요청.
     * 날짜 선택 창, 화면 전환시 동작함.
     */
    void requestMotionAlarmList() {
        // The progress indicator shown here is hidden on both the success and the failure
        // response.
        setanimation(true,"");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For a chosen day the start formats with time 000000, and the end formats as the
                // next day with time 000000.
                DateFormat df = new SimpleDateFormat(DATETIME_PATTERN, Locale.KOREA);
                String dtSi = df.format(startCalendar.getTime());
                String dtEd = df.format(endCalendar.getTime());
                // Maps the checked segment to a request type: All 0, Alarm 1, Rec 2; it stays -1
                // if no segment matches.
                int reqType = -1;
                switch (sgwork_btn.getCheckedRadioButtonId()) {
                    case R.id.btnAll: reqType = 0; break;
                    case R.id.btnAlarm: reqType = 1; break;
                    case R.id.btnRec: reqType = 2;break;
                }
                // Only the String overload of the callback acts here; the int and Boolean
                // overloads are left empty.
                cameraRequest.requestFilelist(cameraInfo, isBlackBox, blackboxHistoryActivity.this, dtSi, dtEd, reqType, new cameraRequest.Callback() {
                    @Override
                    public void onResponse(Boolean aBoolean, int forReceive) {

                    }

                    //success, response
                    @Override
                    public void onResponse(Boolean success, String response) {
                        if(success) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setanimation(false,"");
                                    // Refills the shared list from the response text, passes it to
                                    // the adapter and redraws the rows.
                                    motionHistoryFromCubeList.unpack(response,cameraInfo);
                                    cctvListAdapter.setList(motionHistoryFromCubeList);
                                    cctvListAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the previous rows stay on screen; only the
                                    // indicator is cleared.
                                    setanimation(false,"");
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(Boolean aBoolean , Boolean b) {

                    }
                });

            }
        });
    }

    /** 핸들러, 사용하지 않을 때는 false 필수로 처리할 것. */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 shows the indicator with obj as its text, 2 hides it, 3 shows an alert with
            // obj as the message; other codes do nothing.
            switch (msg.what)
            {
                case 1:
                    String str = (String) msg.obj;
                    setanimation(true,str);
                    break;
                case 2:
                    setanimation(false,"");
                    break;
                case 3: {
                    String str3 = (String) msg.obj;
                    SimpleAlert.alert(Preferences.appTitle(),str3, blackboxHistoryActivity.this);
                } break;
            }
        }
    };


    /**
     * Required by cctvListCallback; this screen takes no action for it.
     */
    @Override
    public void onMotionAlarmClicked(int position,CameraInfo callbackCameraInfo) {
    }

    @Override
    public void onRequestShare(int position) {
    }

    @Override
    public void onRemoveStart(int position) {

    }

    @Override
    public void onRemoveComplete(int position) {

    }

    /** 목록에서 한 항목을 눌렀을때 나타나는 기능들. */
    @Override
    public void onItemClicked(int position) {

        // The URL comes from the shared list, so the position refers to the list last passed to
        // the adapter.
        String url = motionHistoryFromCubeList.playbackUrl(position,getApplicationContext());
        Intent intent = new Intent(this,blackboxSingleActivity.class);
        // SERIAL carries the value of decSerialNum, together with the row's playback URL.
        intent.putExtra("SERIAL", cameraInfo.decSerialNum());
        intent.putExtra("url",url);
        startActivity(intent);
    }
    /**
     * Opens a local video in an external player. The intent carries a content URI from FileCache
     * with read permission granted, so the other app can open the file. If the file is absent, it
     * is downloaded from url first.
     */
    void play(File file,String url){
        if(file.exists())
        {
            Logging.d(file.getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(file.getAbsolutePath()));
            intent.setDataAndType(FileCache.contentUri(this, file), "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            // 파일이 없음. 다운로드 처리
            setanimation(true,"");
            // After a successful download the same File object is played; on failure only the
            // indicator is hidden.
            cameraRequest.downloadMP4(url, getApplicationContext(), new cameraRequest.Callback() {
                @Override
                public void onResponse(Boolean aBoolean, int forReceive) {

                }

                @Override
                public void onResponse(Boolean aBoolean , Boolean b) {

                }

                //success, response
                @Override
                public void onResponse(Boolean success, String response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setanimation(false,"");
                            if (success) {
                                Logging.d(file.getAbsolutePath());
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(file.getAbsolutePath()));
                                intent.setDataAndType(FileCache.contentUri(blackboxHistoryActivity.this, file), "video/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);

                            }
                        }
                    });
                }
            });
        }
    }
    /** 항목 끌기. */
    @Override
    public void onStartDrag(cctvViewHolder holder) {

    }

    /**
     * month is zero-based as in Calendar; both bounds move to the chosen day, then the header
     * updates and the list is fetched again.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        startCalendar.set(year, month, day, 0, 0, 0);
        endCalendar.set(year, month, day, 24, 0, 0);
        tvHistoryDate.setText(dateFormat.format(startCalendar.getTime()));
        requestMotionAlarmList();
    }

    /**
     * 다운로드 된 동영상 파일을 삭제하시겠습니까? 메시지 박스 창 출력. 예/아니오 버튼 설정
     */
    void showDlgForDelete(String url)
    {
        // Yes deletes the cached file for url and redraws the list so the rows reflect it; Cancel
        // only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage("다운로드된 파일을 삭제하시겠습니까?" )
                .setCancelable( true )
                .setPositiveButton( getString(R.string.CUBE_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new FileCache(getApplicationContext()).deleteFile(url);
                                blackboxHistoryActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cctvListAdapter.notifyDataSetChanged();
                                    }
                                });
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton( getString(R.string.CUBE_CANCEL),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {


                                dialog.dismiss();
                            }
                        })
                .show();
    }
    /**
     * 동영상 파일을 사진앨범에 저장.
     * 파일이 없으면 먼저 다운로드한 뒤 저장한다.
     */
    void saveToAlbum(File file, String url)
    {
        // Takes the last path segment as the album file name; for example, a url ending in
        // /rec/clip01.mp4 gives clip01.mp4.
        String[] r1 = url.split(File.separator);
        String filename = r1[r1.length-1];
        new FileCache(getApplicationContext());
        // An existing file is copied right away; otherwise it is downloaded first and copied only
        // if the download succeeds.
        if(file.exists()) {
            setanimation(true,"");
            saveProcess(file,filename);
        } else {
            // 파일이 없음. 다운로드 처리
            setanimation(true,"");
            cameraRequest.downloadMP4(url, getApplicationContext(), new cameraRequest.Callback() {
                @Override
                public void onResponse(Boolean aBoolean, int forReceive) {

                }

                @Override
                public void onResponse(Boolean aBoolean, Boolean b) {

                }

                //success, response
                @Override
                public void onResponse(Boolean success, String response) {
                    blackboxHistoryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setanimation(false,"");
                            if (success) {
                                Logging.d(file.getAbsolutePath());
                                saveProcess(file,filename);
                            }
                        }
                    });
                }
            });
        }
    }

    void saveProcess(File file, String filename) {
        // copyMP4FileToDcim returns a boolean. Both outcomes hide the indicator and show an alert
        // on the UI thread, so this can be called from any thread.
        if(capture.copyMP4FileToDcim(getApplicationContext(),file, filename)) {
            blackboxHistoryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setanimation(false,"");
                    SimpleAlert.alert(Preferences.appTitle(), "사진앨범에 저장되었습니다.", blackboxHistoryActivity.this);
                }
            });
        }
        else
        {
            blackboxHistoryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setanimation(false,"");
                    SimpleAlert.alert(Preferences.appTitle(), "사진앨범에 저장 실패!", blackboxHistoryActivity.this);
                }
            });
        }

    }

}
