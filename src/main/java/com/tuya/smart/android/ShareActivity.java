/*
 * Lists the people the user shares devices with, and adds new ones. loadShares fetches the list
 * and replaces the list view's adapter; it runs in onCreate and again after each successful share,
 * so the list refreshes without reopening the screen. Adding a share reads "country phone" from a
 * dialog, collects every device id from the SDK's device list and shares them all in one call. A
 * failure of either call shows the same generic toast.
 */
package com.tuya.smart.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.tuya.smart.android.activity.BaseActivity;
import com.tuya.smart.android.user.bean.PersonBean;
import com.tuya.smart.android.utils.ToastUtil;
import com.tuya.smart.common.DeviceSharePresenter;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.api.IQueryUserShareListCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.ArrayList;
import java.util.List;
import kr.co.welmevia.iotcam.R;

/** The people the user shares devices with; a share to another account by its phone number. */
public class ShareActivity extends BaseActivity {
    @BindView(R.id.tv_add_share)
    TextView mTvAddShare;
    @BindView(R.id.tv_get_share)
    TextView mTvGetShare;
    @BindView(R.id.tv_add_uid_share)
    TextView mTvAddUidShare;
    @BindView(R.id.lv_share_list)
    ListView mLvShareList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        initToolbar();
        // Loaded here once; later reloads come only from a successful share.
        loadShares();
    }

    private void loadShares() {
        DeviceSharePresenter.getInstance().queryUserShareList(new IQueryUserShareListCallback() {
            @Override
            public void onSuccess(ArrayList<PersonBean> list) {
                // Each load sets a new adapter, which replaces the old rows instead of merging
                // with them.
                mLvShareList.setAdapter(new ShareListAdapter(ShareActivity.this, R.layout.list_share_item, list));
            }

            @Override
            public void onError(String code, String error) {
                // Shows a fixed failure message, not the server's error text.
                ToastUtil.showToast(ShareActivity.this, R.string.operation_failure);
            }
        });
    }

    /** Shares all of the user's devices with the account of the phone number entered ("82 1012345678"). */
    @OnClick(R.id.tv_add_uid_share)
    public void addUidMember() {
        final EditText account = new EditText(this);
        // The hint shows the expected form: country code, whitespace, then the number.
        account.setHint("82 1012345678");
        new AlertDialog.Builder(this).setView(account).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Splits at the first run of whitespace into at most two parts, e.g. "82
                        // 1012345678" gives ["82", "1012345678"], and "82  10 1234" gives ["82",
                        // "10 1234"] because the limit keeps the rest whole.
                        String[] parts = account.getText().toString().trim().split("\\s+", 2);
                        // Input with no space, e.g. "821012345678", gives one part, and the dialog
                        // closes without sharing.
                        if (parts.length < 2) return;
                        List<String> devIds = new ArrayList<>();
                        List<DeviceBean> devs = TuyaUser.getDeviceInstance().getDevList();
                        // With no list nothing is sent; an empty list still reaches the call, with
                        // no ids.
                        if (devs == null) return;
                        for (DeviceBean d : devs) devIds.add(d.getDevId());
                        // parts[0] is the country code and parts[1] the number, in the order the
                        // hint shows.
                        DeviceSharePresenter.getInstance().addShareUserForDevs(parts[0], parts[1], devIds, new IResultCallback() {
                            @Override
                            public void onSuccess() {
                                // Reloads the list so the new share partner appears.
                                loadShares();
                            }

                            @Override
                            public void onError(String code, String error) {
                                ToastUtil.showToast(ShareActivity.this, R.string.operation_failure);
                            }
                        });
                    }
                }).show();
    }
}
