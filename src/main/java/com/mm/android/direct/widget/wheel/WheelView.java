/*
 * Runs the platform NumberPicker as a wheel of labels taken from an ArrayWheelAdapter, where an
 * item's index is the picker's value, counted from 0.
 */
package com.mm.android.direct.widget.wheel;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {
    /**
     * Kept so setAdapter can apply the wrapping again after it changes the range.
     */
    private boolean mCyclic;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextSize(int size) {
        // NumberPicker has setTextSize only from API 29, so on older systems the size request is
        // ignored.
        if (Build.VERSION.SDK_INT >= 29) {
            super.setTextSize(size);
        }
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    // NumberPicker tells only the user's changes, never setValue or a new range.
    public void setChangeListener(final ChangeListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onChanged(newVal);
            }
        });
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        int count = adapter.getItemsCount();
        // At least one slot, so an empty adapter gives a single blank item at index 0 and a max
        // value of 0.
        String[] values = new String[Math.max(count, 1)];
        values[0] = "";
        for (int i = 0; i < count; i++) {
            values[i] = adapter.getItem(i);
        }
        // the old labels go first, they may be fewer than the new range
        setDisplayedValues(null);
        // The max value is the last index; for example 5 items give values 0 to 4.
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        // Applied again because the wrapping depends on the range just set.
        setWrapSelectorWheel(mCyclic);
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public interface ChangeListener {
        void onChanged(int index);
    }
}
