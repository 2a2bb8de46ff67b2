// Stand-in for Android Image Cropper's crop screen: no registry here serves it; cuts the image to the asked ratio, writes a JPEG to the cache and returns its file:// uri.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

// Declared in the app's manifest with the theme @style/AppTheme_CropWindow.
public class CropImageActivity extends AppCompatActivity {
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Crop");
        Intent in = getIntent();
        cropView = new CropImageView(this);
        cropView.setGuidelines((CropImageView.Guidelines) in.getSerializableExtra(CropImage.EXTRA_GUIDELINES));
        cropView.setAspectRatio(in.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT, false),
                in.getIntExtra(CropImage.EXTRA_ASPECT_X, 1), in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
        Uri source = in.getParcelableExtra(CropImage.EXTRA_SOURCE);
        try (InputStream is = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap == null) throw new IOException("Not an image: " + source);
            cropView.setImageBitmap(bitmap);
        } catch (Exception e) {
            fail(e);
            return;
        }
        Button crop = new Button(this);
        crop.setId(android.R.id.button1);
        crop.setText("Crop");
        crop.setOnClickListener(v -> crop());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(crop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /**
     * The cut is always the centred area from CropImageView.getCropRect; the library's screen lets
     * the user move and resize the frame before cropping.
     */
    private void crop() {
        File out = new File(getCacheDir(), "cropped_" + UUID.randomUUID() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!cropView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, os))
                throw new IOException("Could not write " + out);
        } catch (Exception e) {
            fail(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(out)));
        finish();
    }

    private void fail(Exception e) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        finish();
    }
}
