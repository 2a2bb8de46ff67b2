// Stand-in for MPAndroidChart's HorizontalBarChart: no registry here serves it; a view that keeps its data and draws one plain horizontal bar a row, scrolling rows past the visible maximum.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class HorizontalBarChart extends View {
    private final ComponentBase description = new ComponentBase(), legend = new ComponentBase();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private float visibleMax, firstRow, lastTouchY;
    private int highlighted = -1;

    public HorizontalBarChart(Context context) {
        this(context, null);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarData data) {
        this.data = data;
        highlighted = -1;
        scrollTo(firstRow);
    }

    public BarData getData() {
        return data;
    }

    public void setVisibleXRangeMaximum(float maxRows) {
        visibleMax = maxRows;
        scrollTo(firstRow);
    }

    // Makes the row at x the first one shown.
    public void moveViewTo(float x, float y, YAxis.AxisDependency axis) {
        scrollTo(x);
    }

    public void resetZoom() {
        scrollTo(0);
    }

    // Bars are drawn at once, without animation.
    public void animateY(int durationMillis) {
        invalidate();
    }

    // There is no zoom to turn off: rows only scroll.
    public void setScaleEnabled(boolean enabled) {
    }

    private List<BarEntry> entries() {
        return data == null ? null : data.getDataSet().getEntries();
    }

    private int visibleRows() {
        int rows = entries().size();
        return visibleMax > 0 ? Math.min(rows, (int) Math.ceil(visibleMax)) : rows;
    }

    private void scrollTo(float row) {
        firstRow = entries() == null ? 0 : Math.max(0, Math.min(row, entries().size() - visibleRows()));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (entries() == null || entries().isEmpty()) return false;
        float rowHeight = (float) getHeight() / visibleRows();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollTo(firstRow - (e.getY() - lastTouchY) / rowHeight);
            lastTouchY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && data.isHighlightEnabled()) {
            highlighted = (int) (firstRow + e.getY() / rowHeight);
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = paint.getTextSize() / 2, line = paint.getTextSize() + pad;
        List<BarEntry> entries = entries();
        if (entries == null || entries.isEmpty()) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText("No chart data available.", pad, getHeight() / 2f, paint);
            return;
        }
        int step = (int) Math.max(Math.ceil(xAxis.getGranularity()),
                Math.ceil(visibleRows() / (float) Math.max(1, xAxis.getLabelCount())));
        float labelWidth = 0;
        if (xAxis.isDrawLabelsEnabled())
            for (BarEntry e : entries) labelWidth = Math.max(labelWidth, paint.measureText(xAxis.getFormattedLabel(e.getX())));
        float left = labelWidth + 2 * pad, right = getWidth() - 2 * pad;
        float top = pad + (legend.isEnabled() ? line : 0) + (axisLeft.isDrawLabelsEnabled() ? line : 0);
        float bottom = getHeight() - pad - (axisRight.isDrawLabelsEnabled() ? line : 0);
        float min = 0, max = 0;
        for (BarEntry e : entries) {
            min = Math.min(min, e.getY());
            max = Math.max(max, e.getY());
        }
        if (max == min) max = min + 1;

        if (legend.isEnabled()) {
            paint.setColor(data.getDataSet().getColor());
            canvas.drawRect(left, pad, left + pad * 2, pad * 3, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(data.getDataSet().getLabel()), left + pad * 3, pad * 3, paint);
        }
        drawValueAxis(canvas, axisLeft, top - pad, left, right, top, bottom, min, max);
        drawValueAxis(canvas, axisRight, bottom + line, left, right, top, bottom, min, max);

        int first = (int) firstRow, rows = visibleRows();
        float rowHeight = (bottom - top) / rows;
        for (int r = first; r < Math.min(entries.size(), first + rows); r++) {
            BarEntry e = entries.get(r);
            float y = top + (r - first) * rowHeight;
            float zero = toPixel(axisLeft, 0, left, right, min, max), end = toPixel(axisLeft, e.getY(), left, right, min, max);
            paint.setColor(data.getDataSet().getColor());
            if (r == highlighted) paint.setAlpha(160);
            canvas.drawRect(Math.min(zero, end), y + rowHeight * 0.15f, Math.max(zero, end), y + rowHeight * 0.85f, paint);
            paint.setAlpha(255);
            paint.setColor(xAxis.getTextColor());
            if (xAxis.isDrawLabelsEnabled() && r % step == 0) {
                String label = xAxis.getFormattedLabel(e.getX());
                canvas.drawText(label, left - pad - paint.measureText(label), y + rowHeight / 2 + paint.getTextSize() / 3, paint);
            }
            if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(left, y, right, y, paint);
        }
    }

    private void drawValueAxis(Canvas canvas, YAxis axis, float labelY, float left, float right, float top, float bottom, float min, float max) {
        int count = Math.max(2, axis.getLabelCount());
        paint.setColor(axis.getTextColor());
        for (int i = 0; i < count; i++) {
            float value = min + (max - min) * i / (count - 1), x = toPixel(axis, value, left, right, min, max);
            if (axis.isDrawGridLinesEnabled()) canvas.drawLine(x, top, x, bottom, paint);
            if (axis.isDrawLabelsEnabled()) {
                String label = axis.getFormattedLabel(value);
                canvas.drawText(label, x - paint.measureText(label) / 2, labelY, paint);
            }
        }
    }

    private static float toPixel(YAxis axis, float value, float left, float right, float min, float max) {
        float f = (value - min) / (max - min);
        return axis.isInverted() ? right - f * (right - left) : left + f * (right - left);
    }
}
