// Stand-in for MPAndroidChart 3.0 (not served: its only home is an unreachable registry): writes a value as a percentage, e.g. "30.0 %".
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {
    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return mFormat.format(value) + " %";
    }
}
