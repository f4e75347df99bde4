package kr.co.welmevia.iotcam;

import android.app.Application;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * The application: keeps itself in {@link #application} for the code that has no Context at hand
 * (preferences, adapters, dialogs), and sets the IoT vendor SDK going.
 */
public class CubeApplication extends Application {
    public static CubeApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        TuyaSmartSdk.init(this);
    }

    /** The data source factory of the guide-video players. */
    public DataSource.Factory buildDataSourceFactory(BandwidthMeter bandwidthMeter) {
        return new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return new DefaultDataSourceFactory(CubeApplication.this,
                        Util.getUserAgent(CubeApplication.this, getPackageName())).createDataSource();
            }
        };
    }
}
