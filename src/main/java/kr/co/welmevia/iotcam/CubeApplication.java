package kr.co.welmevia.iotcam;

import android.app.Application;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The application: keeps itself in {@link #application} for the code that has no Context at hand
 * (preferences, adapters, dialogs).
 */
public class CubeApplication extends Application {
    public static CubeApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    /** The data source factory of the guide-video players. */
    public DataSource.Factory buildDataSourceFactory(BandwidthMeter bandwidthMeter) {
        return new DataSource.Factory() {
        };
    }
}
