package kr.co.welmevia.iotcam.adapters;

import android.view.View;

/**
 * Base holder that binds a view to one of two data sources; subclasses fill the view from either
 * type T or type I.
 */
public abstract class IoTViewHolder<T, I> {

    protected View contentView;

    public IoTViewHolder(View contentView) {
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }

    public abstract void initDataWithTuya(T data);

    public abstract void initDataWithIoT447(I data);
}
