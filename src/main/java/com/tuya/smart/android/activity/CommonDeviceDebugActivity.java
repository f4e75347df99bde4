/*
 * Lists a device's data points with their current values and keeps a log of commands and reports,
 * driven by a CommonDeviceDebugPresenter that this screen owns. The presenter supplies the title
 * and schema at creation. It then calls back through the view methods when the device reports
 * data, changes online state or is removed, and each data report rebuilds the list from the SDK's
 * cached values. A tap passes the device id, the group id (0 when none) and the tapped data
 * point's id to a send screen. onDestroy releases the presenter.
 */
package com.tuya.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import butterknife.ButterKnife;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.presenter.CommonDeviceDebugPresenter;
import com.tuya.smart.android.utils.ActivityUtils;
import com.tuya.smart.sdk.TuyaUser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kr.co.welmevia.iotcam.R;

/**
 * A device's data points (extra BulbActivity.INTENT_DEVID) with their values, and the log of what
 * it reports; a tap on a data point opens DpSendActivity for it, or GroupDpSendActivity when a group
 * (GroupDpSendActivity.INTENT_GROUPID, the device one of its members) is given.
 */
public class CommonDeviceDebugActivity extends DeviceLogActivity {
    /**
     * Extra key that carries the id of the data point to edit on the send screen.
     */
    public static final String INTENT_DPID = "intent_dpid";

    ListView mDpListView;
    TextView mLogView;
    ScrollView testScroll;
    View mOffLineView;
    TextView mOffLineTip;
    private CommonDeviceDebugPresenter mPresenter;
    private List<SchemaBean> mSchemas;

    @Override
    protected TextView logView() {
        return mLogView;
    }

    @Override
    protected ScrollView logScroll() {
        return testScroll;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_device_debug);
        ButterKnife.bind(this);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        mPresenter = new CommonDeviceDebugPresenter(this, this);
        updateTitle(mPresenter.getTitle());
        // mSchemas fixes the row order, and the click handler maps a ListView position back to it
        // by index, so it must be set before showDps and keep its order.
        mSchemas = mPresenter.getSchemaList();
        showDps();
        mDpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 0 is the default when no group id was passed, and it selects the single-device
                // send screen.
                long groupId = getIntent().getLongExtra(GroupDpSendActivity.INTENT_GROUPID, 0);
                Intent intent = new Intent(CommonDeviceDebugActivity.this, groupId == 0 ? DpSendActivity.class : GroupDpSendActivity.class);
                // The group id is forwarded even when it is 0, so the send screen opened from here
                // always receives this extra.
                intent.putExtra(GroupDpSendActivity.INTENT_GROUPID, groupId);
                intent.putExtra(BulbActivity.INTENT_DEVID, getIntent().getStringExtra(BulbActivity.INTENT_DEVID));
                intent.putExtra(INTENT_DPID, mSchemas.get(position).getId());
                ActivityUtils.startActivity(CommonDeviceDebugActivity.this, intent, ActivityUtils.ANIMATE_NONE, false);
            }
        });
    }

    private void showDps() {
        // Values come from the SDK's local cache for the device, so the rows show what was last
        // reported and nothing is queried from the device here.
        Map<String, Object> dps = TuyaUser.getDeviceInstance().getDps(getIntent().getStringExtra(BulbActivity.INTENT_DEVID));
        List<String> rows = new ArrayList<>();
        for (SchemaBean s : mSchemas) {
            // A data point missing from the cache, or a missing cache, prints "null" as its value.
            // For example, id "1", code "switch", type bool, value on gives the row "1 switch
            // (bool): true".
            rows.add(s.getId() + " " + s.getCode() + " (" + s.getSchemaType() + "): " + (dps == null ? null : dps.get(s.getId())));
        }
        mDpListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    public void clearMsg() {
        mLogView.setText("");
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onNetworkStatusChanged(boolean status) {
        // A network change and an online-status change use the same banner and the same offline
        // text.
        deviceOnlineStatusChanged(status);
    }

    @Override
    public void updateView(String dps) {
        // The reported string is not parsed here; the presenter has already logged it, and the
        // rows are rebuilt from the SDK cache in mSchemas order.
        showDps();
    }

    @Override
    public void deviceOnlineStatusChanged(boolean isOnline) {
        // Online hides the offline banner, and offline shows it with the device-offline text.
        if (isOnline) {
            setViewGone(mOffLineView);
        } else {
            setViewVisible(mOffLineView);
            mOffLineTip.setText(R.string.device_offLine);
        }
    }
}
