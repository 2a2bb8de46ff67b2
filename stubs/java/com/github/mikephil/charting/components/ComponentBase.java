// Stand-in for MPAndroidChart's ComponentBase: no registry here serves it; a chart part that can be shown or hidden (description, legend).
package com.github.mikephil.charting.components;

public class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
