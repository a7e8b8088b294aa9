/*
 * Stores the activity given to Create in one static field; each call overwrites it.
 */
package com.calvotor.sgn.dev.plugin.application;

import android.app.Activity;

public class BundleVersion
{
	private static Activity s_activity = null;

	public static void Create(Activity activity)
	{
		s_activity = activity;
	}
}
