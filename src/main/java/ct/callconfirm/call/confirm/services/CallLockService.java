/*
 * Each start swaps any overlay already shown for a new one, reads the number and the lock style,
 * and wires touches on the whole overlay and clicks on its icon. Both paths end in close, which
 * may redial the held number, then removes the overlay and stops the service. onDestroy removes
 * the overlay too, so a stopService from CallReceiver on idle clears it.
 */
package ct.callconfirm.call.confirm.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import ct.callconfirm.call.confirm.R;
import ct.callconfirm.call.confirm.helpers.UtilityHelper;
import ct.callconfirm.call.confirm.receivers.CallReceiver;

/**
 * Covers the screen with the call lock until the confirming touch of the stored lock style: a touch
 * on the lock icon (0, and any value out of range), one touch anywhere (1) or a touch with two
 * fingers at once (2). With EXTRA_NUMBER it holds that outgoing call: the confirming touch places
 * it, any other touch drops it. Otherwise (a ringing call, or the PREF_DEMO preview with no call
 * behind it) other touches leave the lock up.
 */
public class CallLockService extends Service implements View.OnTouchListener, View.OnClickListener {

	public static final String PREF_DEMO = "PREF_DEMO";
	public static final String EXTRA_NUMBER = "EXTRA_NUMBER";

	/**
	 * The overlay now added to the window manager, or null when none is shown.
	 */
	private View lock;
	private int style;
	private String number;
	/**
	 * Set when a second finger lands during the current gesture; cleared at each ACTION_UP.
	 */
	private boolean twoFingers;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first keeps a second start while running, such as a ring during a held call,
		// from stacking two overlays.
		removeLock();
		// A missing extra gives null, which close treats as a lock with no call behind it.
		number = intent.getStringExtra(EXTRA_NUMBER);
		style = UtilityHelper.getIntValue(this, "PREF_TURN_CALL_CONFIRM_LOCK_STYLE", 0);
		lock = LayoutInflater.from(this).inflate(R.layout.call_lock, null);
		lock.setOnTouchListener(this);
		View icon = lock.findViewById(R.id.ivLock);
		icon.setOnClickListener(this);
		// Styles 1 and 2 hide the icon; any other value shows it, and then only the icon confirms,
		// since onTouch passes false for such styles.
		icon.setVisibility(style == 1 || style == 2 ? View.GONE : View.VISIBLE);
		((WindowManager) getSystemService(WINDOW_SERVICE)).addView(lock, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT));
		// Not sticky, so the system does not recreate the service after killing it, and
		// onStartCommand is only reached with an intent.
		return START_NOT_STICKY;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			twoFingers = true;
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// && binds tighter than ||, so this confirms for style 1, or style 2 with twoFingers
			// set. Style 2 with one finger gives false: a held call is dropped, any other lock
			// stays up.
			close(style == 1 || style == 2 && twoFingers);
			twoFingers = false;
		}
		// Consuming every event keeps touches from reaching what lies under the overlay and keeps
		// the later events of the gesture coming here.
		return true;
	}

	@Override
	public void onClick(View v) {
		// The icon's click always confirms, whatever the style; the icon is only visible outside
		// styles 1 and 2.
		close(true);
	}

	private void close(boolean confirmed) {
		if (number != null && confirmed) {
			// Set before startActivity so that the outgoing-call broadcast the redial raises finds
			// it.
			CallReceiver.passNumber = number;
			// NEW_TASK is needed to start an activity from a Service context.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		// A held call ends on any finished touch, confirmed or not; a lock with no number ends
		// only when confirmed.
		if (confirmed || number != null) {
			removeLock();
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		removeLock();
		super.onDestroy();
	}

	private void removeLock() {
		if (lock != null) {
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(lock);
			// Nulling the field makes a second removeLock, as in close followed by onDestroy, do
			// nothing.
			lock = null;
		}
	}

}
