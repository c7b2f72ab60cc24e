/*
 * Reaches moment2's private static methods by reflection through LaunchedGame.call and checks the
 * interstitial flags, the activities started and the ids returned. The interstitial stub posts its
 * load result to the main looper and shows its ad as a dialog, so each test idles the looper
 * before asserting. The static flags are reset in LaunchedGame.launch, so every test starts with
 * no ad loading, loaded or closed.
 */
package net.selsalio.ShotZombieReal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The calls that the native game makes on moment2 through JNI. */
@RunWith(RobolectricTestRunner.class)
public class NativeCallsTest extends LaunchedGame {
	private static boolean flag(String name) throws Exception {
		// The cast unboxes the result, so this throws if the named method returns null or is void.
		return (Boolean) call(name);
	}

	@Test
	public void interstitialLoadsThenShowsUntilClosed() throws Exception {
		call("loadInterstitial");
		// Runs only the first queued task; the stub's loadAd posts its result as a separate task,
		// so the loading flag can still be true here.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(flag("isLoadingInterstitial"));
		idle();
		assertFalse(flag("isLoadingInterstitial"));
		assertTrue(flag("isLoadedInterstitial"));
		assertTrue(flag("isCloseInterstitial"));

		Dialog before = ShadowDialog.getLatestDialog();
		call("displayInterstitial");
		idle();
		Dialog ad = ShadowDialog.getLatestDialog();
		// A new dialog shows that show ran; the stub makes one only when an ad is loaded, and then
		// clears its own loaded flag.
		assertNotEquals(before, ad);
		assertTrue(ad.isShowing());
		assertFalse(flag("isCloseInterstitial"));
		assertFalse(flag("isLoadedInterstitial"));
		// Dismissing fires the stub's onAdClosed, which is what should set the close flag again.
		ad.dismiss();
		idle();
		assertTrue(flag("isCloseInterstitial"));
	}

	@Test
	public void displayWithNothingLoadedClosesAtOnce() throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		call("displayInterstitial");
		idle();
		assertTrue(flag("isCloseInterstitial"));
		// The same latest dialog means nothing was shown, since the stub's show returns at once
		// when no ad is loaded.
		assertEquals(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void failedLoadClearsLoadingAndSetsClose() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the stub's loadAd calls onAdFailedToLoad with code 2 instead of
		// onAdLoaded.
		shadowOf(cm).setActiveNetworkInfo(null);
		call("loadInterstitial");
		idle();
		assertFalse(flag("isLoadingInterstitial"));
		assertFalse(flag("isLoadedInterstitial"));
		assertTrue(flag("isCloseInterstitial"));
	}

	@Test
	public void openURLStartsAView() throws Exception {
		call("openURL", "https://example.com/page");
		idle();
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/page"), view.getData());
		// A second read giving null shows that exactly one activity was started.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void funrevoIdsAreNewRandomUuids() throws Exception {
		for (String name : new String[] {"funrevoUUID", "funrevoID"}) {
			String first = (String) call(name);
			// UUID.fromString accepts unpadded groups, but toString always writes the lowercase
			// 8-4-4-4-12 form, so equality proves the string was already in that form.
			assertEquals(first, UUID.fromString(first).toString());
			// A second call must differ, so an id cached between calls would fail.
			assertNotEquals(first, call(name));
		}
	}
}
