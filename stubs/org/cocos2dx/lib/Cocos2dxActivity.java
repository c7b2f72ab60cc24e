// Stand-in for the cocos2d-x engine's activity: a plain view of one solid colour stands where the
// game's GL view would be, and showDialog is the engine's plain message box.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity{
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View gameView = new View(this);
		gameView.setBackgroundColor(Color.DKGRAY);
		setContentView(gameView);
	}

	public void showDialog(final String pTitle, final String pMessage) {
		new AlertDialog.Builder(this).setTitle(pTitle).setMessage(pMessage).create().show();
	}
}
