/*
 * Test helpers that drive activities in the order the app starts them. Each start idles the main
 * looper before returning, so posted UI work has run by the time a test inspects the screen. A
 * test calls launch first, then calls next on whichever screen started an intent.
 */
package lorrirel.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts screens the way the app joins them: the launcher first, then each started intent. */
class Screens {

	/** A first start: main copies truyen.db from the assets and shows the intro. */
	static main launch() {
		// An inline executor runs the AsyncTask's background step as soon as it is submitted, so
		// the database copy is done before setup returns.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		return idle(Robolectric.buildActivity(main.class).setup().get());
	}

	/** Starts the activity that the given one asked for last. */
	static Activity next(Activity from) {
		// This removes the intent from the queue, so calling next twice needs two starts; it fails
		// with NullPointerException if nothing was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> cls = Class.forName(
					intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Passing the intent hands its extras, such as the chapter bundle, to the new
			// activity's onCreate.
			return idle(Robolectric.buildActivity(cls, intent).setup().get());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static <T extends Activity> T idle(T activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
