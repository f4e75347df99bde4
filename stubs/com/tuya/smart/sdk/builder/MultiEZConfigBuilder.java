/* Stand-in for the IoT vendor SDK's MultiEZConfigBuilder, which no registry serves. */
package com.tuya.smart.sdk.builder;

import android.content.Context;

import com.tuya.smart.android.device.link.EZConfigBuilder;

/** EZ pairing of several gateways; the time limit is the builder's (setTimeOut). */
public class MultiEZConfigBuilder extends EZConfigBuilder {
    public MultiEZConfigBuilder(Context context) {
        super(context);
    }
}
