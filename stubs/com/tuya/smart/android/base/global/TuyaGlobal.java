/* Stand-in for the IoT vendor SDK's TuyaGlobal, which no registry serves. */
package com.tuya.smart.android.base.global;

import android.os.Build;
import java.util.Locale;

public class TuyaGlobal {
    private static final TuyaGlobal instance = new TuyaGlobal();

    public static TuyaGlobal getInstance() {
        return instance;
    }

    public String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public String getOsSystem() {
        return Build.VERSION.RELEASE;
    }

    public String getPlatForm() {
        return Build.MODEL;
    }
}
