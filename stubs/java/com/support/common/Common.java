// Stand-in for com.support.common.Common, a helper library no registry serves: the helpers its callers need.
package com.support.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.UUID;

public class Common {

    /** Screen height, in dp, that a whole race card needs for the card stack. */
    private static final int STACK_MIN_HEIGHT_DP = 600;

    public static String string2ProperCase(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            out.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return out.toString();
    }

    public static String injectInsideStringResource(Context context, int resId, String value) {
        return context.getString(resId, value);
    }

    public static boolean isStackViewPossible(Activity activity) {
        return activity.getResources().getConfiguration().screenHeightDp >= STACK_MIN_HEIGHT_DP;
    }

    /** The leading number of a horse or race number such as "1A" or "1/1A"; 0 when there is none. */
    public static int getRaceOneNumber(String number) {
        int value = 0;
        for (int i = 0; i < number.length() && Character.isDigit(number.charAt(i)); i++) {
            value = value * 10 + (number.charAt(i) - '0');
        }
        return value;
    }

    /** An id made from the device's build properties, the same on every call on one device. */
    public static String getManualDeviceId() {
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(build.getBytes()).toString();
    }

    public static String double2String(double value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
