package com.tuya.smart.android;

/** The second login screen: the same buttons as LoginActivity, bound by its own binding. */
public class Login2Activity extends LoginActivity {
}
