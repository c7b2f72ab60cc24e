// Stand-in for the ad SDK's interstitial: a load succeeds when a network is connected, and the ad
// is a plain full-screen placeholder.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class InterstitialAd{
	private static final int ERROR_CODE_NETWORK_ERROR = 2;

	private final Context context;
	private AdListener adListener = new AdListener() {};
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	// No ad is served here, so the unit id is not needed.
	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Unlike the library, which throws IllegalStateException when no ad unit id was set before
	 * loadAd, this stub never checks for one.
	 */
	public void loadAd(AdRequest adRequest) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		final boolean connected = network != null && network.isConnected();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (connected) {
					loaded = true;
					adListener.onAdLoaded();
				} else {
					adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		View ad = new View(context);
		ad.setBackgroundColor(Color.rgb(0xE0, 0x80, 0x20));
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				adListener.onAdClosed();
			}
		});
		dialog.show();
	}
}
