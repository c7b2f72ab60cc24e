// Stand-in for the AID ad SDK: its on-demand text ad is a plain placeholder dialog.
package jp.live_aid.aid;

import android.app.Activity;
import android.app.AlertDialog;

public class AdController{
	public enum CreativeStyle { PLAIN_TEXT }
	public enum DialogType { ON_DEMAND }

	private final Activity activity;

	// Nothing is fetched here, so the media code, the style and preloading are not needed.
	public AdController(String mediaCode, Activity activity) {
		this.activity = activity;
	}

	public void setCreativeStyle(CreativeStyle creativeStyle) {}

	public void startPreloading() {}

	public void showDialog(DialogType dialogType) {
		new AlertDialog.Builder(activity).setTitle("AID").setMessage("Text ad").create().show();
	}
}
