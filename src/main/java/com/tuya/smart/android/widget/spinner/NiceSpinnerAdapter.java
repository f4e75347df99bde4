/*
 * Backs a spinner's drop-down with a list while hiding the entry that is currently selected. The
 * visible count is one less than the list size, and each position at or after the selected index
 * reads the next list element.
 */
package com.tuya.smart.android.widget.spinner;

import android.content.Context;

import java.util.List;

/**
 * A simple adapter which binds items to a specialized NiceSpinner object.
 */
public class NiceSpinnerAdapter<T> extends NiceSpinnerBaseAdapter {

    private final List<T> mItems;

    public NiceSpinnerAdapter(Context context, final List<T> items, int spinnerItemTextColor, int selectorResId) {
        super(context, spinnerItemTextColor, selectorResId);
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size() - 1;
    }

    @Override
    public T getItem(int i) {
        // Example: with mSelectedIndex 2, position 1 returns list item 1 and position 2 returns
        // list item 3, skipping item 2.
        return (i >= mSelectedIndex ? mItems.get(i + 1) : mItems.get(i));
    }

    @Override
    public T getItemInDataset(int position) {
        // Reads the full list by its real index, with no skipping of the selected entry.
        return mItems.get(position);
    }
}
