/*
 * Resolves a colour resource id to its colour value for the given context through ContextCompat.
 */
package com.tuya.smart.android.utils;

import android.content.Context;
import androidx.core.content.ContextCompat;

public class ViewUtils {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
