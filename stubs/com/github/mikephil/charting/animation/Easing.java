// Stand-in for MPAndroidChart 3.0 (not served: its only home is an unreachable registry): the easing named in PieChart.animateY.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
