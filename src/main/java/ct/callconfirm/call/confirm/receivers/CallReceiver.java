/*
 * Handles two kinds of broadcast: an outgoing call, whose dialling it cancels before handing the
 * number to CallLockService, and a phone-state change, which starts the lock on ringing or stops
 * it on idle. It shares passNumber with CallLockService, which sets it just before redialling a
 * confirmed number, so that redial passes here once.
 */
package ct.callconfirm.call.confirm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import ct.callconfirm.call.confirm.helpers.UtilityHelper;
import ct.callconfirm.call.confirm.services.CallLockService;

/**
 * Starts CallLockService for an outgoing call (holding it) or a ringing one when the settings ask
 * for it, and stops it when the phone goes idle.
 */
public class CallReceiver extends BroadcastReceiver {

	/** The confirmed number that CallLockService places itself, let through once. */
	public static String passNumber;

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent lock = new Intent(context, CallLockService.class);
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			// Called on number, so a null passNumber just compares false.
			if (number.equals(passNumber)) {
				passNumber = null;
			} else if (isOn(context, "PREF_TURN_CALL_CONFIRM_OUT")) {
				// Nulling the result data of this ordered broadcast cancels the call; the service
				// redials it only after the confirming touch.
				setResultData(null);
				context.startService(lock.putExtra(CallLockService.EXTRA_NUMBER, number));
			}
		} else {
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
				context.stopService(lock);
			} else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) && isOn(context, "PREF_TURN_CALL_CONFIRM_IN")) {
				context.startService(lock);
			}
		}
	}

	/**
	 * Both the master switch and the direction's own switch must be on; with nothing stored each
	 * reads true, so a fresh install confirms both ways.
	 */
	private static boolean isOn(Context context, String key) {
		return UtilityHelper.getBooleanValue(context, "PREF_TURN_CALL_CONFIRM", true)
				&& UtilityHelper.getBooleanValue(context, key, true);
	}

}
