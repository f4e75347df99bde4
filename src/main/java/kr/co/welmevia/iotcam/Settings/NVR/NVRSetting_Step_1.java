/*
 * First screen of the NVR setup. Next opens NVRSetting_Step_2 and closes this screen, while Back
 * and the toolbar's up arrow only close it, returning to the screen that opened it. ButterKnife
 * binds the views after setContentView, and the click listeners are set only after that binding.
 */
package kr.co.welmevia.iotcam.Settings.NVR;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tuya.smart.android.utils.ActivityUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import kr.co.welmevia.iotcam.R;

/**
 * First step of the NVR setup: what it needs; Next goes on to step 2, Back leaves.
 */
public class NVRSetting_Step_1 extends AppCompatActivity {
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.btnBack)
    Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nvr_setting_step_1);
        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binding has to follow setContentView; otherwise btnNext and btnBack stay null and
        // setting the listeners below throws.
        ButterKnife.bind(this);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is true, so step 1 closes as step 2 opens, and going back from step 2
                // skips it.
                ActivityUtils.startActivity(NVRSetting_Step_1.this, new Intent(NVRSetting_Step_1.this, NVRSetting_Step_2.class), 4, true);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow set up in onCreate arrives as android.R.id.home and acts like Back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
