/*
 * Drives CallReceiver through real broadcasts and then runs the service it queued via LockScreen,
 * checking the overlay, the redialled call and the settings switches. Robolectric gives each test
 * a fresh application, so preferences start empty: every switch reads on and the lock style is 0,
 * the icon.
 */
package ct.callconfirm.call.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import ct.callconfirm.call.confirm.helpers.UtilityHelper;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Dials 555 through the manifest's receiver; gives the number the call goes on with. */
	private String call() {
		// A one-element array lets the anonymous receiver hand back its result.
		String[] result = new String[1];
		// Ordered with initial data "555" and a final receiver that runs after the app's, so null
		// back means the call was cancelled and "555" means it went through.
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "555"), null,
				new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						result[0] = getResultData();
					}
				}, null, Activity.RESULT_OK, "555", null);
		// Broadcasts are delivered on the main looper; idling it runs the app's receiver and then
		// the final one before the result is read.
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}

	private void phone(String state) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void confirmedOutgoingCallIsPlacedOnceWithoutAnotherLock() {
		// The first dial is cancelled and queues the service with 555.
		assertNull(call());
		LockScreen.start();
		LockScreen.touchIcon();
		assertNull(LockScreen.shown());
		Intent placed = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, placed.getAction());
		assertEquals("tel:555", placed.getDataString());
		// The redial's broadcast finds passNumber and goes through without queueing another lock.
		assertEquals("555", call());
		assertNull(shadowOf(app).getNextStartedService());
		// passNumber was cleared by the redial, so a third dial is held again.
		assertNull(call());
	}

	@Test
	public void anyOtherTouchDropsTheOutgoingCall() {
		call();
		LockScreen.start();
		// Style 0 and a touch off the icon: not confirmed, so the held call is dropped and nothing
		// is dialled.
		LockScreen.touch(1);
		assertNull(LockScreen.shown());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void ringingCallIsLockedUntilTheConfirmingTouch() {
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		LockScreen.start();
		// A ringing lock has no number, so the wrong touch leaves it up.
		LockScreen.touch(1);
		assertNotNull(LockScreen.shown());
		LockScreen.touchIcon();
		assertNull(LockScreen.shown());
	}

	@Test
	public void idlePhoneStopsTheServiceAndItsLock() {
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		ServiceController<?> service = LockScreen.start();
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		assertNotNull(shadowOf(app).getNextStoppedService());
		// The stop is only recorded, not run, so the test destroys the service itself to reach
		// onDestroy.
		service.destroy();
		assertNull(LockScreen.shown());
	}

	@Test
	public void callsGoThroughUntouchedWithEitherSwitchOff() {
		// With the master switch off the outgoing call keeps its number and ringing queues
		// nothing; then with it on but both direction switches off the same holds.
		UtilityHelper.setBooleanValue(app, "PREF_TURN_CALL_CONFIRM", false);
		assertEquals("555", call());
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		UtilityHelper.setBooleanValue(app, "PREF_TURN_CALL_CONFIRM", true);
		UtilityHelper.setBooleanValue(app, "PREF_TURN_CALL_CONFIRM_OUT", false);
		UtilityHelper.setBooleanValue(app, "PREF_TURN_CALL_CONFIRM_IN", false);
		assertEquals("555", call());
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		// Checks that none of the four broadcasts queued the service.
		assertNull(shadowOf(app).getNextStartedService());
	}

}
