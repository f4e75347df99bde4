/*
 * Shows a read-only list of one device's data points, each row "id: value", taken once at creation
 * from the SDK's cached values for the device id in the intent. Nothing refreshes the list
 * afterwards, and a device with no cached values gives an empty list.
 */
package com.tuya.smart.android.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import butterknife.ButterKnife;
import com.tuya.smart.sdk.TuyaUser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kr.co.welmevia.iotcam.R;

/** A device's data points and their values (extra BulbActivity.INTENT_DEVID). */
public class DeviceCommonActivity extends BaseActivity {
    ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_common);
        ButterKnife.bind(this);
        initToolbar();
        Map<String, Object> dps = TuyaUser.getDeviceInstance().getDps(getIntent().getStringExtra(BulbActivity.INTENT_DEVID));
        List<String> rows = new ArrayList<>();
        if (dps != null) {
            // Rows follow the map's iteration order, e.g. "1: true", and values are printed with
            // their toString.
            for (Map.Entry<String, Object> dp : dps.entrySet()) rows.add(dp.getKey() + ": " + dp.getValue());
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
