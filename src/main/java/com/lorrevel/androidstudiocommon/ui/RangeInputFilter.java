package com.lorrevel.androidstudiocommon.ui;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {
    public RangeInputFilter(int min, int max) {
        this.minValue = min;
        this.maxValue = max;
    }
    public RangeInputFilter(String min, String max) {
        this.minValue = Integer.parseInt(min);
        this.maxValue = Integer.parseInt(max);
    }
    private int minValue;
    private int maxValue;

    private boolean isInRange(int min, int max, int value) {
        // Inclusive, and the bounds may come in either order: (10, 1, 5) is true.
        return max > min ? value >= min && value <= max : value >= max && value <= min;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        // Builds the text as it would be after the edit, replacing dest[dstart, dend) with
        // source[start, end); for example, "1" followed by typing "2" is checked as 12.
        String newVal = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length()).toString();
        // An emptied field is accepted, so the last digit can still be deleted.
        if (newVal.isEmpty()) {
            return null;
        }
        try {
            int input = Integer.parseInt(newVal);
            // Text shorter than the lower bound may still grow into the range: "1" on the way to
            // 15 in 10..20.
            if (isInRange(minValue, maxValue, input) || newVal.length() < String.valueOf(Math.min(minValue, maxValue)).length()) {
                return null;
            }
        } catch (NumberFormatException ignored) {
        }
        // Returning "" rejects the edit; returning null accepts it. Text that does not parse as an
        // int, such as "-", is rejected.
        return "";
    }
}
