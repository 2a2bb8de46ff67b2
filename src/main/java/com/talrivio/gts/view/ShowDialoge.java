/*
 * Every helper leads to titledMessage, which builds an AlertDialog and shows it at once; the
 * others only choose a string resource and, through message, pass a null title. The OK button has
 * no listener, so it only closes the dialog. The context passed in must be able to host a dialog,
 * such as a running activity.
 */
package com.talrivio.gts.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.talrivio.gts.R;

/**
 * The app's plain message dialogs, each with a single OK button.
 */
public class ShowDialoge {

    public static void message(Context context, String message) {
        // A null title leaves the dialog with no title area.
        titledMessage(context, null, message);
    }

    public static void titledMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.OK, null)
                .show();
    }

    public static void somethinWentWrong(Context context) {
        // Title and text come from string resources, so they follow the device language.
        titledMessage(context, context.getString(R.string.Oops), context.getString(R.string.Something_went_wrong));
    }

    /**
     * The messageOn* helpers differ only in which string resource they show; guest and
     * invited-user variants exist for track taps, tip sheets, best bets and favourites.
     */
    public static void messageOnGuestTrackClick(Context context) {
        message(context, context.getString(R.string.message_guest_track_click));
    }

    public static void messageOnInvitedUserTrackClick(Context context) {
        message(context, context.getString(R.string.message_invited_user_track_click));
    }

    public static void messageOnTipSheetClick(Context context) {
        message(context, context.getString(R.string.message_normal_user_tipsheet_purchase));
    }

    public static void messageOnBestBetsClick(Context context) {
        message(context, context.getString(R.string.message_normal_user_bestbet_purchase));
    }

    public static void messageOnGuestBuyTipSheetButtonClick(Context context) {
        message(context, context.getString(R.string.message_guest_tipsheet_purchase));
    }

    public static void messageOnInvitedUserBuyTipSheetButtonClick(Context context) {
        message(context, context.getString(R.string.message_invited_user_tipsheet_purchase));
    }

    public static void messageOnGuestBuyBestBetsButtonClick(Context context) {
        message(context, context.getString(R.string.message_guest_bestbet_purchase));
    }

    public static void messageOnInvitedUserBuyBestBetsButtonClick(Context context) {
        message(context, context.getString(R.string.message_invited_user_bestbet_purchase));
    }

    public static void messageOnGuestFavUnfav(Context context) {
        message(context, context.getString(R.string.messageFavoriteGuest));
    }

    public static void messageOnInvitedFavUnfav(Context context) {
        message(context, context.getString(R.string.messageFavoriteInvitee));
    }
}
