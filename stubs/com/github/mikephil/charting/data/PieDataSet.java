// Stand-in for MPAndroidChart 3.0 (not served: its only home is an unreachable registry): the slices with their colours; the spacing and value-line settings are kept.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    public enum ValuePosition { OUTSIDE_SLICE }

    private final List<PieEntry> mValues;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<Integer>();
    /**
     * The slice space, selection shift, value-line settings and value position are only stored;
     * PieChart draws no gaps, shifts or value lines from them, unlike MPAndroidChart.
     */
    private float mSliceSpace, mSelectionShift, mLinePart1Offset, mLinePart1Length, mLinePart2Length;
    private ValuePosition mYValuePosition;

    public PieDataSet(List<PieEntry> values, String label) {
        mValues = values;
        mLabel = label;
    }

    public List<PieEntry> getValues() {
        return mValues;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public void setSliceSpace(float value) {
        mSliceSpace = value;
    }

    public void setSelectionShift(float value) {
        mSelectionShift = value;
    }

    public void setValueLinePart1OffsetPercentage(float value) {
        mLinePart1Offset = value;
    }

    public void setValueLinePart1Length(float value) {
        mLinePart1Length = value;
    }

    public void setValueLinePart2Length(float value) {
        mLinePart2Length = value;
    }

    public void setYValuePosition(ValuePosition value) {
        mYValuePosition = value;
    }
}
