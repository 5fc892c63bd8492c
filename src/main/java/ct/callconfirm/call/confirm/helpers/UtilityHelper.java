/*
 * Static wrappers over the default SharedPreferences, so the receiver, the service, the settings
 * screen and the tests all read and write the same file by the same string keys.
 */
package ct.callconfirm.call.confirm.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default shared preferences; a get gives the default when
 * nothing is stored.
 */
public class UtilityHelper {

	public static boolean getBooleanValue(Context context, String key, boolean defValue) {
		return preferences(context).getBoolean(key, defValue);
	}

	public static void setBooleanValue(Context context, String key, boolean value) {
		// apply writes to disk in the background but updates the in-memory value at once, so a get
		// right after a set already sees it, which the tests depend on.
		preferences(context).edit().putBoolean(key, value).apply();
	}

	public static int getIntValue(Context context, String key, int defValue) {
		return preferences(context).getInt(key, defValue);
	}

	public static void setIntValue(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).apply();
	}

	/**
	 * Looked up on each call rather than held in a field, so no Context is kept by this class.
	 */
	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

}
