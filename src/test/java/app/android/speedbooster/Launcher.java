package app.android.speedbooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does: the manifest's launcher activity, created, started and resumed. */
class Launcher {
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// The manifest's launcher activity; with none, the intent is null and this throws.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() creates, starts and resumes the activity and makes it visible.
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	/** As after the privacy policy was accepted on an earlier start. */
	static void acceptPrivacy() {
		// commit() writes before returning, so the activity sees the flag when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("privacypolicy", Context.MODE_PRIVATE)
				.edit().putBoolean("accepted", true).commit();
	}

	/** Starts the app, then the tab's activity inside it, as the tab host does. */
	static <T extends Activity> ActivityController<T> openTab(Class<T> tab) throws ClassNotFoundException {
		acceptPrivacy();
		Activity main = launch().get();
		ActivityController<T> controller = Robolectric.buildActivity(tab);
		// The parent must be set before setup so that the tab's onCreate already sees it.
		shadowOf(controller.get()).setParent(main);
		controller.setup();
		// Runs anything the tab's startup posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Runs the main looper until done, for work that other threads hand to it, for 5 s at most. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 50 tries of 100 ms is 5 s. If done never holds, it returns quietly and the caller's
		// asserts fail.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
