// Stand-in for MPAndroidChart 3.0 (not served: its only home is an unreachable registry): a highlighted value (the caller only clears highlights).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
