/*
 * Registers the device for push messages once per install and hands incoming push text to the
 * game. register checks the push-receive permission, keeps the caller's resolution request code
 * and calls registerIfNotDone. registerIfNotDone stores the registration id under a preferences
 * key, and that stored key marks registration as done. handleActivityResult retries registration
 * when the resolution screen returns OK. handleIntent forwards an intent's message extra to the
 * PnoteHandler game object.
 */
package com.calvotor.sgn.dev.plugin.pnote;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.calvotor.sgn.dev.plugin.debug.DebugLog;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

import jp.synotia.sdk.Manifest;

public class PnoteHandler
{
	private static final String TAG = "PnoteHandler";
	private static final String PREFS_KEY_REGISTRATION_ID = "PnoteRegistrationId";

	public static final String EXTRA_MESSAGE = "message";
	public static final String UNITY_GAME_OBJECT = "PnoteHandler";
	public static final String UNITY_METHOD_NOTIFICATION = "OnNotification";

	private static PnoteHandler s_instance = null;

	private final Activity m_activity;
	private final PnoteDefinitionInterface m_definition;
	/**
	 * Null until register succeeds; until then handleActivityResult claims no request code.
	 */
	private RegisterContext m_register_context = null;

	// Keeps the request code of the push service's resolution screen.
	public class RegisterContext
	{
		private final int m_request_code;

		public RegisterContext(int request_code)
		{
			m_request_code = request_code;
		}
	}

	private PnoteHandler(Activity activity, PnoteDefinitionInterface definition)
	{
		m_activity = activity;
		m_definition = definition;
	}

	public static void Create(Activity activity, PnoteDefinitionInterface definition)
	{
		s_instance = new PnoteHandler(activity, definition);
	}

	public static PnoteHandler Instance()
	{
		return s_instance;
	}

	public void register(RegisterContext context) throws PnoteUnavailableException
	{
		// Throws before saving the context, so a refused call leaves any earlier context in place.
		if (m_activity.checkSelfPermission(Manifest.permission.C2D_MESSAGE) != PackageManager.PERMISSION_GRANTED) {
			throw new PnoteUnavailableException();
		}
		m_register_context = context;
		registerIfNotDone();
	}

	public void registerIfNotDone()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_activity);
		String sender_id = m_definition.getSenderId();
		// Any stored id, even one from an earlier launch, prevents a second registration; an empty
		// sender id waits until the definition provides one.
		if (prefs.contains(PREFS_KEY_REGISTRATION_ID) || sender_id.isEmpty()) {
			return;
		}
		try {
			String registration_id = GoogleCloudMessaging.getInstance(m_activity).register(sender_id);
			prefs.edit().putString(PREFS_KEY_REGISTRATION_ID, registration_id).apply();
			DebugLog.d(TAG, "registerIfNotDone() : registration id = " + registration_id);
		} catch (IOException e) {
			DebugLog.d(TAG, "registerIfNotDone() : " + e.getMessage());
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (m_register_context == null || requestCode != m_register_context.m_request_code) {
			return false;
		}
		// A canceled result is still claimed by returning true, but it registers nothing.
		if (resultCode == Activity.RESULT_OK) {
			registerIfNotDone();
		}
		return true;
	}

	public void handleIntent(Intent intent)
	{
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		if (message != null) {
			UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_METHOD_NOTIFICATION, message);
		}
	}
}
