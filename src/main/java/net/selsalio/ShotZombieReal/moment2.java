/*
 * Hosts the game's native engine in a portrait Cocos2d-x activity and connects it to Android ad,
 * share and dialog features. The static methods wrap requests in Message objects and post them to
 * OFHandler, which onCreate creates on the main thread, so the requested work runs on the UI
 * thread. Static fields such as m_open_url and m_byte_packet_netvs_count carry payloads that a
 * Message does not. Interstitial ad progress lives in three static flags that the handler and the
 * ad listener update and the getters expose for polling. showDialog dispatches string commands for
 * the exit dialog, ad walls and sharing through runOnUiThread, and onCreate must finish before any
 * posting method runs.
 */
package net.selsalio.ShotZombieReal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.live_aid.aid.AdController;

import org.cocos2dx.lib.Cocos2dxActivity;

public class moment2 extends Cocos2dxActivity{
	private final String admobID                    = "YOUR_ADMOB_BANNER_UNIT_ID";
	private final String admobID_interstitial       = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	private final String admobID_rectangle          = "YOUR_ADMOB_RECTANGLE_UNIT_ID";

	/**
	 * Set once in onCreate from the screen configuration; being static, it reflects the last
	 * activity created in this process.
	 */
	private static boolean is_tablet                = false;


	/**
	 * Interstitial flags: loading is raised when a load is posted, loaded only when the listener
	 * confirms a requested load, and close marks that a display attempt has ended, whether the ad
	 * was shown and closed, skipped, failed or left the app.
	 */
	protected static boolean b_loaded_interstitial  = false;
	protected static boolean b_loading_interstitial = false;
	protected static boolean b_close_interstitial   = false;


	// ネイティブライブラリ読み込み
	static {
		// Runs when the class is initialised, before onCreate, so the native methods declared
		// below are bound before init is called.
		System.loadLibrary("game");
	}

	/**
	 * Holds the last packet handed to packetNetvs; the array reference is assigned as is, and each
	 * call replaces it.
	 */
	static byte[] m_byte_packet_netvs_count = null;
	/**
	 * Passes the URL from openURL to the handler; a second openURL before the first message is
	 * handled overwrites it, so both messages open the later URL.
	 */
	static String m_open_url = null;

	static final int DIALOG_YES_NO_MESSAGE = 0;

	// メンバ変数群定義
	protected AlertDialog alertDialog_exit;

	AdController mAidAdController;

	protected AdView adView;
	protected AdView adView_rectangle;
	/**
	 * Message codes for OFHandler; only interstitialLoadHandler, interstitialDisplayHandler and
	 * openURLHandler have cases in handleMessage, and every other code reaches the empty default
	 * branch.
	 */
	protected static final int fackYouHandler          = 0x101;
	protected static final int showLeaderboardHandler  = 0x102;
	protected static final int showDashboardHandler    = 0x103;
	protected static final int submitScoreHandler      = 0x104;
	protected static final int netvsResultHandler      = 0x106;

	protected static final int packetNetvsHandler      = 0x105;
	protected static final int netvsLocalHandler       = 0x108;
	protected static final int showNetvsHandler        = 0x109;
	protected static final int netvsEndHandler         = 0x110;

	protected static final int openURLHandler          = 0x111;

	protected static final int iconAdDisplayHandler    = 0x112;
	protected static final int iconAdHideHandler       = 0x113;

	protected static final int funrevoRegisterHandler  = 0x114;

	protected static final int backKeyHandler          = 0x115;

	protected static final int interstitialLoadHandler    = 0x116;
	protected static final int interstitialDisplayHandler = 0x117;

	/**
	 * Null until onCreate assigns it; every static posting method dereferences it, so calling one
	 * earlier throws NullPointerException.
	 */
	private static Handler OFHandler                   = null;
    private InterstitialAd interstitial_admob          = null;
    GameFeatAppController gfAppController;
    /**
     * Set in onCreate; the Runnables in showDialog start activities and build dialogs through it.
     */
    moment2 m_this;

	private static final String _MEDIA_CODE_RECT = "YOUR_AID_MEDIA_CODE";

	long currentTimeMillis = System.currentTimeMillis();

	// JNI用native定義
	private native void init(Object obj);
	private native void packet(byte[] s);
	private native void funrevo_login_info(byte[] pId, byte[] pPassword);
	private native void disconnect(int user);
	private native void matchingFinish(Object obj);
	private native void netvs();
	private native void test_array(int[] p_data1, int[] p_data2 );

	/**
	 * Each posting method builds a fresh Message, sets what to its code and sends it to OFHandler,
	 * so handling happens later on the main thread in the order posted.
	 */
	private static void fackYou(){
		Message message = new Message();
        message.what = moment2.fackYouHandler;
        OFHandler.sendMessage(message);
	}
	private static void showLeaderboard(){
		Message message = new Message();
        message.what = moment2.showLeaderboardHandler;
        OFHandler.sendMessage(message);
	}
	private static void showDashboard(){
		Message message = new Message();
        message.what = moment2.showDashboardHandler;
        OFHandler.sendMessage(message);
	}
	private static void showNetvs(){
		Message message = new Message();
        message.what = moment2.showNetvsHandler;
        OFHandler.sendMessage(message);
	}
	/**
	 * Both grades travel in arg1 and arg2, so the Message needs no extra payload object.
	 */
	private static void netvsResult(int grade_me, int grade_you){
		Message message = new Message();
        message.what = moment2.netvsResultHandler;
		message.arg1 = grade_me;
		message.arg2 = grade_you;
        OFHandler.sendMessage(message);
	}
	private static void netvsLocal(){
		Message message = new Message();
        message.what = moment2.netvsLocalHandler;
        OFHandler.sendMessage(message);
	}
	private static void netvsEnd(){
		Message message = new Message();
        message.what = moment2.netvsEndHandler;
        OFHandler.sendMessage(message);
	}
	/**
	 * The URL goes into the static field first because this Message carries no payload; the
	 * handler reads m_open_url only when it runs.
	 */
	private static void openURL(String url){
		Message message = new Message();
        message.what = moment2.openURLHandler;
		m_open_url = url;
        OFHandler.sendMessage(message);
	}
	private static void funrevoRegister(String id){
		Message message = new Message();
        message.what = moment2.funrevoRegisterHandler;
        OFHandler.sendMessage(message);
	}
	/**
	 * Each call returns a new random UUID string, so repeated calls give different values.
	 */
	private static String funrevoUUID(){
		return UUID.randomUUID().toString();
	}
	private static String funrevoID(){
		return UUID.randomUUID().toString();
	}
	/**
	 * Score goes in arg1 and board id in arg2.
	 */
	private static void submitScore(int score, int board_id){
		Message message = new Message();
        message.what = moment2.submitScoreHandler;
		message.arg1 = score;
		message.arg2 = board_id;
		OFHandler.sendMessage(message);
	}
	private static void packetNetvs(byte[] byte_packet){
		Message message = new Message();
        message.what = moment2.packetNetvsHandler;
		m_byte_packet_netvs_count = byte_packet;
		OFHandler.sendMessage(message);
	}
	private static void loadInterstitial(){
		Message message = new Message();
        message.what = moment2.interstitialLoadHandler;
		OFHandler.sendMessage(message);
	}
	/**
	 * Clears close before posting, so a caller polling isCloseInterstitial waits until the handler
	 * skips the show or the listener reports close, failure or leaving the app.
	 */
	private static void displayInterstitial(){
		b_close_interstitial = false;
		Message message = new Message();
        message.what = moment2.interstitialDisplayHandler;
		OFHandler.sendMessage(message);
	}
	/**
	 * Getters let the caller poll interstitial progress; for example, after loadInterstitial,
	 * isLoadingInterstitial stays true until onAdLoaded or onAdFailedToLoad runs.
	 */
	private static boolean isLoadingInterstitial(){
		return b_loading_interstitial;
	}
	private static boolean isLoadedInterstitial(){
		return b_loaded_interstitial;
	}
	private static boolean isCloseInterstitial(){
		return b_close_interstitial;
	}
	/**
	 * Shows the exit dialog built at the end of onCreate; it is reached through runOnUiThread from
	 * the BackClicked command.
	 */
	private void displayExitAd(){
		alertDialog_exit.show();
	}

	private void initIconAd(){
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Locks the activity to portrait before the superclass builds its views.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		m_this = this;

		// TABLET判定
		Configuration configuration = getApplicationContext().getResources().getConfiguration();

		// smallestScreenWidthDp exists only from API 13, so older devices use the size bucket,
		// where LARGE or XLARGE counts as a tablet; newer devices need a smallest width of at
		// least 600dp, so a 600dp device is a tablet and a 360dp one is a phone.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			// API 13未満の場合
			boolean large = ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
			if (large == true) {
				Log.i("SIZE", "Tablet");
				is_tablet = true;
			} else {
				Log.i("SIZE", "Phone");
				is_tablet = false;
			}
		} else {
			// API 13以上の場合
			if (configuration.smallestScreenWidthDp >= 600) {
				Log.i("SIZE", "Tablet");
				is_tablet = true;
			} else {
				Log.i("SIZE", "Phone");
				is_tablet = false;
			}
		}

		// A recoverable problem shows the platform error dialog with request code 1, a
		// non-recoverable code shows nothing, and setup continues in every case.
		int retCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if(retCode != ConnectionResult.SUCCESS) {
			if(GooglePlayServicesUtil.isUserRecoverableError(retCode)) {
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog( 
					retCode, this, 1,
					new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog_) {}
					} );
				dialog.show();
			}
		}

		// The offer-wall controller created here is shown later by the GameFeat command.
		gfAppController = new GameFeatAppController();
        gfAppController.activateGF(this, false, false, true);

		// Preloading starts at launch; the Aid command later resets the style and shows the dialog
		// on demand.
		mAidAdController = new AdController(_MEDIA_CODE_RECT, this);

		mAidAdController.setCreativeStyle(AdController.CreativeStyle.PLAIN_TEXT);

		mAidAdController.startPreloading();

		// Hands the native side a WeakReference to this activity, which does not by itself keep
		// the activity alive; OFHandler is assigned only after this call.
		init(new WeakReference(this));

		// Created on the main thread without a Looper argument, so it binds to the main looper and
		// every posted message is handled on the UI thread.
		OFHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch ( msg.what ) {
					// Loading is marked before the request because onAdLoaded acts only while this
					// flag is set.
					case interstitialLoadHandler: // インタースティシャル
						b_loading_interstitial = true;
						AdRequest adRequest = new AdRequest.Builder().build();
                        interstitial_admob.loadAd(adRequest);
						break;
					case interstitialDisplayHandler: // インタースティシャル
						// With no ad ready, close is raised at once so a poller stops waiting;
						// loaded is cleared either way, so the next display needs a new load.
						if (interstitial_admob.isLoaded()) {
							interstitial_admob.show();
						}else{
							b_close_interstitial = true;
						}
						b_loaded_interstitial = false;
						break;
					case openURLHandler: // Web表示
						// Opens m_open_url with whatever activity handles ACTION_VIEW for it.
						Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(m_open_url));
						startActivity(it);
					default:
						;
				}
				super.handleMessage(msg);
			}
		};

		// Create the adView.
		adView = new AdView(this);
		adView.setAdUnitId(admobID);
		adView.setAdSize(AdSize.BANNER);
		// The banner is laid over the game view at top center.
		FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		bannerParams.gravity = Gravity.TOP | Gravity.CENTER;
		addContentView(adView, bannerParams);

		// The rectangle ad is never added to the content view; it sits in a vertical LinearLayout
		// that becomes the body of the exit dialog.
		adView_rectangle = new AdView(this);
		adView_rectangle.setAdUnitId(admobID_rectangle);
		adView_rectangle.setAdSize(AdSize.MEDIUM_RECTANGLE);
		FrameLayout.LayoutParams rectangleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		rectangleParams.gravity = Gravity.CENTER;

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(adView_rectangle);
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(-30, 0, -30, 0);

		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("終了確認");
		alertDialogBuilder.setPositiveButton("アプリ終了", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Confirming ends the activity, and onDestroy then kills the process.
				finish();
			}
		});
		alertDialogBuilder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Cancel loads a new rectangle ad, so the next opening of the dialog shows a fresh
				// one.
				AdRequest adRequest = new AdRequest.Builder().build();
				adView_rectangle.loadAd(adRequest);
			}
		});
		// Not cancelable, so the back key or an outside tap cannot dismiss it and the user must
		// pick one of the two buttons.
		alertDialogBuilder.setCancelable(false);
		alertDialog_exit = alertDialogBuilder.create();
		alertDialog_exit.setView(ll);

        interstitial_admob = new InterstitialAd(this);
        interstitial_admob.setAdUnitId(admobID_interstitial);
        interstitial_admob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A load not requested through the handler is ignored; a requested one sets loaded
                // and close and clears loading, so the poller sees completion.
                if ( b_loading_interstitial ) {
					b_close_interstitial = true;
					b_loaded_interstitial = true;
					b_loading_interstitial = false;
				}
            }
            @Override
            public void onAdClosed() {
				// Closing, failing and leaving the app all raise close, which ends any wait
				// started by displayInterstitial.
				b_close_interstitial = true;
			}
            @Override
            public void onAdFailedToLoad(int errorCode) {
				b_loading_interstitial = false;
				b_loaded_interstitial = false;
				b_close_interstitial = true;
			}
            @Override
          	public void onAdLeftApplication() {
				b_close_interstitial = true;
			}
        });

		// Start loading the ad in the background.
		AdRequest adRequest = new AdRequest.Builder().build();
		// One request object serves both the banner and the rectangle load.
		adView.loadAd(adRequest);
		adView_rectangle.loadAd(adRequest);
	}

	@Override
	public void showDialog(final String pTitle, final String pMessage) {
        // Commands arrive with the title "command" and a keyword in the message; the checks run in
        // order using indexOf, so a message containing several keywords takes the first matching
        // branch, e.g. "iconAd@1" posts display and "iconAd@0" posts hide.
        if ( pTitle.equals("command") && pMessage.indexOf("iconAd") >= 0 ) {
            // Expects the form keyword@value; a message without "@" yields a one-element split,
            // and index 1 throws ArrayIndexOutOfBoundsException.
            if ( pMessage.split("@")[1].equals("0") ) {
				Message message = new Message();
                message.what = moment2.iconAdHideHandler;
                OFHandler.sendMessage(message);
			} else {
				Message message = new Message();
                message.what = moment2.iconAdDisplayHandler;
                OFHandler.sendMessage(message);
			}
		} else if ( pTitle.equals("command") && pMessage.indexOf("BackClicked") >= 0 ) {
			// runOnUiThread moves dialog and activity work onto the main thread, whichever thread
			// calls showDialog.
			m_this.runOnUiThread(new Runnable() {
                public void run() {
                    displayExitAd();
                }
            });
		} else if ( pTitle.equals("command") && pMessage.indexOf("GameFeat") >= 0 ) {
			m_this.runOnUiThread(new Runnable() {
                public void run() {
					gfAppController.show(m_this);
                }
            });
		} else if ( pTitle.equals("command") && pMessage.indexOf("Aid") >= 0 ) {
			m_this.runOnUiThread(new Runnable() {
                public void run() {
					mAidAdController.setCreativeStyle(AdController.CreativeStyle.PLAIN_TEXT);
					mAidAdController.showDialog(AdController.DialogType.ON_DEMAND);
                }
            });
		} else if ( pTitle.equals("Twitter") ) {
			// Queries every activity that accepts a text/plain send and targets the first whose
			// class name contains "twitter"; if none matches, a plain send intent lets the system
			// pick.
			m_this.runOnUiThread(new Runnable() {
				public void run() {
					String appName = "twitter";
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, pMessage);
					PackageManager pm = getPackageManager();
					List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0); 
					boolean b_tweet = false;
					for (final ResolveInfo app : activityList ) {
						if( app.activityInfo.name.contains(appName) ) {
							final ActivityInfo activity = app.activityInfo;
							final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
							shareIntent.setComponent(name);
							b_tweet = true;
							m_this.startActivity(shareIntent);
							break;
						}
					}
					if ( b_tweet == false ) {
						Intent it = new Intent(Intent.ACTION_SEND);
						it.putExtra(Intent.EXTRA_TEXT,pMessage);
						it.setType("text/plain");
						m_this.startActivity(it);
					} 
				}
			});
		} else if ( pTitle.equals("TwitterImage") ) {
			// The message format is text&&&&&path: for "Hi&&&&&/sdcard/a.png" str_index is 2, the
			// path starts at 2+5=7 giving "/sdcard/a.png", and the text is "Hi"; without the
			// separator indexOf gives -1 and substring(0, -1) throws.
			final int str_index = pMessage.indexOf("&&&&&");
			final String path        = pMessage.substring(str_index + 5);
			final String tweetMessage = pMessage.substring(0, str_index);
			m_this.runOnUiThread(new Runnable() {
				public void run() {
					// The image is re-encoded as PNG under the public Pictures directory with the
					// fixed name screenshot.png, so each share overwrites the previous file.
					Bitmap image = BitmapFactory.decodeFile(path);
					File savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					File saveFile = new File(savePath , "screenshot.png");
					if(!savePath.exists()){
						savePath.mkdir();
					}
					// Any failure here, including a null bitmap from an unreadable path, is logged
					// and the share is abandoned.
					try (FileOutputStream fos = new FileOutputStream(saveFile)) {
						image.compress(Bitmap.CompressFormat.PNG, 100, fos);
					}
					catch (Exception e) {
						Log.e("Debug", e.getMessage());
						return;
					}

					// The saved file is shared by file URI together with the text through a
					// generic image/png send.
					Uri uri = Uri.fromFile(saveFile);
					Intent it = new Intent(  Intent.ACTION_SEND);
					it.putExtra(Intent.EXTRA_SUBJECT, "");                 // メールタイトル
					it.putExtra(Intent.EXTRA_TEXT, tweetMessage );         // メール本文
					it.putExtra(Intent.EXTRA_STREAM, uri);                 // 画像ファイル
					it.setType("image/png");
					m_this.startActivity(it);
				}
			});
		} else if ( pTitle.equals("LINE") ) {
			m_this.runOnUiThread(new Runnable() {
				public void run() {
					PackageManager packageManager = getPackageManager();
					String appId = "jp.naver.line.android";
					try {
						// getApplicationInfo throws when the package is absent, which leads to the
						// catch and its "not installed" dialog; a failure from startActivity lands
						// in the same catch.
						packageManager.getApplicationInfo(appId, PackageManager.GET_META_DATA );
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// The message text is encoded before it is appended to the URI.
						intent.setData( Uri.parse("line://msg/text/" + Uri.encode(pMessage)) );
						startActivity(intent);
					} catch (Exception e){
						new AlertDialog.Builder(m_this)
							.setTitle("LINEで送る")
							.setMessage("LINEがインストールされていません。")
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();
					}
				}
			});
		}
	}

	@Override
	public void onResume()
	{
		// The banner resumes after the activity resumes and pauses before it pauses.
		super.onResume();
		adView.resume();
	}

	@Override
	public void onPause()
	{
		adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		// Killing the process after super.onDestroy discards all static state, so the flags and
		// OFHandler start fresh on the next launch.
		adView.destroy();
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
