// Stand-in for MPAndroidChart's XAxis: no registry here serves it; the category axis, one label a bar (drawn at the chart's left, as BOTTOM puts it on a horizontal chart).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public enum XAxisPosition {BOTTOM}
}
