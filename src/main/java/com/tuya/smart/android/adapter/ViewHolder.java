/*
 * Base for a view holder: wraps one row view and fills it from an item of type T.
 */
package com.tuya.smart.android.adapter;

import android.view.View;

public abstract class ViewHolder<T> {
    protected View contentView;

    public ViewHolder(View contentView) {
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Called by subclasses' users to bind one item's values onto contentView.
     */
    public abstract void initData(T data);
}
