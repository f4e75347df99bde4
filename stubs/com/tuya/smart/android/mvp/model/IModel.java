/* Stand-in for the IoT vendor SDK's IModel, which no registry serves. */
package com.tuya.smart.android.mvp.model;

public interface IModel {
    void onDestroy();
}
