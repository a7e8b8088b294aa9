/*
 * Writes debug-level log lines only when a definition is set and its isDispDebug returns true,
 * checked anew at each call.
 */
package com.calvotor.sgn.dev.plugin.debug;

import android.util.Log;

public class DebugLog
{
	private static DebugLogDefinitionInterface s_definition = null;

	public static void SetDefinition(DebugLogDefinitionInterface definition)
	{
		s_definition = definition;
	}

	public static void d(String tag, String message)
	{
		if (s_definition != null && s_definition.isDispDebug()) {
			Log.d(tag, message);
		}
	}
}
