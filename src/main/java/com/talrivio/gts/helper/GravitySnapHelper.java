/*
 * Extends the linear snapping so that, after a scroll settles, the child whose leading or trailing
 * edge sits closest to the list's padded start or end is moved flush with that edge. The gravity
 * given at construction fixes start or end once. helper picks the measuring helper for the axis
 * the layout manager scrolls along. distance gives the signed gap for one view; findSnapView keeps
 * the child with the smallest absolute gap, and calculateDistanceToFinalSnap returns that gap on
 * the scroll axis.
 */
package com.talrivio.gts.helper;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the item nearest to the given edge (Gravity.TOP/START or BOTTOM/END) onto that edge.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    private final boolean snapToStart;

    public GravitySnapHelper(int gravity) {
        // Only TOP, START and LEFT snap to the start; any other value, such as BOTTOM, END, RIGHT
        // or CENTER, snaps to the end edge.
        snapToStart = gravity == Gravity.TOP || gravity == Gravity.START || gravity == Gravity.LEFT;
    }

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        return layoutManager.canScrollVertically() ? OrientationHelper.createVerticalHelper(layoutManager)
                : OrientationHelper.createHorizontalHelper(layoutManager);
    }

    private int distance(OrientationHelper helper, View view) {
        // Positive when the view's edge lies past the padded edge, so scrolling by it brings the
        // edge onto it; e.g. a decorated start of 40 with a start padding of 16 gives 24.
        return snapToStart ? helper.getDecoratedStart(view) - helper.getStartAfterPadding()
                : helper.getDecoratedEnd(view) - helper.getEndAfterPadding();
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        // Only the slot for the scrolling axis is filled and the other stays 0, so a vertical list
        // gets [0, d] and a horizontal one [d, 0].
        out[layoutManager.canScrollVertically() ? 1 : 0] = distance(helper(layoutManager), targetView);
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper helper = helper(layoutManager);
        View closest = null;
        // With no attached children the loop never runs and null is returned; on a tie the strict
        // comparison keeps the earlier child.
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int d = Math.abs(distance(helper, child));
            if (d < best) {
                best = d;
                closest = child;
            }
        }
        return closest;
    }
}
