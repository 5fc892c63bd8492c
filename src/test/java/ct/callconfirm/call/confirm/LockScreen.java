/*
 * Helpers shared by both test classes: start builds CallLockService from the intent the app last
 * queued and runs onCreate and onStartCommand; shown finds the overlay among the window manager's
 * views by its window type; touchIcon and touch deliver a click or a built touch sequence to it.
 * touchIcon and touch dereference shown(), so they need a lock on screen and throw
 * NullPointerException otherwise.
 */
package ct.callconfirm.call.confirm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import ct.callconfirm.call.confirm.services.CallLockService;

/** Runs CallLockService on the intent last started, as the host does, and touches its lock. */
final class LockScreen {

	static ServiceController<CallLockService> start() {
		// getNextStartedService removes the intent from the queue, so each queued start is used
		// once; the assert catches a queued start of some other service.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CallLockService.class.getName(), intent.getComponent().getClassName());
		// The controller is returned so a test can destroy the service or inspect it.
		return Robolectric.buildService(CallLockService.class, intent).create().startCommand(0, 1);
	}

	/** The overlay on the screen, or null. */
	static View shown() {
		Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
			// Matching on the overlay type skips windows of any other type.
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
				return view;
			}
		}
		return null;
	}

	static void touchIcon() {
		// performClick calls the listener even when the icon is GONE, so this confirms in every
		// style.
		shown().findViewById(R.id.ivLock).performClick();
	}

	/** A touch on the lock away from its icon, with one finger or two at once. */
	static void touch(int fingers) {
		View lock = shown();
		lock.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1));
		if (fingers == 2) {
			// The pointer index sits in the action's upper bits: ACTION_POINTER_DOWN (5) | 1 << 8
			// gives 0x105, and getActionMasked in the service strips it back to 5, setting
			// twoFingers before the final ACTION_UP.
			lock.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2));
			lock.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2));
		}
		lock.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1));
	}

	private static MotionEvent event(int action, int pointers) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
		}
		// Every pointer has id i and zeroed coordinates; time, meta state and device are 0 and
		// precision is 1.
		return MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

}
