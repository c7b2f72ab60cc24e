// Stand-in for the ad SDK's banner: no ad is fetched; a loaded ad shows as a solid placeholder of
// its size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View{
	private AdSize adSize = AdSize.BANNER;
	private boolean loaded    = false;
	private boolean destroyed = false;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0x33, 0x66, 0xCC));
		setVisibility(INVISIBLE);
	}

	// No ad is served here, so the unit id is not needed.
	public void setAdUnitId(String adUnitId) {}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest adRequest) {
		if (!destroyed) {
			loaded = true;
			setVisibility(VISIBLE);
		}
	}

	public void pause() {
		setVisibility(INVISIBLE);
	}

	public void resume() {
		if (loaded && !destroyed) {
			setVisibility(VISIBLE);
		}
	}

	public void destroy() {
		destroyed = true;
		setVisibility(GONE);
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
	}
}
