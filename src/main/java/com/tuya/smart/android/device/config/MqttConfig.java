/*
 * Fixed MQTT client settings: will topic, up and down topic suffixes, plain port 1883 with SSL
 * off, keepalive, timeout, QoS 1, non-retained messages, clean sessions, protocol version numbers
 * and two retry periods.
 */
package com.tuya.smart.android.device.config;

public class MqttConfig {

    public static final String willTopic = "tuya/smart/will";
    /**
     * 订阅的消息下行的topic后缀
     */
    public static final String downTopicSuffix = "smart/mb/out/";


    /**
     * 订阅的消息上行的topic后缀
     */
    public static final String upTopicSuffix = "smart/mb/in/";


    public static final boolean ssl = false;

    public static final String  ssl_key = "";

    public static final String  ssl_password = "";

    public static final int port = 1883;

    public static final int keepalive = 60;

    public static final int timeout = 15;

    public static final int qos = 1;

    public static final boolean retained = false;

    public static final float LAST_PV = 2.1f;

    /**
     * DevModel compares the gateway pv against the literal 2.0F, not against this constant.
     */
    public static final float PV = 2.0f;

    public static final float PV_2_1 = 2.1f;

    public static final int retryPeroid = 3000;

    //网络改变之后重试时间
    public static final int retryPeroid_network = 30000;

    public static final boolean cleanSession = true;
}
