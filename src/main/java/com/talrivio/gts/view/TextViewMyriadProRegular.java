/*
 * Text view whose every constructor replaces the typeface with a font file loaded from the app's
 * assets.
 */
package com.talrivio.gts.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.support.common.Print;

public class TextViewMyriadProRegular extends AppCompatTextView {

    public TextViewMyriadProRegular(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public TextViewMyriadProRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public TextViewMyriadProRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    /**
     * Passes the color straight through with no added behavior.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    /**
     * The font is loaded from assets again for each new view; if loading fails the error is logged
     * and the view keeps its default typeface.
     */
    private void applyCustomFont(Context context) {

        try {
            Typeface customFont = Typeface.createFromAsset(context.getAssets(),"fonts/myriad_pro_regular.ttf");
            setTypeface(customFont);
        }catch (Exception e){
            Print.exception(e);
        }

    }

}
