/*
 * Registers a discovered IP camera under a name the user types. onCreate starts device discovery,
 * and each result passed to updateWSDiscovery replaces the shared findInfo field. Next runs
 * checkData, copies the name into findInfo, then starts cctvRegisterTask, which sends the
 * registration in the background. On success the task stores a CameraInfo in the CamControlCommon
 * singleton and pushes device settings to the camera's IP. setDevInfoListener then either opens
 * cctvMainActivity in camera mode or shows an error alert.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.tuya.smart.android.utils.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.baseActivity;
import kr.co.welmevia.iotcam.cctvMainActivity;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.camStateEnum;
import kr.co.welmevia.iotcam.utils.CubeEnc;
import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ip카메라 등록 화면, 카메라 이름을 설정한다.
 */


public class cctvRegStep0 extends baseActivity {

  String TAG = "cctvRegStep0";

  EditText tvName;
  Button btnNext;
  TextView textSN, textMAC, textIP;

  /**
   * Shared singleton from CamControlCommon.Instance(); onPause and the registration task both work
   * on this same instance.
   */
  CamControlCommon camControlCommon;

  private Handler mHandler;


  /**
   * One discovered device: IP, MAC, the SN derived from it, password, display name and whether the
   * device reports itself as registered.
   */
  public class FindInfo{

    String textIP, textMAC,textSN, textPW, textNM;;
    Boolean bReg;

    FindInfo(String IP, String MAC, String PW){
      textIP = IP;
      textMAC = MAC;
      textSN = CubeEnc.enc(MAC);
      textPW = PW;

      textNM = "";
    }

    /**
     * The map must hold a "register" key, because equals is called on its value; "1" marks the
     * device as registered, and any other value leaves it registrable.
     */
    FindInfo(HashMap<String, String> deviceInfo ){

      textIP = deviceInfo.get("host");
      textMAC = deviceInfo.get("serial");
      // The SN shown and checked is CubeEnc.enc of the serial value, not the raw serial.
      textSN = CubeEnc.enc(textMAC);
      textPW = deviceInfo.get("password");

      if(deviceInfo.get("register").equals("1")) bReg = true;
      else                                       bReg = false;

      textNM = "";
    }

    public String getIP() { return textIP; }
    public String getMAC() { return textMAC; }
    public String getSN() { return textSN; }
    public String getPW() { return textPW; }
    public Boolean getReg() { return bReg; }

    /**
     * The name stays "" until addCamera copies the typed text in, just before the task reads it
     * with getNM.
     */
    public void setNM(String NM) { textNM = NM; }
    public String getNM() { return textNM; }

  }

  public cctvRegStep0(){
  }

  /**
   * Final step of registration. On success it opens cctvMainActivity, passing the cctvCameraMode
   * ordinal as the int extra VIEWMODE. On failure it shows the same error text that the
   * registration task uses.
   */
  cameraRequest.setDeviceInfoListener setDevInfoListener = new cameraRequest.setDeviceInfoListener() {

    @Override
    public void onResponse(Boolean bResult, String msg) {

      Log.d("SVR_REG: ", "onResponse" + msg);

      if (bResult) {
        Intent intent = new Intent(cctvRegStep0.this, cctvMainActivity.class);
        intent.putExtra("VIEWMODE", cctvMainActivity.ViewMode.cctvCameraMode.ordinal());
        ActivityUtils.startActivity(cctvRegStep0.this, intent, 4, true);
      } else {
        SimpleAlert.alertwithFinish(getString(R.string.AddWizardStep3_Question_title),
            "카메라 등록중 오류가 발생했습니다.\n주의! 카메라가 공유기에 연결 되었는지 확인 하세요.", cctvRegStep0.this);
      }

    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_reg_cctv0);

    ButterKnife.bind(this);

    mHandler = new Handler();

    camControlCommon = CamControlCommon.Instance();
    camControlCommon.setContext(getApplicationContext());

    tvName = (EditText) findViewById(R.id.editTextName);
    textSN = (TextView) findViewById(R.id.textSN);
    textMAC = (TextView) findViewById(R.id.textMAC);
    textIP = (TextView) findViewById(R.id.textIP);

    tvName.requestFocus();

    // 암호화된 MAC 주소
    String SerNr = getIntent().getStringExtra("SERNR");

    //시리얼 번호가 있는 경우는 기존에 있는 카메라를 변경하는 경우이다.
    if (SerNr != null)
    {
      // SERNR is decoded before lookup, so the decoded value must match the key CamControlCommon
      // stores cameras under; if none is found, the field stays empty.
      CameraInfo camInfo = camControlCommon.getCameraInfo(CubeEnc.dec(SerNr));
      if(camInfo != null )  tvName.setText(camInfo.m_cameraName);
    }


    // Returning false leaves the editor action unconsumed, so the keyboard keeps its default
    // behaviour.
    tvName.setOnEditorActionListener(new EditText.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
      }
    });

    tvName.addTextChangedListener(new TextWatcher(){

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clears the error that checkData sets for an empty name as soon as the user edits.
        tvName.setError(null);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        tvName.setError(null);
      }

    });

    btnNext = findViewById(R.id.btnNext);
    btnNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        addCamera();
      }
    });

    Toolbar tb = findViewById(R.id.toolbar);
    setSupportActionBar(tb);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getString(R.string.new_ui_setup));

    // Started after every view is looked up, because updateWSDiscovery writes into textIP, textMAC
    // and textSN.
    new WSDiscovery(this).discoverWsDevices();

  }

  /**
   * Null until the first discovery result; while it is null, checkData fails and Next does
   * nothing. Each later result replaces it, so the last device reported wins.
   */
  FindInfo findInfo = null;
  public void updateWSDiscovery(final HashMap<String, String> deviceInfo){

    // Runs on the UI thread so it can touch the views when called from another thread. findInfo is
    // then also assigned on the same thread that addCamera reads it on.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        findInfo = new FindInfo(deviceInfo);

        if( !findInfo.getReg()) {
          textIP.setText("IP : " + findInfo.getIP());
          textMAC.setText("MAC: " + findInfo.getMAC());
          textSN.setText("SN : " + findInfo.getSN());
        } else {
          textIP.setText("");
          textMAC.setText("");
          textSN.setText("");
        }

      }
    });
  }

  /**
   * to dismiss progress dialog
   */
  void dissmissProgressDialog() {
    if(mDialog != null)
      mDialog.dismiss();
    mDialog = null;
    // Passing a null token removes every pending callback and message on mHandler.
    if(mHandler != null)
      mHandler.removeCallbacksAndMessages(null);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onPause() {

    try
    {
      // Marks every camera in the shared map as Stoped. Any exception is only logged, so
      // super.onPause below still runs.
      for (Map.Entry<String, CameraInfo> entry : camControlCommon.m_cameraMap.entrySet())
      {
        CameraInfo camCommonInfo = entry.getValue();
        camCommonInfo.setCamStateEnum(camStateEnum.Stoped);
      }

    }
    catch (Exception e)
    {
      Logging.d(e.toString());
    }

    super.onPause();
  }

  @Override
  public void onBackPressed() {
    // Back asks for confirmation first, while the toolbar home button below finishes without
    // asking.
    SimpleAlert.alertwithFinishAndResultOK(Preferences.appTitle(), getString(R.string.ARE_YOU_SURE_CANCELING), this);

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  void setWaitText(final String msg){

    runOnUiThread(new Runnable() {
      @Override
      public void run() {

        // setanimation is wrapped in runOnUiThread, so setWaitText can be called from a background
        // thread.
        setanimation(true, msg);

      }
    });
  }

  private ProgressDialog mDialog = null;
  /**
   * While true, the registration request repeats as long as it returns "". Left false, as it
   * starts, the request is sent once.
   */
  boolean keepGoing = false;

  /**
   * The checks run in order and stop at the first failure. Only an empty name shows an error; the
   * other failures do nothing visible. A MAC of "AA:BB:CC:DD:EE:FF" passes the last check, but
   * "AABBCCDDEEFF" fails because it has no ':'.
   */
  boolean checkData()
  {
    if(findInfo == null)     		return false;
    else {
      if (findInfo.getReg()) 	return false;
      if (tvName.getText().toString().equals("") ) {
        tvName.setError( getString(R.string.PLEASE_INPUT_CAM_NAME) );
        return false;
      }
      if (findInfo.getSN().equals("")) 			 return false;
      String mac = findInfo.getMAC();
      if (TextUtils.isEmpty(mac)) 		 return false;
      if (mac.contains(":") == false) 				return false; //맥어드레스 포맷이 틀리면 검출 에러
    }

    return true;
  }

  private class cctvRegisterTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Taken when the task is created, so a discovery result arriving during the request cannot
     * change which device is registered.
     */
    private final FindInfo findInfo = cctvRegStep0.this.findInfo;

    @Override
    protected Boolean doInBackground(Void... params) {

      WebRequest webRequest = new WebRequest();
      String resultStr;
      Boolean bRet = false;

      do{
        resultStr = webRequest.cctvRegistration(cctvRegStep0.this,
                                                findInfo.getMAC(),
                                                findInfo.getNM(),
                                                1);
      } while( keepGoing && resultStr.equals("") );

      // A null or empty reply counts as failure and leads to the error alert in onPostExecute.
      if( resultStr == null || resultStr.equals("") ) return bRet;

      JSONObject jObject = null;
      try {
        jObject = new JSONObject(resultStr);

        // A result of 0 or 1 counts as success and -1 as failure. Any other number, a missing key
        // or unparsable JSON leaves bRet false.
        if(jObject.getInt("result") == 0){
          bRet = true;
        } else if( jObject.getInt("result") == 1) {
          bRet = true;

        } else if( jObject.getInt("result") == -1){
          bRet = false;
        }

      } catch (JSONException e) {
        e.printStackTrace();
      }

      return bRet;
    }


    @Override
    protected void onPostExecute(Boolean result) {
      super.onPostExecute(result);

      if(!result) {
        SimpleAlert.alertwithFinish(getString(R.string.AddWizardStep3_Question_title),
                                    "카메라 등록중 오류가 발생했습니다.\n주의! 카메라가 공유기에 연결 되었는지 확인 하세요.",
                                        cctvRegStep0.this);

      } else {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            CamControlCommon camControlCommon = CamControlCommon.Instance();
            camControlCommon.setContext(getApplicationContext());

            // The record takes its MAC, password and name from the snapshot taken when the task
            // was created, with the current time in milliseconds.
            CameraInfo cameraInfo = new CameraInfo( findInfo.getMAC(),
                                                    findInfo.getPW(),
                                                    findInfo.getNM(),
                                                    1,
                                                    1,
                                                    System.currentTimeMillis(),
                                                    3,1);

            // Removing by decSerialNum before adding replaces an existing entry for the same
            // camera rather than adding a second one.
            camControlCommon.removeCameraInfo(cameraInfo.decSerialNum());
            camControlCommon.addCameraInfo(cameraInfo);

            // Sends the camera's settings to its discovered IP in mode 1; setDevInfoListener
            // handles the reply.
            setDeviceInfomation(findInfo.getIP(),1);

          }
        });
      }
    }
  }

  void addCamera(){

    //입력 정보를 점검한다.
    if( !checkData() ) {
      return;
    }

    // Copied before the task starts, because doInBackground reads getNM off the UI thread.
    findInfo.setNM(tvName.getText().toString());

    cctvRegisterTask register = new cctvRegisterTask();
    // Each press that passes checkData starts a new task on the shared thread pool instead of
    // AsyncTask's serial executor.
    register.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }


  public void setDeviceInfomation(String IP, int mode) {

    // A new cameraRequest is created on each call; it reports the outcome only through
    // setDevInfoListener.
    cameraRequest cr = new cameraRequest();
    cr.setDeviceInfomation(IP, mode, setDevInfoListener);
  }

}
