package kr.co.welmevia.iotcam.blackbox.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tuya.smart.android.utils.ActivityUtils;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.Settings.cctvAddWizardStep1;

/**
 * First step of adding a blackbox camera: what to prepare; Next opens the QR scan in blackbox mode.
 */
public class BlackboxWizardStep1Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cctv_wizard_step0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.AddWizardStep0_Title);

        ((TextView) findViewById(R.id.tvDesc)).setText("Turn the blackbox camera on and have its QR code at hand.");
        ((TextView) findViewById(R.id.tvDesc2)).setText("Then scan the code to add it.");
        ((Button) findViewById(R.id.btnNext)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BlackboxWizardStep1Activity.this, cctvAddWizardStep1.class);
                intent.putExtra("BLACKBOX", getIntent().getBooleanExtra("BLACKBOX", true));
                ActivityUtils.startActivity(BlackboxWizardStep1Activity.this, intent, 4, true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
