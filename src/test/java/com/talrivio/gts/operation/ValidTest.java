package com.talrivio.gts.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ValidTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private EditText field(String text) {
        EditText editText = new EditText(activity);
        editText.setText(text);
        return editText;
    }

    @Test
    public void emailUsernameAndPassword() {
        assertTrue(Valid.email(field(" ann@example.com ")));
        EditText badEmail = field("ann@");
        assertFalse(Valid.email(badEmail));
        assertEquals("Invalid", badEmail.getError().toString());
        assertFalse(Valid.email(null));

        assertTrue(Valid.username(field("ann")));
        assertFalse(Valid.username(field("   ")));

        assertTrue(Valid.password(field("   ")));
        assertFalse(Valid.password(field("")));
    }

    @Test
    public void passwordPatterns() {
        EditText plain = field("Abcdefg1");
        assertTrue(Valid.isGDPRPassword_(plain));
        assertNull(plain.getError());
        assertFalse(Valid.isGDPRPassword_(field("Abcdefg1!")));

        EditText withSymbol = field("Abcdefg1!");
        assertTrue(Valid.isGDPRPassword(withSymbol));
        assertNull(withSymbol.getError());
        EditText noSymbol = field("Abcdefg1");
        assertFalse(Valid.isGDPRPassword(noSymbol));
        assertTrue(noSymbol.getError().length() > 0);
    }

    @Test
    public void termsCheckboxAsksWithADialog() {
        CheckBox terms = new CheckBox(activity);
        terms.setChecked(true);
        assertTrue(Valid.isTermsAndConditions(activity, terms));
        assertNull(ShadowDialog.getLatestDialog());

        terms.setChecked(false);
        assertFalse(Valid.isTermsAndConditions(activity, terms));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Please read and accept the Terms & Conditions", message.getText().toString());
    }
}
