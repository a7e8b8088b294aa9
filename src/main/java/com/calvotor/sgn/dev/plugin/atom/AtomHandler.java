/*
 * Collects incoming URIs whose scheme equals either configured custom scheme and, at pause,
 * appends them to one stored preferences string. handleIntent queues the matches in memory.
 * onPause joins the queue onto the value already stored, puts the definition's delimiter between
 * entries, then clears the queue so each URI is written once. Create replaces the single instance
 * that Instance returns, which is null before Create.
 */
package com.calvotor.sgn.dev.plugin.atom;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

// The definition is read at each use, so its setters take effect at once.
public class AtomHandler
{
	private static AtomHandler s_instance = null;

	private final Activity m_activity;
	private final AtomDefinitionInterface m_definition;
	private final List<String> m_uris = new ArrayList<String>();

	private AtomHandler(Activity activity, AtomDefinitionInterface definition)
	{
		m_activity = activity;
		m_definition = definition;
	}

	public static void Create(Activity activity, AtomDefinitionInterface definition)
	{
		s_instance = new AtomHandler(activity, definition);
	}

	public static AtomHandler Instance()
	{
		return s_instance;
	}

	public void handleIntent(Intent intent)
	{
		Uri uri = intent.getData();
		// Intents without data, such as a plain launch, add nothing.
		if (uri != null && (isScheme(uri, m_definition.getCustomScheme()) || isScheme(uri, m_definition.getCustomSchemeAdam()))) {
			m_uris.add(uri.toString());
		}
	}

	public void onPause()
	{
		if (m_uris.isEmpty()) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_activity);
		String key = m_definition.getPrefsKeyCustomScheme();
		StringBuilder stored = new StringBuilder(prefs.getString(key, ""));
		for (String uri : m_uris) {
			if (stored.length() > 0) {
				stored.append(m_definition.getCustomSchemeDelimiter());
			}
			stored.append(uri);
		}
		prefs.edit().putString(key, stored.toString()).apply();
		m_uris.clear();
	}

	// A scheme that is still empty matches nothing.
	private static boolean isScheme(Uri uri, String scheme)
	{
		return !scheme.isEmpty() && scheme.equals(uri.getScheme());
	}
}
