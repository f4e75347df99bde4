/* Stand-in for the IoT vendor SDK's NiceSpinnerBaseAdapter, which no registry serves. */
package com.tuya.smart.android.widget.spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The drop-down of a spinner that leaves out the selected item; rows are plain text views. */
public abstract class NiceSpinnerBaseAdapter extends BaseAdapter {
    protected int mSelectedIndex;
    private final Context context;
    private final int textColor;
    private final int backgroundSelector;

    public NiceSpinnerBaseAdapter(Context context, int textColor, int backgroundSelector) {
        this.context = context;
        this.textColor = textColor;
        this.backgroundSelector = backgroundSelector;
    }

    public abstract Object getItemInDataset(int position);

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(String.valueOf(getItem(position)));
        view.setTextColor(textColor);
        if (backgroundSelector != 0) view.setBackgroundResource(backgroundSelector);
        return view;
    }
}
