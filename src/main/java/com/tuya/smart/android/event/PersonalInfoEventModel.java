package com.tuya.smart.android.event;

/**
 * 用户信息变更 EventBus Model
 *
 */

public class PersonalInfoEventModel {
}
