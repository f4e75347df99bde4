/*
 * Wraps any ListAdapter so it can drive the spinner's drop-down, hiding the selected row by
 * remapping positions. It reports one row fewer than the wrapped adapter, and it reads positions
 * at or past the selected index one slot further on.
 */
package com.tuya.smart.android.widget.spinner;

import android.content.Context;
import android.widget.ListAdapter;

/**
 * A simple adapter which decorates a custom {@link ListAdapter} with a {@link NiceSpinnerBaseAdapter}.
 */
public class NiceSpinnerAdapterWrapper extends NiceSpinnerBaseAdapter {

    private final ListAdapter mBaseAdapter;

    public NiceSpinnerAdapterWrapper(Context context, ListAdapter toWrap, int spinnerItemTextColor, int selectorResId) {
        super(context, spinnerItemTextColor, selectorResId);
        this.mBaseAdapter = toWrap;
    }

    @Override
    public int getCount() {
        return mBaseAdapter.getCount() - 1;
    }

    @Override
    public Object getItem(int i) {
        // Example: if the wrapped adapter has 4 rows and mSelectedIndex is 0, positions 0 to 2
        // read rows 1 to 3.
        return (i >= mSelectedIndex ? mBaseAdapter.getItem(i + 1) : mBaseAdapter.getItem(i));
    }

    @Override
    public Object getItemInDataset(int position) {
        // Bypasses the remapping and reads the wrapped adapter at its own position.
        return mBaseAdapter.getItem(position);
    }
}
