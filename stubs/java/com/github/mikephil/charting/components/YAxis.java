// Stand-in for MPAndroidChart's YAxis: no registry here serves it; a value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean inverted;

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isInverted() {
        return inverted;
    }

    public enum AxisDependency {RIGHT}
}
