/*
 * Shows a list of IoT devices for one camera serial. onCreate styles the status bar and toolbar,
 * binds the list view, creates the device presenter and asks it to fetch from the server, then
 * builds the adapter from the SERIAL intent extra. The presenter reports back through the view
 * callbacks; only updateDeviceData acts, pushing the device list into the adapter, and the other
 * callbacks do nothing.
 */
package kr.co.welmevia.iotcam;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tuya.smart.android.presenter.DeviceListFragmentPresenter;
import com.tuya.smart.android.view.IDeviceListFragmentView;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

import kr.co.welmevia.iotcam.adapters.iotListItemAdapter;

public class IoTListActivity extends AppCompatActivity implements IDeviceListFragmentView {
    @BindView(R.id.iotListView) ListView iotListView;

    iotListItemAdapter iotListItemAdapter;
    String serial;
    private DeviceListFragmentPresenter mDeviceListFragmentPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_io_tlist);

        // On API 21 and above the window draws the status bar itself and colours it black; older
        // versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.Black));

        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Must run before iotListView is used below, since binding is what assigns it.
        ButterKnife.bind(this);
        initPresenter();
        // The fetch is requested before the adapter exists; updateDeviceData copes with that
        // through its null check.
        mDeviceListFragmentPresenter.getDataFromServer();

        Intent intent = getIntent();
        // Null when the launching intent carries no SERIAL extra; the value is passed to the
        // adapter unchanged.
        serial = intent.getStringExtra("SERIAL");


        iotListItemAdapter = new iotListItemAdapter(this,serial);

        iotListView.setAdapter(iotListItemAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void showNetWorkTipView(int type) {

    }
    @Override
    public void hideNetWorkTipView() {
    }

    @Override
    public void updateDeviceData(List<DeviceBean> deviceBeans) {


        // A device list that arrives before onCreate has built the adapter is dropped, not kept
        // for later.
        if (iotListItemAdapter != null) {
            iotListItemAdapter.setData(deviceBeans);
        }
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

    protected void initPresenter() {
        mDeviceListFragmentPresenter = new DeviceListFragmentPresenter(this, this);
    }
}
