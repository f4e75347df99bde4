/* Stand-in for the IoT vendor SDK's ITuyaGroupManager, which no registry serves. */
package com.tuya.smart.sdk.api;

import java.util.List;

public interface ITuyaGroupManager {
    void createNewGroup(String productId, String name, List<String> devIds, ICreateGroupCallback callback);
    void getGroupDevList(String productId, IGetDevsFromGroupByPidCallback callback);
}
