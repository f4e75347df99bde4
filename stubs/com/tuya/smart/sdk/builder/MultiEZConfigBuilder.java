/* Stand-in for the IoT vendor SDK's MultiEZConfigBuilder, which no registry serves. */
package com.tuya.smart.sdk.builder;

import android.content.Context;
import com.tuya.smart.android.device.link.EZConfigBuilder;

/** EZ pairing of several gateways within a time limit. */
public class MultiEZConfigBuilder extends EZConfigBuilder {
    private long timeOut;

    public MultiEZConfigBuilder(Context context) {
        super(context);
    }

    public long getTimeOut() {
        return timeOut;
    }

    public MultiEZConfigBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }
}
