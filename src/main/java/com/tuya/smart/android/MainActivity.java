/*
 * The main menu after login: its buttons open the pairing screens, fetch the device list, open
 * shares, rename the user or log out, and toolbar items open further screens through openScreen.
 * The device list comes from DeviceListFragmentPresenter, which calls back into this activity as
 * its IDeviceListFragmentView. updateDeviceData turns that list into a dialog and hands the tapped
 * device back to the presenter. Screens that need a device or group take the first one from the
 * SDK's current lists and show a toast when there is none. Of the other view callbacks, only the
 * network tip does anything.
 */
package com.tuya.smart.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import androidx.appcompat.widget.Toolbar;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.tuya.smart.android.activity.BaseActivity;
import com.tuya.smart.android.activity.BulbActivity;
import com.tuya.smart.android.activity.CommonDeviceDebugActivity;
import com.tuya.smart.android.activity.DeviceCommonActivity;
import com.tuya.smart.android.activity.ECBindActivity;
import com.tuya.smart.android.activity.GroupActivity;
import com.tuya.smart.android.activity.GroupDpSendActivity;
import com.tuya.smart.android.activity.PersonalInfoActivity;
import com.tuya.smart.android.activity.SwitchActivity;
import com.tuya.smart.android.presenter.DeviceListFragmentPresenter;
import com.tuya.smart.android.test.activity.DeviceTestActivity;
import com.tuya.smart.android.test.activity.DpTestSetUpActivity;
import com.tuya.smart.android.test.activity.EditDpTestActivity;
import com.tuya.smart.android.user.api.IReNickNameCallback;
import com.tuya.smart.android.user.model.LoginWithPhoneModel;
import com.tuya.smart.android.utils.ActivityUtils;
import com.tuya.smart.android.utils.LoginHelper;
import com.tuya.smart.android.utils.ToastUtil;
import com.tuya.smart.android.view.IDeviceListFragmentView;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import java.util.List;
import kr.co.welmevia.iotcam.R;

/** The main menu of the vendor devices: device list, pairing, nickname, shares and log-out. */
public class MainActivity extends BaseActivity implements IDeviceListFragmentView {
    private DeviceListFragmentPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuya_main);
        ButterKnife.bind(this);
        initToolbar();
        // The activity is both context and view, so the presenter's results arrive in
        // updateDeviceData and showNetWorkTipView below.
        mPresenter = new DeviceListFragmentPresenter(this, this);
        setMenu(R.menu.tuya_main_menu, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The returned boolean tells the toolbar whether the item was handled.
                return openScreen(item.getItemId());
            }
        });
    }

    /**
     * The demo's other screens; those of one device act on the first device of the list, the group
     * data points on the first group (through its first member's data points).
     */
    boolean openScreen(int itemId) {
        // Two kinds of target: screen opens without extras, deviceScreen needs a device id; the
        // chain below sets at most one of them.
        Class<?> screen = null, deviceScreen = null;
        // Group data points need both a group id and a device id, so they take their own path.
        if (itemId == R.id.action_group_send) return openGroupDpSend();
        if (itemId == R.id.action_personal_info) screen = PersonalInfoActivity.class;
        else if (itemId == R.id.action_login2) screen = Login2Activity.class;
        else if (itemId == R.id.action_wifi_help) screen = ECBindActivity.class;
        else if (itemId == R.id.action_groups) screen = GroupActivity.class;
        else if (itemId == R.id.action_test_setup) screen = DpTestSetUpActivity.class;
        else if (itemId == R.id.action_test_commands) screen = EditDpTestActivity.class;
        else if (itemId == R.id.action_switch) deviceScreen = SwitchActivity.class;
        else if (itemId == R.id.action_debug) deviceScreen = CommonDeviceDebugActivity.class;
        else if (itemId == R.id.action_device_common) deviceScreen = DeviceCommonActivity.class;
        else if (itemId == R.id.action_device_test) deviceScreen = DeviceTestActivity.class;
        // Plain screens open with no extras.
        if (screen != null) {
            ActivityUtils.gotoActivity(this, screen, ActivityUtils.ANIMATE_NONE, false);
        } else if (deviceScreen != null) {
            // Reads the SDK's current device list; a null or empty list means there is no device
            // to act on.
            List<DeviceBean> devices = TuyaUser.getDeviceInstance().getDevList();
            if (devices == null || devices.isEmpty()) {
                // Shows the device-offline text and returns true, because the item counts as
                // handled even though nothing opened.
                ToastUtil.showToast(this, R.string.device_offLine);
                return true;
            }
            // Every device screen gets the first device's id under BulbActivity.INTENT_DEVID; a
            // list [A, B] opens A.
            Intent intent = new Intent(this, deviceScreen).putExtra(BulbActivity.INTENT_DEVID, devices.get(0).getDevId());
            ActivityUtils.startActivity(this, intent, ActivityUtils.ANIMATE_NONE, false);
        }
        // False only when the item id matched none of the branches.
        return screen != null || deviceScreen != null;
    }

    private boolean openGroupDpSend() {
        List<GroupBean> groups = TuyaUser.getDeviceInstance().getGroupList();
        // All three checks guard the get(0) calls below; a group with no member devices is treated
        // like no group.
        if (groups == null || groups.isEmpty() || groups.get(0).getDevIds().isEmpty()) {
            ToastUtil.showToast(this, R.string.device_offLine);
            return true;
        }
        // The debug screen receives the group id under GroupDpSendActivity's key and the first
        // member's device id under the device key.
        Intent intent = new Intent(this, CommonDeviceDebugActivity.class)
                .putExtra(GroupDpSendActivity.INTENT_GROUPID, groups.get(0).getId())
                .putExtra(BulbActivity.INTENT_DEVID, groups.get(0).getDevIds().get(0));
        ActivityUtils.startActivity(this, intent, ActivityUtils.ANIMATE_NONE, false);
        return true;
    }

    @OnClick(R.id.btn_ez_start)
    public void onClickEZStart() {
        ActivityUtils.gotoActivity(this, EZActivityTest.class, ActivityUtils.ANIMATE_NONE, false);
    }

    @OnClick(R.id.btn_ap_start)
    public void onClickAPStart() {
        ActivityUtils.gotoActivity(this, APActivityTest.class, ActivityUtils.ANIMATE_NONE, false);
    }

    @OnClick(R.id.btn_dev_list)
    public void onClickDevList() {
        // The result comes back through updateDeviceData, or through showNetWorkTipView on a
        // network error.
        mPresenter.getDataFromServer();
    }

    @OnClick(R.id.btn_share_list)
    public void onClickShareList() {
        ActivityUtils.gotoActivity(this, ShareActivity.class, ActivityUtils.ANIMATE_NONE, false);
    }

    /** Asks for a new nickname and saves it in the vendor's cloud. */
    @OnClick(R.id.btn_rename)
    public void onClickRNName() {
        // The EditText is made in code and captured by the OK handler, which reads it only when OK
        // is pressed.
        final EditText name = new EditText(this);
        new AlertDialog.Builder(this).setView(name).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new model is made for each rename and is used only for this call.
                        final LoginWithPhoneModel model = new LoginWithPhoneModel(MainActivity.this, null);
                        // The name is trimmed, so "  my cam " is sent as "my cam"; an empty name
                        // is still sent.
                        model.reNickName(name.getText().toString().trim(), new IReNickNameCallback() {
                            @Override
                            public void onSuccess() {
                                // The callbacks show only success or failure, not the error text.
                                ToastUtil.showToast(MainActivity.this, R.string.operation_success);
                            }

                            @Override
                            public void onError(String code, String error) {
                                ToastUtil.showToast(MainActivity.this, R.string.operation_failure);
                            }
                        });
                    }
                }).show();
    }

    @OnClick(R.id.btn_logout)
    public void onClickLogout() {
        // The session is cleared before the screen finishes.
        LoginHelper.logout();
        finish();
    }

    /** The devices, by name: a tap opens the device's screen. */
    @Override
    public void updateDeviceData(final List<DeviceBean> deviceBeans) {
        // The names array is indexed like the list, so the dialog's which picks the matching
        // DeviceBean; an empty list gives a dialog with no items.
        String[] names = new String[deviceBeans.size()];
        for (int i = 0; i < names.length; i++) names[i] = deviceBeans.get(i).getName();
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hands the tapped device back to the presenter, which handles it.
                mPresenter.onDeviceClick(deviceBeans.get(which));
            }
        }).show();
    }

    @Override
    public void showNetWorkTipView(int type) {
        // Every type value shows the same toast.
        ToastUtil.showToast(this, R.string.device_network_error);
    }

    /**
     * This and the remaining view callbacks do nothing, so loading and background states are not
     * shown.
     */
    @Override
    public void hideNetWorkTipView() {
    }

    @Override
    public void hideBackgroundView() {
    }

    @Override
    public void showBackgroundView() {
    }

    @Override
    public void loadStart() {
    }

    @Override
    public void loadFinish() {
    }
}
