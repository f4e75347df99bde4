/* Stand-in for ShortcutBadger's with(ctx).count(n) API (only 1.1.x, which lacks it, is served), which no registry serves: a launcher badge belongs to the home screen, so this one only keeps the count it is given. */

package me.leolin.shortcutbadger;

import android.content.Context;

public final class ShortcutBadger {
    private static int badgeCount;

    private ShortcutBadger() {
    }

    public static ShortcutBadger with(Context context) {
        return new ShortcutBadger();
    }

    public void count(int count) {
        badgeCount = Math.max(0, count);
    }
}
