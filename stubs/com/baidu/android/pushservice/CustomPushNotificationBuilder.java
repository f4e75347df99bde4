/* Stand-in for the Baidu push SDK, which no registry serves: push delivery is a host: this one keeps the key and the notification builder it is given. */

package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {
    private final int layoutId, iconId, titleId, textId;
    private int flags, defaults, statusbarIcon, layoutDrawable;
    private String sound;

    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
        this.layoutId = layoutId;
        this.iconId = iconId;
        this.titleId = titleId;
        this.textId = textId;
    }

    public void setNotificationFlags(int flags) {
        this.flags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        this.defaults = defaults;
    }

    public void setStatusbarIcon(int icon) {
        this.statusbarIcon = icon;
    }

    public void setLayoutDrawable(int drawable) {
        this.layoutDrawable = drawable;
    }

    public void setNotificationSound(String sound) {
        this.sound = sound;
    }
}
