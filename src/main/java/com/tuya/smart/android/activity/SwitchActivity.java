/*
 * Shows a switch device as an on/off image and background colour, and forwards taps to a
 * SwitchPresenter, which decides the new state and calls back through ISwitchView. The presenter
 * is built last in onCreate because its constructor already calls showOpenView or showCloseView
 * and statusChangedTip, and those need the bound views. Offline state, network errors and removal
 * come back as tips or a dialog, and the presenter is released in onDestroy.
 */
package com.tuya.smart.android.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.ButterKnife;
import com.tuya.smart.android.presenter.SwitchPresenter;
import com.tuya.smart.android.test.utils.DialogUtil;
import com.tuya.smart.android.utils.ToastUtil;
import com.tuya.smart.android.utils.ViewUtils;
import com.tuya.smart.android.view.ISwitchView;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.bean.DeviceBean;
import kr.co.welmevia.iotcam.R;

/** A switch device (extra BulbActivity.INTENT_DEVID): a tap turns it on or off. */
public class SwitchActivity extends BaseActivity implements ISwitchView {
    ImageView mSwitchButton;
    View mBgView;
    View mLine;
    View mOffLineView;
    TextView mOffLineTip;
    private SwitchPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);
        ButterKnife.bind(this);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        DeviceBean dev = TuyaUser.getDeviceInstance().getDev(getIntent().getStringExtra(BulbActivity.INTENT_DEVID));
        // A device missing from the SDK's list keeps the default title.
        if (dev != null) updateTitle(dev.getName());
        mPresenter = new SwitchPresenter(this, this);
    }

    public void onClickSwitch() {
        // The presenter toggles from its last known state, and the image changes only when the
        // device reports the new value, not on the tap itself.
        mPresenter.onClickSwitch();
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showOpenView() {
        mSwitchButton.setImageResource(R.drawable.smartplug_on_square2_2);
        mBgView.setBackgroundColor(ViewUtils.getColor(this, R.color.switch_on_color));
    }

    @Override
    public void showCloseView() {
        mSwitchButton.setImageResource(R.drawable.smartplug_off_square2);
        mBgView.setBackgroundColor(ViewUtils.getColor(this, R.color.switch_off_color));
    }

    /**
     * ok true hides the banner, and false shows it with the given text, so the offline and
     * network-error messages share one banner and the latest event wins.
     */
    private void showTip(boolean ok, int tip) {
        if (ok) {
            setViewGone(mOffLineView);
        } else {
            setViewVisible(mOffLineView);
            mOffLineTip.setText(tip);
        }
    }

    @Override
    public void statusChangedTip(boolean isOnline) {
        showTip(isOnline, R.string.device_offLine);
    }

    @Override
    public void changeNetworkErrorTip(boolean isOnline) {
        showTip(isOnline, R.string.device_network_error);
    }

    @Override
    public void showRemoveTip() {
        // The dialog's button closes the screen because the device is gone.
        DialogUtil.simpleSmartDialog(this, R.string.device_has_unbinded, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    @Override
    public void showErrorTip() {
        ToastUtil.showToast(this, R.string.operation_failure);
    }

    /**
     * Device info and data changes need no redraw here; the title comes through updateTitle and
     * the switch through the open and close views.
     */
    @Override
    public void devInfoUpdateView() {
    }

    @Override
    public void updateDevice(String newStatus, String oldStatus) {
    }

    @Override
    public void updateTitle(String title) {
        setTitle(title);
    }
}
