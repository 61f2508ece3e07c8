/*
 * Persists account details, progress counters, payment flags and dates on the device. There are
 * two separate stores. The instance methods keep only the login flag, in a preferences file named
 * by the R.string.login_preference resource, and write it with a synchronous commit. Each static
 * save/get pair goes to the app's default shared preferences under a key from Contants, and writes
 * with apply. Getters return null for a missing string and 0 for a missing int. A key must always
 * be read with the same type it was written with, because SharedPreferences throws
 * ClassCastException when the types differ.
 */
package com.quiz.trivia.Utils;

import static com.quiz.trivia.Utils.Contants.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quiz.trivia.R;

/**
 * The context must stay valid for as long as the instance is used, because each login read or
 * write resolves the key name from resources again.
 */
public class PreferenceUtils {
    private Context context;
    private SharedPreferences sharedPreferences;

    /**
     * Opens the login file in MODE_PRIVATE. Both the file name and the status key come from string
     * resources, so renaming either resource orphans the stored flag.
     */
    public PreferenceUtils(Context context) {
        this.context = context;
        sharedPreferences = this.context.getSharedPreferences(context.getResources()
                .getString(R.string.login_preference), Context.MODE_PRIVATE);
    }

    public void writeLoginStatus(boolean status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getResources().getString(R.string.login_status_preference), status);
        // commit writes to disk before returning and blocks the calling thread. Its boolean result
        // is discarded.
        editor.commit();
    }

    public boolean readLoginStatus() {
        // Returns false until writeLoginStatus has run at least once on this device.
        return sharedPreferences.getBoolean(context.getResources().getString(R.string.login_status_preference), false);
    }
    /**
     * Uses the default preferences, not the login file opened by the constructor, so clearing one
     * store does not affect the other. apply updates memory at once and writes to disk in the
     * background, which is why the method can only ever return true.
     */
    public static boolean saveEmail(String pref, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_EMAIL, pref);
        editor.apply();
        return true;
    }
    public static String getEmail(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when no email was ever saved, so callers must handle null before using the
        // result.
        return preferences.getString(KEY_EMAIL, null);
    }

    public static boolean savePassword(String pref, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_PASSWORD, pref);
        editor.apply();
        return true;
    }
    public static String getPassword(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(KEY_PASSWORD, null);
    }

    /**
     * Like every static setter here, this overwrites the previous value. Passing null removes the
     * key, and the getter then returns its default again.
     */
    public static boolean saveUsername(String pref, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_USERNAME, pref);
        editor.apply();
        return true;
    }
    public static String getUsername(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(KEY_USERNAME, null);
    }

    /**
     * Coin_Center reads this value to build its gallery request URL. If it was never saved, that
     * URL ends in "id=null".
     */
    public static boolean saveUserid(String pref, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_USER_ID, pref);
        editor.apply();
        return true;
    }
    public static String getUserid(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(KEY_USER_ID, null);
    }

    /**
     * The total coin count is stored as a String, while KEY_CURR_COIN is stored as an int. Callers
     * must parse or format the value themselves.
     */
    public static boolean saveTotalcoin(String pref, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_TOTAL_COIN, pref);
        editor.apply();
        return true;
    }
    public static String getTotalcoin(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(KEY_TOTAL_COIN, null);
    }

    /**
     * Stores the level as an int under KEY_TOTAL_LEVEL ("level"). Reading it before the first save
     * yields 0.
     */
    public static boolean savelevelok(int pref, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_TOTAL_LEVEL, pref);
        editor.apply();
        return true;
    }
    public static int getLevelok(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_TOTAL_LEVEL, 0);
    }

    /**
     * Kept separately from the plain level under "win_level". Both pairs use int storage and
     * default to 0.
     */
    public static boolean saveWin_Level(int pref, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_TOTAL_WIN_LEVEL, pref);
        editor.apply();
        return true;
    }
    public static int getWin_Level(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_TOTAL_WIN_LEVEL, 0);
    }

    /**
     * Writes an int under KEY_CURR_COIN ("curr_coin"), and getsavedescription reads it back. If
     * saveTotalcoin's String path were ever pointed at this key, getInt would throw
     * ClassCastException.
     */
    public static boolean savedescription(int pref, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_CURR_COIN, pref);
        editor.apply();
        return true;
    }

    public static int getsavedescription(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_CURR_COIN, 0);
    }
    /**
     * The refer code is read back by getrefercode, which returns null when absent.
     */
    public static boolean saveref_code(String pref, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_REFER_CODE, pref);
        editor.apply();
        return true;
    }
    public static String getrefercode(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(KEY_REFER_CODE, null);
    }
/////////////////////////////// FB ///////////////////////
    public static boolean savefacebook(int pref, Context context) {
        // An int flag under "facebook". Code that has never called savefacebook reads 0 from
        // getfacebook.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_FACEBOOK, pref);
        editor.apply();
        return true;
    }
    public static int getfacebook(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_FACEBOOK, 0);
    }
    /////////////////////////////// pay///////////////////////
    public static boolean savepay(int pref, Context context) {
        // KEY_PAY holds an int, while KEY_PAY_MONEY in savPay_money holds a String. The two are
        // independent entries.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_PAY, pref);
        editor.apply();
        return true;
    }
    public static int getpay(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_PAY, 0);
    }
//////////////////////////////// Coin Date////////////////////////////////////
public static boolean saveGet_coin_date(String pref, Context context) {
    // The date is kept as whatever string the caller formats. No parsing or validation happens
    // here, so the reader must use the same format.
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(KEY_COIN_DATE, pref);
    editor.apply();
    return true;
}

    /**
     * Returns null before the first save. Code comparing dates must check for that first.
     */
    public static String getGet_coin_date(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(KEY_COIN_DATE, null);
    }
//////////////////////////////// last get Coin Date////////////////////////////////////////////
    public static boolean saveGet_last_coin_date(String pref, Context context) {
        // Stored separately from KEY_COIN_DATE under "get_last_coin_date", so both dates can be
        // kept at once.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_LAST_COIN_DATE, pref);
        editor.apply();
        return true;
    }
    public static String getGet_last_coin_date(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(KEY_LAST_COIN_DATE, null);
    }

    /**
     * The money amount is stored as text. getsavPay_money returns it unchanged, or null if it was
     * never set.
     */
    public static boolean savPay_money(String pref, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_PAY_MONEY, pref);
        editor.apply();
        return true;
    }
    public static String getsavPay_money(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        return preferences.getString(KEY_PAY_MONEY, null);
    }

    /////////////////////LocalValue//////////////////

    public static boolean saveLocalValue(int pref, Context context) {
        // An int under "localValue", defaulting to 0.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_LOCAL_VALUE, pref);
        editor.apply();
        return true;
    }
    public static int getLocalValue(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_LOCAL_VALUE, 0);
    }
    /////////////////////get click_Count//////////////////

    public static boolean save_click_count_get_coin(int pref, Context context) {
        // Holds the click count under "click_count_get_coin". The caller must read, increment and
        // save it again, since no increment helper exists here.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_GET_COIN_VALUE, pref);
        editor.apply();
        return true;
    }
    public static int get_click_count_get_coin(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_GET_COIN_VALUE, 0);
    }
/////////////////// reg date////////////////////////////
    public static boolean save_formattedDate(String pref, Context context) {
        // Uses REG_DATE, the only final key, and stores the formatted registration date string as
        // given.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(REG_DATE, pref);
        editor.apply();
        return true;
    }
    public static String get_formattedDate(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(REG_DATE, null);
    }

}
