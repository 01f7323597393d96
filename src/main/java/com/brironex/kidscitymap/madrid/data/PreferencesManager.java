/*
 * Stores the signed-in user and per-user ratings in one private SharedPreferences file through
 * static helpers. The login flag marks whether a saved user exists: saveUser sets it along with
 * the id and email, loadUser rebuilds a User only while it is set, and logoutUser removes all
 * three keys. Ratings are kept under keys built from the item kind, user id and item id.
 */
package com.brironex.kidscitymap.madrid.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.brironex.kidscitymap.madrid.model.User;

public class PreferencesManager {

    static final String PREFERENCES = "preferences";

    private static final String USER_IS_LOGGED_IN = "USER_IS_LOGGED_IN";
    private static final String USER_ID = "USER_ID";
    private static final String USER_EMAIL_ADDRESS = "USER_EMAIL_ADDRESS";

    private static final String RATING = "RATING";

    public static void saveUser(Context context, User user) {
        SharedPreferences settings = context.getSharedPreferences(PreferencesManager.PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(USER_IS_LOGGED_IN, true);
        editor.putInt(USER_ID, user.getUserId());
        editor.putString(USER_EMAIL_ADDRESS, user.getEmailAddress());
        // commit writes synchronously, so loadUser sees the user as soon as this returns.
        editor.commit();
    }

    public static User loadUser(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PreferencesManager.PREFERENCES, Context.MODE_PRIVATE);
        User user;
        // Returns null when no user was saved or after logout; a missing id or email falls back to
        // 0 or the empty string.
        if (settings.getBoolean(USER_IS_LOGGED_IN, false)) {
            user = new User();
            user.setUserId(settings.getInt(USER_ID, 0));
            user.setEmailAddress(settings.getString(USER_EMAIL_ADDRESS, ""));
        } else {
            user = null;
        }

        return user;
    }

    public static void logoutUser(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PreferencesManager.PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Rating keys are left in place, so ratings stay stored under the old user id.
        editor.remove(USER_IS_LOGGED_IN);
        editor.remove(USER_ID);
        editor.remove(USER_EMAIL_ADDRESS);
        editor.commit();
    }


    private static String getRatingKey(boolean poiTrueEventFalse, int userId, int poiId) {
        // For a POI rating by user 7 on item 42 this gives RATING_POI_7_42, and events use EVENT,
        // so the same ids never collide between the two kinds.
        return String.format("%s_%s_%d_%d", RATING, poiTrueEventFalse ? "POI" : "EVENT", userId, poiId);
    }

    public static void saveRating(Context context, boolean poiTrueEventFalse, int userId, int poiId, int rating) {
        SharedPreferences settings = context.getSharedPreferences(PreferencesManager.PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getRatingKey(poiTrueEventFalse, userId, poiId), rating);
        editor.commit();
    }

    public static int loadRating(Context context, boolean poiTrueEventFalse, int userId, int poiId) {
        SharedPreferences settings = context.getSharedPreferences(PreferencesManager.PREFERENCES, Context.MODE_PRIVATE);
        // A return of -1 means no rating was saved for this user and item.
        return settings.getInt(getRatingKey(poiTrueEventFalse, userId, poiId), -1); // devuelve el valor, sino el valor por defecto
    }

}
