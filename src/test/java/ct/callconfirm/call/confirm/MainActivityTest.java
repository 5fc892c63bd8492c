/*
 * Exercises MainActivity through its views: opening it, reading and clicking its boxes, radio
 * buttons and images, then checking what reaches the preferences, the started activities and
 * services, the toast and the lock overlay. Preferences start empty in each test, and the demo
 * lock is driven through LockScreen as in the receiver tests.
 */
package ct.callconfirm.call.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import ct.callconfirm.call.confirm.activities.MainActivity;
import ct.callconfirm.call.confirm.helpers.UtilityHelper;
import ct.callconfirm.call.confirm.services.CallLockService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String STYLE = "PREF_TURN_CALL_CONFIRM_LOCK_STYLE";

	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity open() {
		// setup runs the activity through create, start, resume and visible, so its views exist
		// and the listeners set up in those steps are attached.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private boolean checked(MainActivity activity, int id) {
		return ((CompoundButton) activity.findViewById(id)).isChecked();
	}

	@Test
	public void opensWithStoredSettingsAndOnWhenNothingIsStored() {
		MainActivity activity = open();
		// With nothing stored every box reads on and style 0 checks the icon button.
		assertTrue(checked(activity, R.id.ckActiveCallConfirm));
		assertTrue(checked(activity, R.id.ckActiveCallConfirmOut));
		assertTrue(checked(activity, R.id.ckActiveCallConfirmIn));
		assertTrue(checked(activity, R.id.rbLockIcon));

		// Only the incoming switch and the style are written; the outgoing switch stays unset and
		// still reads on.
		UtilityHelper.setBooleanValue(app, "PREF_TURN_CALL_CONFIRM_IN", false);
		UtilityHelper.setIntValue(app, STYLE, 2);
		// A new activity reads the values stored since the first one opened.
		activity = open();
		assertTrue(checked(activity, R.id.ckActiveCallConfirmOut));
		assertFalse(checked(activity, R.id.ckActiveCallConfirmIn));
		assertTrue(checked(activity, R.id.rbMultiTouch));
		assertFalse(checked(activity, R.id.rbLockIcon));
	}

	@Test
	public void outOfRangeStyleShowsTheLockIconAndIsSavedAsZero() {
		// 7 matches no button; opening must both check the icon button and write 0 back.
		UtilityHelper.setIntValue(app, STYLE, 7);
		assertTrue(checked(open(), R.id.rbLockIcon));
		assertEquals(0, UtilityHelper.getIntValue(app, STYLE, -1));
	}

	@Test
	public void eachCheckBoxStoresItsSwitch() {
		MainActivity activity = open();
		int[] ids = { R.id.ckActiveCallConfirm, R.id.ckActiveCallConfirmOut, R.id.ckActiveCallConfirmIn };
		String[] keys = { "PREF_TURN_CALL_CONFIRM", "PREF_TURN_CALL_CONFIRM_OUT", "PREF_TURN_CALL_CONFIRM_IN" };
		for (int i = 0; i < ids.length; i++) {
			// Each box starts checked, so one click turns it off; reading with default true makes
			// a box that stores nothing fail the assert.
			activity.findViewById(ids[i]).performClick();
			assertFalse(keys[i], UtilityHelper.getBooleanValue(app, keys[i], true));
		}
	}

	@Test
	public void pickingALockStyleStoresItsNumber() {
		MainActivity activity = open();
		int[] ids = { R.id.rbSingleTouch, R.id.rbMultiTouch, R.id.rbLockIcon };
		for (int i = 0; i < ids.length; i++) {
			((RadioButton) activity.findViewById(ids[i])).setChecked(true);
			// (i + 1) % 3 maps single, multi, icon to 1, 2, 0; i = 2 gives 3 % 3 = 0. The icon
			// comes last so its pick changes the stored 2 rather than matching the default.
			assertEquals((i + 1) % 3, UtilityHelper.getIntValue(app, STYLE, -1));
		}
	}

	@Test
	public void adBannerShowsOnceItsAdLoads() {
		// Visible only after the listener's onAdLoaded, which AdView here calls synchronously
		// inside loadAd.
		assertEquals(View.VISIBLE, open().findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void reviewShowsToastThenStorePageOrWebPage() {
		opensStoreOrWeb(R.id.ivReview, "details?id=ct.callconfirm.call.confirm", "apps/details?id=ct.callconfirm.call.confirm");
		assertEquals("Please help us review this app", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOpensPublisherPageOrWebPage() {
		// Both addresses carry the same encoded publisher search, spaces as %20.
		opensStoreOrWeb(R.id.ivMenu, "search?q=pub:CT%20APPS%20STUDIO", "search?q=pub:CT%20APPS%20STUDIO");
	}

	private void opensStoreOrWeb(int id, String store, String web) {
		MainActivity activity = open();
		// With checkActivities on, starting an intent nothing resolves throws
		// ActivityNotFoundException, so the fallback is exercised.
		shadowOf(app).checkActivities(true);
		String webPage = "http://play.google.com/store/" + web;
		// Only the web page resolves at first, so the click's market intent fails and falls back.
		canOpen(webPage);
		activity.findViewById(id).performClick();
		assertEquals(webPage, shadowOf(app).getNextStartedActivity().getDataString());
		// Once the market URI resolves too, the next click opens it and never reaches the web
		// address.
		canOpen("market://" + store);
		activity.findViewById(id).performClick();
		assertEquals("market://" + store, shadowOf(app).getNextStartedActivity().getDataString());
	}

	private void canOpen(String uri) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		// Any package will do; only a match for the exact VIEW intent and URI matters.
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "viewer.Viewer";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	@Test
	public void demoShowsTheLockUntilTheIconIsTouched() {
		open().findViewById(R.id.tvDemo).performClick();
		// peek leaves the intent queued for LockScreen.start; the demo carries PREF_DEMO and no
		// number, so it behaves like a ringing lock.
		assertTrue(shadowOf(app).peekNextStartedService().getBooleanExtra(CallLockService.PREF_DEMO, false));
		ServiceController<CallLockService> service = LockScreen.start();
		LockScreen.touch(1);
		assertNotNull(LockScreen.shown());
		LockScreen.touchIcon();
		assertNull(LockScreen.shown());
		// Shows that close called stopSelf rather than only taking the view down.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void singleAndMultiTouchStylesTakeOnlyTheirOwnTouch() {
		MainActivity activity = open();
		// Clicking the radio button checks it and stores style 1; the service reads the style at
		// each start, so the demo that follows uses it.
		activity.findViewById(R.id.rbSingleTouch).performClick();
		activity.findViewById(R.id.tvDemo).performClick();
		LockScreen.start();
		LockScreen.touch(1);
		assertNull(LockScreen.shown());

		// Style 2 refuses one finger but keeps the lock up, as the demo holds no call; two fingers
		// close it.
		activity.findViewById(R.id.rbMultiTouch).performClick();
		activity.findViewById(R.id.tvDemo).performClick();
		LockScreen.start();
		LockScreen.touch(1);
		assertNotNull(LockScreen.shown());
		LockScreen.touch(2);
		assertNull(LockScreen.shown());
	}

}
