/*
 * Builds one publisher-search query and sends it as a VIEW intent, first under the market scheme
 * and then, when no activity takes that, under the store's web address.
 */
package ct.callconfirm.call.confirm.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class ApplicationHelper {

	/**
	 * Opens the store's list of the publisher's apps; without a store app, the same page on the
	 * web.
	 */
	public static void openDevInGooglePlay(Activity activity, String name) {
		// Uri.encode escapes spaces, so a name "A B" gives search?q=pub:A%20B in both addresses.
		String query = "search?q=pub:" + Uri.encode(name);
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
		} catch (ActivityNotFoundException e) {
			// The fallback is not caught, so a device with no browser either passes
			// ActivityNotFoundException to the caller.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/" + query)));
		}
	}

}
