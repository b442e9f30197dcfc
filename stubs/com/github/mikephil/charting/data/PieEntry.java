// Stand-in for MPAndroidChart 3.0 (not served: its only home is an unreachable registry): one slice's value and label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String mLabel;

    public PieEntry(float value, String label) {
        super(value);
        mLabel = label;
    }

    public float getValue() {
        return getY();
    }
}
