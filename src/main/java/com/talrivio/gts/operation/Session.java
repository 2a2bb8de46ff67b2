/*
 * Keeps the signed-in user's session and a set of app preferences, all in static members so every
 * caller sees the same state. Depending on the permanent flag passed to save, a login is held
 * either in memory in sessionModel or in the SharedPreferences file named by PREF_NAME. check and
 * getDetails look at the stored login first and fall back to the in-memory one. The other getter
 * and setter pairs each persist one preference in that same file and return a fixed default when
 * it was never written.
 */
package com.talrivio.gts.operation;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.talrivio.gts.R;
import com.talrivio.gts.helper.ViewType;
import com.talrivio.gts.model.SessionModel;

public class Session {

    /**
     * savePermanent writes this boolean as true, and checkPermanent treats that value alone as a
     * stored login, whatever the other fields hold.
     */
    private static final String PREF_TAG_IS_LOGIN = "status";

    private static final String PREF_TAG_NAME = "name";
    private static final String PREF_TAG_IMAGE = "IMAGE";
    private static final String PREF_TAG_ID = "id";
    private static final String PREF_TAG_USERNAME = "username";
    private static final String PREF_TAG_PASSWORD = "password";
    private static final String PREF_TAG_STREET = "street";
    private static final String PREF_TAG_CITY = "city";
    private static final String PREF_TAG_STATE = "state";
    private static final String PREF_TAG_ZIP = "zip";
    private static final String PREF_TAG_COUNTRY = "country";
    private static final String PREF_TAG_EMAIL = "email";
    private static final String PREF_TAG_DATE_REGISTERED = "date_registered";
    private static final String PREF_TAG_LAST_LOGIN = "last_login";

    private static final String PREF_TAG_INVITED = "invited";
    private static final String PREF_TAG_INVITED_CODE = "invite_code";
    private static final String PREF_TAG_INVITED_DATE = "invite_date";
    private static final String PREF_TAG_INVITED_NAME = "invite_name";

    private static final String PREF_TAG_FAV = "fav";
    private static final String PREF_TAG_NEWS_LETTER = "news";
    private static final String PREF_TAG_LOCATION_SORT = "location_sort";

    private static final String PREF_TAG_FINGERPRINT_LOCK = "fingerprint_lock";
    private static final String PREF_TAG_FINGERPRINT_LOCK_TIME = "fingerprint_lock_time";

    private static final String PREF_TAG_FCM_TOKEN = "fcm";

    private static final String PREF_TAG_VIEW_TYPE = "view_type";

    private static final String PREF_TAG_LAST_LAT = "lat";
    private static final String PREF_TAG_LAST_LONG = "long";

    private static final String PREF_TAG_KEEP_SCREEN_ON = "keep_screen_on";

    private static final String PREF_TAG_DUTCH_HORSE_NUMBER = "dutch_horse_number";
    private static final String PREF_TAG_DUTCH_BET_AMOUNT = "dutch_bet_amount";

    /**
     * These flags live only in memory and are never written to preferences, so they start as false
     * again whenever the class is loaded in a new process.
     */
    private static boolean isPermanent = false;
    private static boolean guest = false;

    /**
     * Holds the temporary (non-permanent) login, where null means there is none. It is public, so
     * outside code can read or replace it directly.
     */
    public static SessionModel sessionModel;

    /**
     * Shared scratch fields: every method reassigns pref, and editor when writing, from its own
     * Context before use, so no method depends on what another left here.
     */
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;
    private static final String PREF_NAME = "Temp";
    /**
     * Equals Context.MODE_PRIVATE, so the file is private to this app.
     */
    private static final int PRIVATE_MODE = 0;

    public static boolean isGuest() {

        return guest;
    }

    public static void setGuest(boolean guest) {

        Session.guest = guest;
    }

    public static boolean isPermanent() {

        return isPermanent;
    }

    public static void setIsPermanent(boolean isPermanent) {

        Session.isPermanent = isPermanent;
    }

    /**
     * Clears guest mode and records which store is in use, then writes to only one store. Neither
     * branch empties the other store. Because check and getDetails consult preferences first, a
     * permanent login already stored keeps precedence over a later temporary one until clear runs.
     */
    public static void save(Context context, boolean permanent, SessionModel sessionModel) {

        setGuest(false);
        setIsPermanent(permanent);
        if (permanent) {

            savePermanent(context, sessionModel);
        } else {

            saveTemporary(sessionModel);
        }
    }

    /**
     * Resets both stores and the guest flag. clearPermanent calls editor.clear(), so this also
     * erases every other preference in the file, such as the invite data, FCM token, view type,
     * fingerprint settings, last location and Dutch values, which then read back as their
     * defaults.
     */
    public static void clear(Context context) {

        setGuest(false);
        clearPermanent(context);
        clearTemporary();
    }

    /**
     * The permanent store is checked first, so a true login flag in preferences answers true even
     * when sessionModel is null. Otherwise the answer depends on whether a temporary model is
     * held.
     */
    public static boolean check(Context context) {

        if (checkPermanent(context)) {

            return true;
        } else if (checkTemporary()) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * Uses the same order as check: a fresh model built from preferences when a stored login
     * exists, otherwise the shared in-memory object, otherwise null.
     */
    public static SessionModel getDetails(Context context) {

        if (checkPermanent(context)) {

            return getDetailsPermanent(context);
        } else if (checkTemporary()) {

            return getDetailsTemporary();
        } else {

            return null;
        }
    }

    // #=========================#
    // #==| Temporary Session |==#
    // #=========================#

    private static void saveTemporary(SessionModel sessionModel) {

        Session.sessionModel = sessionModel;
    }

    public static void clearTemporary() {

        Session.sessionModel = null;
    }

    private static boolean checkTemporary() {

        return Session.sessionModel != null;
    }

    private static SessionModel getDetailsTemporary() {

        // Returns the very object passed to save, not a copy, so changes a caller makes to it are
        // seen by later calls.
        return Session.sessionModel;
    }

    // #=========================#
    // #==| Permanent Session |==#
    // #=========================#

    private static void savePermanent(Context context, SessionModel sessionModel) {

        // All fields and the login flag go into one editor, so apply publishes them together.
        // sessionModel must be non-null, because its getters are called directly.
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();

        editor.putBoolean(PREF_TAG_IS_LOGIN, true);

        editor.putInt(PREF_TAG_ID, sessionModel.getId());
        editor.putString(PREF_TAG_USERNAME, sessionModel.getUsername());
        editor.putString(PREF_TAG_PASSWORD, sessionModel.getPassword());
        editor.putString(PREF_TAG_NAME, sessionModel.getName());

        editor.putString(PREF_TAG_STREET, sessionModel.getStreet());
        editor.putString(PREF_TAG_CITY, sessionModel.getCity());
        editor.putString(PREF_TAG_STATE, sessionModel.getState());
        editor.putString(PREF_TAG_ZIP, sessionModel.getZip());
        editor.putString(PREF_TAG_COUNTRY, sessionModel.getCountry());
        editor.putString(PREF_TAG_EMAIL, sessionModel.getEmail());
        editor.putString(PREF_TAG_DATE_REGISTERED, sessionModel.getDate_registered());
        editor.putString(PREF_TAG_LAST_LOGIN, sessionModel.getLast_login());

        editor.putString(PREF_TAG_IMAGE, sessionModel.getImage());

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a checkPermanent call that follows already sees the login.
        editor.apply();
    }

    private static void clearPermanent(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        // Removes every key in the file, not just the login fields.
        editor.clear();
        editor.apply();
    }

    private static boolean checkPermanent(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return pref.getBoolean(PREF_TAG_IS_LOGIN, false);
    }

    private static SessionModel getDetailsPermanent(Context context) {

        // Builds a new model on each call, and keys that were never written come back as id 0 and
        // empty strings rather than null.
        SessionModel sessionModel = new SessionModel();
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

        sessionModel.setId(pref.getInt(PREF_TAG_ID, 0));

        sessionModel.setUsername(pref.getString(PREF_TAG_USERNAME, ""));
        sessionModel.setPassword(pref.getString(PREF_TAG_PASSWORD, ""));
        sessionModel.setName(pref.getString(PREF_TAG_NAME, ""));

        sessionModel.setStreet(pref.getString(PREF_TAG_STREET, ""));
        sessionModel.setCity(pref.getString(PREF_TAG_CITY, ""));
        sessionModel.setState(pref.getString(PREF_TAG_STATE, ""));
        sessionModel.setZip(pref.getString(PREF_TAG_ZIP, ""));
        sessionModel.setCountry(pref.getString(PREF_TAG_COUNTRY, ""));
        sessionModel.setEmail(pref.getString(PREF_TAG_EMAIL, ""));
        sessionModel.setDate_registered(pref.getString(PREF_TAG_DATE_REGISTERED, ""));
        sessionModel.setLast_login(pref.getString(PREF_TAG_LAST_LOGIN, ""));

        sessionModel.setImage(pref.getString(PREF_TAG_IMAGE, ""));

        return sessionModel;
    }

    public static void setInvitedUser(Context context, String id, String date, String name) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        // The flag and the three invite values are written in one edit. The getters below return
        // an empty string for any value that was never stored.
        editor.putBoolean(PREF_TAG_INVITED, true);
        editor.putString(PREF_TAG_INVITED_CODE, id);
        editor.putString(PREF_TAG_INVITED_DATE, date);
        editor.putString(PREF_TAG_INVITED_NAME, name);
        editor.apply();
    }

    public static boolean isInvitedUser(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return pref.getBoolean(PREF_TAG_INVITED, false);
    }

    public static String getInviteCode(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return pref.getString(PREF_TAG_INVITED_CODE, "");
    }

    public static String getInviteDate(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return pref.getString(PREF_TAG_INVITED_DATE, "");
    }

    public static String getInviteName(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return pref.getString(PREF_TAG_INVITED_NAME, "");
    }

    public static void setFavOnly(Context context, boolean status) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(PREF_TAG_FAV, status);
        editor.apply();
    }

    public static boolean isFavOnly(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // Like the other boolean preferences here, this reads false until it is set.
        return pref.getBoolean(PREF_TAG_FAV, false);
    }

    public static void setNewLetter(Context context, boolean status) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(PREF_TAG_NEWS_LETTER, status);
        editor.apply();
    }

    public static boolean isNewLetter(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return pref.getBoolean(PREF_TAG_NEWS_LETTER, false);
    }

    public static void setLocationSort(Context context, boolean status) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(PREF_TAG_LOCATION_SORT, status);
        editor.apply();
    }

    public static boolean isLocationSort(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return pref.getBoolean(PREF_TAG_LOCATION_SORT, false);
    }

    public static void setFingerprintLock(Context context, boolean status) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(PREF_TAG_FINGERPRINT_LOCK, status);
        editor.apply();
    }

    public static boolean isFingerprintLock(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return pref.getBoolean(PREF_TAG_FINGERPRINT_LOCK, false);
    }

    public static void setFingerprintLockTime(Context context, int time) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putInt(PREF_TAG_FINGERPRINT_LOCK_TIME, time);
        editor.apply();
    }

    public static int getFingerprintLockTime(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // Returns 0 when no lock time was ever stored.
        return pref.getInt(PREF_TAG_FINGERPRINT_LOCK_TIME, 0);
    }

    public static void setFCM(Context context, String token) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putString(PREF_TAG_FCM_TOKEN, token);
        editor.apply();
    }

    public static String getFCM(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return pref.getString(PREF_TAG_FCM_TOKEN, "");
    }

    public static void setViewType(Context context, ViewType viewType) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        // Stored as an int: LIST becomes 1 and every other ViewType becomes 0.
        if (viewType == ViewType.LIST) {

            editor.putInt(PREF_TAG_VIEW_TYPE, 1);
        } else {

            editor.putInt(PREF_TAG_VIEW_TYPE, 0);
        }
        editor.apply();
    }

    public static ViewType getViewType(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // The default of 1 means LIST when nothing was stored. Any other stored number, such as
        // the 0 written for STACK, yields STACK.
        if (pref.getInt(PREF_TAG_VIEW_TYPE, 1) == 1) {

            return ViewType.LIST;
        } else {

            return ViewType.STACK;
        }
    }

    public static void setLastLocation(Context context, Location location) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        // Coordinates are kept as decimal strings, so a latitude of 51.5 becomes "51.5".
        // Double.toString output parses back to the same double in getLastLocation.
        editor.putString(PREF_TAG_LAST_LAT, String.valueOf(location.getLatitude()));
        editor.putString(PREF_TAG_LAST_LONG, String.valueOf(location.getLongitude()));
        editor.apply();
    }

    public static Location getLastLocation(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        try {
            // When no location has been saved, the default cannot be parsed as a number. The
            // NumberFormatException below turns that case into a null return, so callers must
            // handle null.
            double lat = Double.parseDouble(pref.getString(PREF_TAG_LAST_LAT, ""));
            double lng = Double.parseDouble(pref.getString(PREF_TAG_LAST_LONG, ""));

            Location location = new Location("");
            location.setLatitude(lat);
            location.setLongitude(lng);
            return location;
        } catch (
                NumberFormatException e) {

            return null;
        }
    }

    public static void setKeepScreenOn(Context context, boolean status) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(PREF_TAG_KEEP_SCREEN_ON, status);
        editor.apply();
    }

    public static boolean isKeepScreenOn(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return pref.getBoolean(PREF_TAG_KEEP_SCREEN_ON, false);
    }

    public static void setDutchHorseSize(Context context, int size) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putInt(PREF_TAG_DUTCH_HORSE_NUMBER, size);
        editor.apply();
    }

    public static int getDutchHorseSize(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // Defaults to 5 when no size was stored.
        return pref.getInt(PREF_TAG_DUTCH_HORSE_NUMBER, 5);
    }

    public static void setDutchBetAmount(Context context, String amount) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putString(PREF_TAG_DUTCH_BET_AMOUNT, amount);
        editor.apply();
    }

    public static String getDutchBetAmount(Context context) {

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // The fallback comes from the string resource default_dutch_bet_amount, looked up through
        // the given context on each call.
        return pref.getString(PREF_TAG_DUTCH_BET_AMOUNT, context.getString(R.string.default_dutch_bet_amount));
    }
}
