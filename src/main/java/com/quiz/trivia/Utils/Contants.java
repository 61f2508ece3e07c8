/*
 * Holds the key names under which PreferenceUtils stores the user, coin, level, payment,
 * click-count and date values in the default shared preferences. Only REG_DATE is final.
 */
package com.quiz.trivia.Utils;

public class Contants {

	public static final String REG_DATE = "reg_date";

	/**
	 * PreferenceUtils reads and writes under these exact strings. Changing a value leaves data
	 * saved under the old name unreachable, so the matching getter falls back to its null or 0
	 * default.
	 */
	public static String KEY_LOCAL_VALUE = "localValue";
	public static String KEY_EMAIL = "email";
	public static String KEY_PASSWORD = "password";

	public static String KEY_USERNAME = "user_name";
	public static String KEY_USER_ID = "user_id";
	public static String KEY_TOTAL_COIN = "total_coin";
    public static String KEY_CURR_COIN = "curr_coin";
	public static String KEY_TOTAL_LEVEL = "level";
	public static String KEY_TOTAL_WIN_LEVEL = "win_level";
	public static String KEY_REFER_CODE = "refer_code";

	public static String KEY_FACEBOOK = "facebook";
	public static String KEY_PAY = "pay";
	public static String KEY_PAY_MONEY = "pay_money";

	public static String KEY_COIN_DATE = "get_coin_date";
	public static String KEY_LAST_COIN_DATE = "get_last_coin_date";
	public static String KEY_GET_COIN_VALUE = "click_count_get_coin";

}
