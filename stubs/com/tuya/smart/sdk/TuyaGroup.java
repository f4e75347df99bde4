/* Stand-in for the IoT vendor SDK's TuyaGroup, which no registry serves. */
package com.tuya.smart.sdk;

import com.tuya.smart.common.GroupManager;
import com.tuya.smart.sdk.api.ITuyaGroupManager;

public class TuyaGroup {
    public static ITuyaGroupManager getGroupInstance() {
        return GroupManager.getInstance();
    }
}
