package net.selsalio.ShotZombieReal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts moment2 by its launcher intent, as Android does, with the app's log on the console. */
abstract class LaunchedGame {
	protected Intent launchIntent;
	protected ActivityController<moment2> controller;
	protected moment2 game;

	@Before
	public void launch() {
		ShadowLog.stream = System.out;
		// The interstitial flags are static and outlive a test.
		moment2.b_loaded_interstitial = false;
		moment2.b_loading_interstitial = false;
		moment2.b_close_interstitial = false;
		Context context = RuntimeEnvironment.getApplication();
		launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		controller = Robolectric.buildActivity(moment2.class, launchIntent).setup();
		game = controller.get();
	}

	/** Calls one of moment2's private static methods, as the native game does through JNI. */
	static Object call(String name, Object... args) throws Exception {
		for (Method method : moment2.class.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
