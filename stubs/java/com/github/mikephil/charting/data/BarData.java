// Stand-in for MPAndroidChart's BarData: no registry here serves it; the data set a chart shows.
package com.github.mikephil.charting.data;

public class BarData {
    private final BarDataSet set;
    private boolean highlightEnabled = true;

    public BarData(BarDataSet set) {
        this.set = set;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public BarDataSet getDataSetByIndex(int index) {
        return index == 0 ? set : null;
    }

    public BarDataSet getDataSet() {
        return set;
    }
}
