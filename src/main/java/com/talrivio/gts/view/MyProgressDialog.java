package com.talrivio.gts.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.talrivio.gts.R;

/**
 * A small dialog with a spinner and a message, shown while a request runs.
 */
public class MyProgressDialog extends Dialog {

    private final TextView txtTitle;

    public MyProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);
        txtTitle = findViewById(R.id.myProgress_txtTitle);
    }

    public void setMessage(String message) {
        txtTitle.setText(message);
    }
}
