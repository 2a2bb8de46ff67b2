/*
 * Checks form input from EditText and CheckBox widgets. Each method returns whether the input
 * passes and, on failure, marks the field with an error or shows a dialog.
 */
package com.talrivio.gts.operation;

import android.content.Context;
import android.util.Patterns;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talrivio.gts.view.ShowDialoge;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Valid {

    public static boolean email(EditText edFrom) {

        if (edFrom == null) {

            return false;
        }
        // The input is trimmed first, so spaces around an address do not cause a failure.
        if (Patterns.EMAIL_ADDRESS.matcher(edFrom.getText().toString().trim()).matches()) {

            return true;
        } else {

            edFrom.setError("Invalid");
            return false;
        }
    }

    public static boolean username(EditText edFrom) {

        if (edFrom == null) {

            return false;
        }
        // The text is trimmed before measuring, so a field holding only spaces fails.
        if (edFrom.getText().toString().trim().length() > 0) {

            return true;
        } else {

            edFrom.setError("Invalid");
            return false;
        }
    }

    public static boolean password(EditText edFrom) {

        if (edFrom == null) {

            return false;
        }
        // The text is not trimmed, so spaces alone count as a password.
        if (edFrom.getText().length() > 0) {

            return true;
        } else {

            edFrom.setError("Invalid");
            return false;
        }
    }

    public static boolean isGDPRPassword_(EditText editText){
        String password = editText.getText().toString();
        // Needs a lowercase letter, an uppercase letter and a digit, with only ASCII letters and
        // digits and at least 8 characters. "Abcdefg1" passes, while "Abcdef1!" fails because the
        // symbol is outside the allowed characters.
        if (password.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,}$")){
            return true;
        }else {
            editText.setError("Minimum 8 characters at least 1 Uppercase Alphabet, 1 Lowercase Alphabet and 1 Number");
            return false;
        }
    }

    public static boolean isGDPRPassword(EditText editText){
        // Needs a digit, an uppercase letter, one of @#$%^&+=!, no whitespace and a length of 8 or
        // more. Lowercase is not required, so "ABCDEFG1!" passes.
        final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!])(?=\\S+$).{8,}$");
        String password = editText.getText().toString();
        Matcher matcher = PASSWORD_PATTERN.matcher(password);
        if (!matcher.matches()){
            editText.setError("Minimum 8 characters at least 1 Uppercase Alphabet, 1 Lowercase Alphabet and 1 Number");
        }
        return matcher.matches();
    }

    public static boolean isTermsAndConditions(Context context, CheckBox checkBox){
        if (checkBox.isChecked()){
            return true;
        }else {
            ShowDialoge.message(context , "Please read and accept the Terms & Conditions");
            return false;
        }
    }
}
