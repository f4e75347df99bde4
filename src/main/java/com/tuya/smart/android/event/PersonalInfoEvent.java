/*
 * Declares a callback for notifications that the user's information has changed.
 */
package com.tuya.smart.android.event;

/**
 * 用户信息改变事件
 *
 */

public interface PersonalInfoEvent {

    /**
     * The model has no fields, so the call itself is the whole signal.
     */
    public void onEvent(PersonalInfoEventModel event);

}
