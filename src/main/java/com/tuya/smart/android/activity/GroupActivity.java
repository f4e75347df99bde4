/*
 * Shows a layout with a list view and wraps three group operations of the Tuya SDK: listing a
 * product's devices that can be grouped, creating a group, and publishing data points. The first
 * two call the SDK's shared group instance with literal arguments and receive their outcome only
 * through callbacks; no activity state is updated by either callback.
 */
package com.tuya.smart.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.tuya.smart.sdk.TuyaGroup;
import com.tuya.smart.sdk.api.ICreateGroupCallback;
import com.tuya.smart.sdk.api.IGetDevsFromGroupByPidCallback;
import com.tuya.smart.sdk.bean.GroupDeviceBean;

import java.util.ArrayList;
import java.util.List;

import kr.co.welmevia.iotcam.R;

public class GroupActivity extends Activity {
    ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        // Binds this activity's annotated views and listeners after the layout is set; calling it
        // before setContentView would find no views.
        ButterKnife.bind(this);
    }

    public void getGroupList() {
        // The product id is passed as a literal string, and the result arrives asynchronously in
        // one of the two callback methods.
        TuyaGroup.getGroupInstance().getGroupDevList("productId", new IGetDevsFromGroupByPidCallback() {
            @Override
            public void onSuccess(List<GroupDeviceBean> groupDeviceBeans) {
                // Call successfully
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // An error occurred
            }
        });
    }

    public void createGroup() {
        // The new group is created with an empty device id list, so the request names no member
        // devices.
        List<String> ids = new ArrayList<>();
        TuyaGroup.getGroupInstance().createNewGroup("productId", "name", ids, new ICreateGroupCallback() {
            @Override
            public void onSuccess(long groupId) {
                // Call successfully, obtain groupId
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // An error occurred
            }
        });
    }

    public void publishDps() {

    }
}
