/*
 * Second NVR setup screen, titled "NVR 설치 준비", with a toolbar whose home button closes the screen.
 * Next opens NVRSetting_Step_3. The manual button opens manualActivity with a viewer address and
 * title passed as extras. Both screens start through ActivityUtils with the same first number, 4;
 * only the last flag differs, true for Next and false for the manual.
 */
package kr.co.welmevia.iotcam.Settings.NVR;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tuya.smart.android.utils.ActivityUtils;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.baseActivity;
import kr.co.welmevia.iotcam.manualActivity;

/**
 * NVR 설정 2단계 화면
 */

public class NVRSetting_Step_2 extends baseActivity {


  @BindView(R.id.btnNext)       Button btnNext;
  @BindView(R.id.btnShowManual)  Button btnShowManual;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_nvr_setting_step_2);

		//UI 설정
    Toolbar tb = findViewById(R.id.toolbar);
    setSupportActionBar(tb);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("NVR 설치 준비");

		// Must follow setContentView, because ButterKnife looks up btnNext and btnShowManual in
		// that layout; the listeners below would throw on null fields if it ran later.
		ButterKnife.bind(this);

    btnNext.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(NVRSetting_Step_2.this, NVRSetting_Step_3.class);
        ActivityUtils.startActivity(NVRSetting_Step_2.this, intent, 4, true);
      }
    });

    btnShowManual.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(NVRSetting_Step_2.this, manualActivity.class);
        // manualActivity receives the document address under the key "URL" and its heading under
        // "TITLE".
        intent.putExtra("URL", "https://docs.google.com/viewer?url=http://vendor.example/data/NVR_manual(170914)_v2.pdf");
        intent.putExtra("TITLE", "NVR 사용 설명서");
        ActivityUtils.startActivity(NVRSetting_Step_2.this, intent, 4, false);
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar up arrow set in onCreate arrives as android.R.id.home and only finishes this
      // screen; every other item goes to the superclass.
      case android.R.id.home:
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }
}
