/*
 * Wraps a list so WheelView can count its items and show each as text; a null item shows as
 * "null".
 */
package com.mm.android.direct.widget.wheel;

import java.util.List;

public class ArrayWheelAdapter<T> {
    private List<T> mItems;

    public ArrayWheelAdapter(List<T> items) {
        mItems = items;
    }

    public int getItemsCount() {
        return mItems.size();
    }

    public String getItem(int index) {
        return String.valueOf(mItems.get(index));
    }
}
