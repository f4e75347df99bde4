/*
 * Implements ITuyaGroup for one group id. Commands go to a GroupModel created in the constructor,
 * and status listening goes to a GroupStatusMonitor created on demand. onDestroy unregisters that
 * monitor before destroying the model.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.sdk.api.IGetDevicesInGroupCallback;
import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.sdk.api.ITuyaGroup;

import java.util.List;

public class TuyaGroupManager implements ITuyaGroup {
    private final GroupModel groupModel;
    /**
     * Null while no listener is registered; at most one monitor exists at a time.
     */
    private GroupStatusMonitor groupMonitor;
    private final long groupId;

    public TuyaGroupManager(long groupId) {
        groupModel = new GroupModel(groupId);
        this.groupId = groupId;
    }

    @Override
    public void registerGroupListener(IGroupListener listener) {
        // A second register while a monitor exists is ignored, so the first listener keeps
        // receiving events until unRegisterGroupListener is called.
        if (groupMonitor == null) {
            groupMonitor = new GroupStatusMonitor(groupId, listener);
        }
    }

    @Override
    public void unRegisterGroupListener() {
        if (groupMonitor != null) {
            groupMonitor.unregisterEvents();
            // Clearing the field lets a later register create a fresh monitor with a new listener.
            groupMonitor = null;
        }
    }

    @Override
    public void updateGroupName(String name, IControlCallback callback) {
        groupModel.updateGroupName(name, callback);
    }

    @Override
    public void dismissGroup(IControlCallback callback) {
        groupModel.dismissGroup(callback);
    }

    @Override
    public void publishDps(String dps, IControlCallback callback) {
        groupModel.publishDps(dps, callback);
    }

    @Override
    public void updateGroupRelations(List<String> devIds, IControlCallback callback) {
        groupModel.updateGroupRelations(devIds, callback);
    }

    @Override
    public void getGroupDevList(IGetDevicesInGroupCallback callback) {
        groupModel.getGroupDevList(callback);
    }

    @Override
    public void onDestroy() {
        unRegisterGroupListener();
        groupModel.onDestroy();
    }
}
