// Stand-in for the GameFeat ad SDK: its offer wall is a plain placeholder dialog.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class GameFeatAppController{
	// Nothing is registered with an ad server here.
	public void activateGF(Context context, boolean option1, boolean option2, boolean option3) {}

	public void show(Context context) {
		View wall = new View(context);
		wall.setBackgroundColor(Color.rgb(0x30, 0xA0, 0x50));
		wall.setMinimumHeight(400);
		new AlertDialog.Builder(context).setTitle("GameFeat").setView(wall).create().show();
	}
}
