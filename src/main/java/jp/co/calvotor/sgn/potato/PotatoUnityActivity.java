/*
 * Hosts the Unity player and ties the native plugins to its lifecycle. onCreate builds the plugin
 * singletons, registers for notifications and passes the launch intent on, and onNewIntent repeats
 * that intent handling for later launches. onActivityResult offers each result to the purchase
 * handler first, then to the notification handler. A URI with either of two custom schemes waits
 * in a static field until its getter reads and clears it.
 */
package jp.co.calvotor.sgn.potato;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.calvotor.sgn.dev.plugin.application.ActivityStarter;
import com.calvotor.sgn.dev.plugin.application.BundleVersion;
import com.calvotor.sgn.dev.plugin.atom.AtomHandler;
import com.calvotor.sgn.dev.plugin.debug.DebugLog;
import com.calvotor.sgn.dev.plugin.iap.IAPCallbackUnity;
import com.calvotor.sgn.dev.plugin.iap.InAppPurchase;
import com.calvotor.sgn.dev.plugin.pnote.PnoteHandler;
import com.calvotor.sgn.dev.plugin.pnote.PnoteUnavailableException;
import com.calvotor.sgn.dev.plugin.pref.AtomDefinition;
import com.calvotor.sgn.dev.plugin.pref.DebugLogDefinition;
import com.calvotor.sgn.dev.plugin.pref.IAPDefinition;
import com.calvotor.sgn.dev.plugin.pref.PnoteDefinition;
import com.unity3d.player.UnityPlayerNativeActivity;

public class PotatoUnityActivity extends UnityPlayerNativeActivity {

	private static String TAG = "UnityActivity";
	private static String url_string = null;
	private static String url_scheme = null;

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The debug definition is set before the other plugins are created. Each Create call must
		// come before the Instance() calls below and in the other lifecycle methods.
		DebugLog.SetDefinition(new DebugLogDefinition());
		InAppPurchase.Create(this, new IAPDefinition(), new IAPCallbackUnity());
		PnoteHandler.Create(this, new PnoteDefinition());
		AtomHandler.Create(this, new AtomDefinition());
		BundleVersion.Create(this);
		ActivityStarter.Create(this);

		try {
			PnoteHandler.Instance().register(PnoteHandler.Instance().new RegisterContext(PLAY_SERVICES_RESOLUTION_REQUEST));
		} catch (PnoteUnavailableException e) {
			// finish() only schedules the close, so the intent handling below still runs.
			finish();
		}

		// プッシュ通知からタスクトップ状態で起動しているか調べる
		Intent intent = this.getIntent();
		if(intent!=null) {
			// Both handlers receive the same intent, and neither call is skipped if the other one
			// acts on it.
			if(intent.getExtras()!=null) {
				Log.d(TAG, "onCreate() : " + intent.getExtras());
				PnoteHandler.Instance().handleIntent(intent);
				AtomHandler.Instance().handleIntent(intent);
			} else {
				Log.d(TAG, "onCreate() : getExtras == NULL");
			}

			Uri uri = intent.getData(); 
			if(uri != null) {
				Log.d(TAG, "onCreate() : uri = " + uri.toString());
				Log.d(TAG, "onCreate() : scheme = " + uri.getScheme());
				String scheme = uri.getScheme();
				// Only these two schemes are kept: the first fills url_string and the second fills
				// url_scheme. Any other scheme is logged and dropped, and a new URI overwrites one
				// that has not been read yet.
				if(scheme.equals("monstergear.multi")) {					
					url_string = uri.toString();
				} else if(scheme.equals("monstergear.game")) {
					url_scheme = uri.toString();
				}
			}
		} else {
			Log.d(TAG, "onCreate() : intent == NULL");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so user data is fetched on every return to the
		// foreground.
		InAppPurchase.getUserData();
	}

	@Override
	protected void onPause() {
		super.onPause();

		AtomHandler.Instance().onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// getIntent() is not updated here, so only this new intent is handled.
		if(intent.getExtras()!=null) {
			Log.d(TAG, "onNewIntent() : " + intent.getExtras());
			PnoteHandler.Instance().handleIntent(intent);
			AtomHandler.Instance().handleIntent(intent);
		} else {
			Log.d(TAG, "onNewIntent() : getExtras == NULL");
		}

		Uri uri = intent.getData(); 
		if(uri != null) {
			Log.d(TAG, "onNewIntent() : uri = " + uri.toString());
			Log.d(TAG, "onNewIntent() : scheme = " + uri.getScheme());
			if(uri.getScheme().equals("monstergear.multi")) {
				url_string = uri.toString();
			} else if(uri.getScheme().equals("monstergear.game")) {
				url_scheme = uri.toString();
					
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// The first handler that returns true claims the result, and super only sees results that
		// neither handler claims.
		if (InAppPurchase.Instance().handleActivityResult(requestCode, resultCode, data)) {
			DebugLog.d(TAG, "onActivityResult handled by InAppPurchase.");
			
	    } else if (PnoteHandler.Instance().handleActivityResult(requestCode, resultCode, data)) {
			DebugLog.d(TAG, "onActivityResult handled by PnoteHandler.");
			
	    } else {
	    	super.onActivityResult(requestCode, resultCode, data);
	    }
	}
	
	public void IabSetup() {
		// The work is posted to the UI thread, whichever thread calls this method.
		this.runOnUiThread(new Runnable() {
	        public void run() {
				InAppPurchase.Instance().IabSetup();
			}
		});
    }
	
	public void deviceRegist() {
		Log.d(TAG, "DeviceRegist");
		this.runOnUiThread(new Runnable() {
	         public void run() {
	        	 PnoteHandler.Instance().registerIfNotDone();
	         }
	      });
	}
	/**
	 * Read-and-clear: after a URI with the first scheme arrives, the first call returns the full
	 * URI string, and later calls return null until another such URI arrives.
	 */
	public static String _SNSHandleGetURL() {
		if(url_string != null) {
			Log.d(TAG, "_SNSHandleGetURL() : url_string = " + url_string);
		} else {
			Log.d(TAG, "_SNSHandleGetURL() : url_string == NULL");
		}

		String _url_string = url_string;
		url_string = null;
		return _url_string;
	}
	/**
	 * Uses the same read-and-clear logic for the second scheme, without logging.
	 */
	public static String _SchemeHandleGetURL() {
		String _url_scheme = url_scheme;
		url_scheme = null;
		return _url_scheme;
	}
}
