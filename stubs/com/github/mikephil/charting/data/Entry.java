// Stand-in for MPAndroidChart 3.0 (not served: its only home is an unreachable registry): one value of a chart.
package com.github.mikephil.charting.data;

public class Entry {
    private final float mY;

    public Entry(float y) {
        mY = y;
    }

    public float getY() {
        return mY;
    }
}
