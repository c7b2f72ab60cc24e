/*
 * Sends command strings to game.showDialog and checks the dialog or started activity that each one
 * leads to. The send helper idles the main looper so that work posted by showDialog has run, then
 * returns the newest AlertDialog, which can still be one from an earlier step if nothing new was
 * built. A command arrives either as the title command with its name as message, or as a share
 * target title with its text as message; TwitterImage packs text and image path into one message
 * joined by five ampersands.
 */
package net.selsalio.ShotZombieReal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The commands that the game sends through showDialog. */
@RunWith(RobolectricTestRunner.class)
public class ShowDialogTest extends LaunchedGame {
	private AlertDialog send(String title, String message) {
		game.showDialog(title, message);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void iconAdCommandsShowNothing() {
		// Counts the dialogs already shown at launch, such as the Play services error, so that
		// only new ones are compared.
		int shown = ShadowDialog.getShownDialogs().size();
		send("command", "iconAd@0");
		send("command", "iconAd@1");
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void backClickedAsksBeforeExit() {
		AlertDialog exit = send("command", "BackClicked");
		assertEquals("終了確認", shadowOf(exit).getTitle());
		assertTrue(exit.isShowing());
		// getView is the view set on the builder; its first child must be the very AdView object
		// the activity holds.
		assertEquals(game.adView_rectangle, ((LinearLayout) shadowOf(exit).getView()).getChildAt(0));
		// Pausing first gives the VISIBLE check below meaning: the AdView stub hides itself on
		// pause and shows again only on a resume after a load, so the cancel button is expected to
		// resume the ad.
		game.adView_rectangle.pause();
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(exit.isShowing());
		assertEquals(View.VISIBLE, game.adView_rectangle.getVisibility());
		// Cancel must close only the dialog and leave the activity running.
		assertFalse(game.isFinishing());

		// A second BackClicked builds a new dialog, whose positive button is expected to finish
		// the activity.
		send("command", "BackClicked").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void gameFeatAndAidShowTheirAds() {
		// These titles come from the GameFeat and AID stubs' placeholder dialogs, which shows that
		// each command reached its SDK.
		assertEquals("GameFeat", shadowOf(send("command", "GameFeat")).getTitle());
		assertEquals("AID", shadowOf(send("command", "Aid")).getTitle());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void twitterGoesToTheTwitterAppOrToAnyChooser() {
		// With no handler registered, the plain ACTION_SEND intent is expected to start without a
		// component.
		send("Twitter", "hi");
		Intent plain = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, plain.getAction());
		assertNull(plain.getComponent());
		assertEquals("hi", plain.getStringExtra(Intent.EXTRA_TEXT));

		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.name = "com.twitter.android.PostActivity";
		twitter.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		twitter.activityInfo.applicationInfo.packageName = "com.twitter.android";
		// Registers an activity of the Twitter package as a handler of text/plain ACTION_SEND, so
		// that a package manager query can find it.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
		send("Twitter", "hi");
		Intent tweet = shadowOf(game).getNextStartedActivity();
		// The component is expected to come from the ResolveInfo's package name and activity name.
		assertEquals(new ComponentName("com.twitter.android", "com.twitter.android.PostActivity"), tweet.getComponent());
		assertEquals("text/plain", tweet.getType());
		assertEquals("hi", tweet.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void twitterImageSharesTheSavedScreenshot() throws Exception {
		File image = new File(game.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// A real 4x4 PNG, so decoding this file succeeds.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The message splits at the five ampersands into the text score and the cache file's path.
		send("TwitterImage", "score&&&&&" + image.getPath());
		// The image is expected to be copied as screenshot.png into the public Pictures folder,
		// and the share intent points at that copy.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "screenshot.png");
		assertTrue(saved.exists());
		Intent share = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		assertEquals("score", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// As on a device, a file that holds no image decodes to no bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// none.png is never written, so no bitmap comes from it and no share starts.
		send("TwitterImage", "score&&&&&" + new File(game.getCacheDir(), "none.png").getPath());
		assertNull(shadowOf(game).getNextStartedActivity());
		// Exactly one Debug entry in the whole test, so the successful share above logged nothing
		// under that tag.
		assertEquals(1, ShadowLog.getLogsForTag("Debug").size());
	}

	@Test
	public void lineSendsTheTextOrSaysItIsMissing() {
		AlertDialog missing = send("LINE", "hi");
		assertEquals("LINEで送る", shadowOf(missing).getTitle());
		assertEquals("LINEがインストールされていません。", shadowOf(missing).getMessage());
		// Without the LINE package nothing starts; only the notice dialog shows.
		assertNull(shadowOf(game).getNextStartedActivity());

		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		shadowOf(game.getPackageManager()).installPackage(line);
		send("LINE", "hi #zombie 100%?");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Each special character is percent-encoded, space as %20, # as %23, % as %25 and ? as
		// %3F, so the whole text stays one path segment.
		assertEquals("line://msg/text/hi%20%23zombie%20100%25%3F", view.getDataString());
		// getLastPathSegment decodes the segment back to the original text.
		assertEquals("hi #zombie 100%?", view.getData().getLastPathSegment());
	}
}
