/*
 * Lists the user's cameras and the cameras currently live, both read from the shared
 * CamControlCommon. While resumed, a handler loop runs every 10 seconds: it removes one ended live
 * entry or sends online checks, then refreshes the live list on the UI thread. onPause stops the
 * loop and onResume starts a fresh one, so polling never runs while the screen is hidden.
 */
package kr.co.welmevia.iotcam;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.List;
import java.util.Timer;

import kr.co.welmevia.iotcam.adapters.liveViewListAdapter;
import kr.co.welmevia.iotcam.adapters.myCubeliveViewListAdapter;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.LiveInfo;
import kr.co.welmevia.iotcam.utils.Logging;

public class LiveViewActivity extends baseActivity {
    public List<CameraInfo> m_cameraLists = null;
    myCubeliveViewListAdapter myCubeliveViewListAdapter;
    ListView listView, liveListView;
    CamControlCommon camControlCommon;
    final int ONLINE_CHECK = 6;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_view);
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
        getSupportActionBar().setTitle("Live");

        // Read once here; the adapter gets this list at creation and is not handed a new one
        // anywhere in this class.
        m_cameraLists = CamControlCommon.Instance().getMyCubeList();


        listView = (ListView)findViewById(R.id.listViewMyCube);
        liveListView = (ListView)findViewById(R.id.listViewLiveCube);
        camControlCommon = CamControlCommon.Instance();
        camControlCommon.setContext(getApplicationContext());

        myCubeliveViewListAdapter = new myCubeliveViewListAdapter(this,m_cameraLists);
        listView.setAdapter(myCubeliveViewListAdapter);

        liveViewListAdapter = new liveViewListAdapter(this);
        liveListView.setAdapter(liveViewListAdapter);

        // Must follow the assignment of camControlCommon, since hideLiveList reads its live list.
        hideLiveList();

    }

    liveViewListAdapter liveViewListAdapter;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    Handler handler;
    Runnable mRunnable;
    /**
     * Messages drive the UI: 1 and 2 turn the animation on and off, 4 rechecks the live section's
     * visibility and redraws its rows; 3 and any other code do nothing.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setanimation(true);
                    break;

                case 2:
                    setanimation(false);
                    break;

                case 3:

                    break;
                case 4:
                    hideLiveList();
                    liveViewListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the polling loop anew on each resume; its first pass runs 10 ms after this call.
        setupAliveTimeout(0);
    }

    @Override
    protected void onPause() {
        stopAliveTimer();
        super.onPause();
    }

    void hideLiveList() {
        LinearLayout layout = findViewById(R.id.livecubelayout);

        // The live section shows only while the shared live list has at least one entry; an empty
        // list collapses it with GONE so it takes no space.
        if (camControlCommon.m_liveLists.size() > 0) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }


    Timer aliveTimer;

    void stopAliveTimer() {
        if (aliveTimer != null) {
            aliveTimer.cancel();
            aliveTimer = null;
        }
        if (mRunnable != null) {
            // Removing the pending runnable is what ends the loop, because each pass schedules the
            // next one itself.
            handler.removeCallbacks(mRunnable);
        }
    }


    synchronized void setupAliveTimeout(long timeout) {
        // Every call replaces the handler and runnable, so stopAliveTimer cancels only the most
        // recent loop.
        handler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // The scan stops at the first ended entry and removes only that one, so at most
                // one goes per pass. With three entries where the second has ended, the first gets
                // an online check, the second is removed and the third waits for the next pass.
                synchronized (camControlCommon.m_liveLists) {
                    for (LiveInfo liveInfo : camControlCommon.m_liveLists) {
                        if (liveInfo.endLive()) {
                            camControlCommon.removeLiveInfo(liveInfo.decSerialNum());
                            break;
                        } else {
                            // Every callback response is ignored, so the check's result does not
                            // change the list here.
                            cameraRequest.cctvOnline(liveInfo.camera, LiveViewActivity.this, new cameraRequest.Callback() {
                                @Override
                                public void onResponse(Boolean aBoolean, int i) {

                                }

                                @Override
                                public void onResponse(Boolean aBoolean, Boolean aBoolean2) {

                                }

                                @Override
                                public void onResponse(Boolean aBoolean, String s) {

                                }
                            });
                        }

                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLiveList();
                        liveViewListAdapter.notifyDataSetChanged();
                    }
                });

                // Rescheduling from inside run keeps the loop going every 10 seconds until
                // stopAliveTimer removes it.
                handler.postDelayed(this, 10 * 1000L);
            }

        };
        handler.postDelayed(mRunnable, 10);
    }

    void setanimation(boolean  onOff) {
        Logging.d("setanimaion " + onOff);
        setanimation(onOff,"");

    }
}
