// Stand-in for MPAndroidChart 3.0 (not served: its only home is an unreachable registry): the chart's description label, which the caller only switches off.
package com.github.mikephil.charting.components;

public class Description {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
