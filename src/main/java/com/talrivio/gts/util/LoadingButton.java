/*
 * Reads optional custom attributes for text, text colour, text size, background tint and enabled
 * state once, in the constructor, then remembers the resulting text as the label. startLoading
 * disables the button and shows a loading string. Every ending call restores the label and enables
 * the button, so it is enabled after any ending, whatever lb_enable said.
 */
package com.talrivio.gts.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.talrivio.gts.R;

/**
 * A button that shows a loading state while its request runs, then returns to its label.
 */
public class LoadingButton extends AppCompatButton {

    /**
     * Called right after the label comes back; no animation runs, so the call is immediate.
     */
    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    /**
     * Captured after the attributes are applied, so lb_btnText wins over android:text; later
     * setText calls do not update it.
     */
    private CharSequence label;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingButton);
        if (a.hasValue(R.styleable.LoadingButton_lb_btnText)) {
            setText(a.getString(R.styleable.LoadingButton_lb_btnText));
        }
        if (a.hasValue(R.styleable.LoadingButton_lb_textColor)) {
            setTextColor(a.getColor(R.styleable.LoadingButton_lb_textColor, 0));
        }
        if (a.hasValue(R.styleable.LoadingButton_lb_textSize)) {
            // COMPLEX_UNIT_PX because getDimension has already converted the attribute to pixels.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.LoadingButton_lb_textSize, 0));
        }
        if (a.hasValue(R.styleable.LoadingButton_lb_btnColor)) {
            setBackgroundTintList(ColorStateList.valueOf(a.getColor(R.styleable.LoadingButton_lb_btnColor, 0)));
        }
        // Enabled when lb_enable is absent.
        setEnabled(a.getBoolean(R.styleable.LoadingButton_lb_enable, true));
        a.recycle();
        label = getText();
    }

    public void startLoading() {
        setEnabled(false);
        // The saved label is left unchanged, so reset can put it back.
        setText(R.string.Loading___);
    }

    public void loadingSuccessful() {
        loadingSuccessful(null);
    }

    public void loadingSuccessful(AnimationEndListener listener) {
        reset();
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    public void loadingFailed() {
        reset();
    }

    public void cancelLoading() {
        reset();
    }

    private void reset() {
        setText(label);
        setEnabled(true);
    }
}
