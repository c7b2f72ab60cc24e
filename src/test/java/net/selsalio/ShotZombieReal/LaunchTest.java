/*
 * Checks what one launch of moment2 leaves behind, on the activity that LaunchedGame builds before
 * each test: the launcher target, the package, no action bar, portrait orientation, the first SIZE
 * log entry, the Play services dialog and the top banner. One test relaunches after installing the
 * Play services package, and one steps the activity controller through pause, resume and destroy.
 */
package net.selsalio.ShotZombieReal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The start command: moment2 launched by its launcher intent, its log printed. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends LaunchedGame {
	@Test
	public void launcherIntentStartsTheGame() {
		assertEquals(moment2.class.getName(), launchIntent.getComponent().getClassName());
		assertEquals("net.selsalio.ShotZombieReal", game.getPackageName());
		assertNull(game.getActionBar());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		// Reads only the first SIZE entry; Robolectric's default screen is narrower than 600dp,
		// while the sw600dp test below expects Tablet.
		assertEquals("Phone", ShadowLog.getLogsForTag("SIZE").get(0).msg);
		// Play services are not installed on a plain device, so their error dialog shows.
		AlertDialog playServices = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(playServices.isShowing());
		assertEquals("Google Play services", shadowOf(playServices).getTitle());
		FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) game.adView.getLayoutParams();
		// TOP is 0x30 and CENTER is 0x11, so the expected value is 0x31: pinned to the top edge
		// and centred horizontally.
		assertEquals(Gravity.TOP | Gravity.CENTER, banner.gravity);
		assertEquals(View.VISIBLE, game.adView.getVisibility());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void largeScreenIsLoggedAsTablet() {
		assertEquals("Tablet", ShadowLog.getLogsForTag("SIZE").get(0).msg);
	}

	@Test
	public void installedPlayServicesShowNoDialog() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(game.getPackageManager()).installPackage(gms);
		// The dialog from the launch in @Before is still recorded; without this reset it would be
		// the latest one and fail the null check below.
		ShadowAlertDialog.reset();
		// Builds a second activity, replacing game and controller, and this one sees the installed
		// package.
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void bannerFollowsTheLifecycleAndDestroyKillsTheProcess() {
		controller.pause();
		assertEquals(View.INVISIBLE, game.adView.getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, game.adView.getVisibility());
		controller.pause().stop().destroy();
		assertNull(game.adView.getParent());
		// ShadowProcess only records the kill, so the test JVM keeps running.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
