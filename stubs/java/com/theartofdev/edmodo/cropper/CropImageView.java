// Stand-in for Android Image Cropper's CropImageView: no registry here serves it; shows the image with its centred crop area and cuts that area out.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class CropImageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Guidelines guidelines;
    private boolean fixAspectRatio;
    private int aspectX = 1, aspectY = 1;

    /**
     * Only this constructor exists, so unlike the library's view this one cannot be inflated from
     * a layout, which needs a (Context, AttributeSet) constructor.
     */
    public CropImageView(Context context) {
        super(context);
    }

    void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    void setAspectRatio(boolean fix, int x, int y) {
        fixAspectRatio = fix && x > 0 && y > 0;
        aspectX = x;
        aspectY = y;
        invalidate();
    }

    // The crop area in image pixels: the largest centred rectangle of the asked ratio, else the whole image.
    Rect getCropRect() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (!fixAspectRatio) return new Rect(0, 0, w, h);
        int cw = Math.min(w, (int) ((long) h * aspectX / aspectY)), ch = Math.min(h, (int) ((long) cw * aspectY / aspectX));
        cw = Math.max(1, cw);
        ch = Math.max(1, ch);
        return new Rect((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
    }

    Bitmap getCroppedImage() {
        Rect r = getCropRect();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2, dy = (getHeight() - bitmap.getHeight() * scale) / 2;
        RectF image = new RectF(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, paint);
        Rect r = getCropRect();
        RectF crop = new RectF(dx + r.left * scale, dy + r.top * scale, dx + r.right * scale, dy + r.bottom * scale);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(image.left, image.top, image.right, crop.top, paint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, paint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        canvas.drawRect(crop, paint);
        if (guidelines == Guidelines.ON) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3, y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, paint);
                canvas.drawLine(crop.left, y, crop.right, y, paint);
            }
        }
    }

    /**
     * Only ON exists here, while the library also has OFF and ON_TOUCH; a null value, the default,
     * draws no grid.
     */
    public enum Guidelines {ON}
}
