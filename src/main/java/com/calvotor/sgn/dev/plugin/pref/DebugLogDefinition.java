/*
 * Keeps a debug flag shared by every instance. Calling setDebug changes what isDispDebug returns
 * everywhere.
 */
package com.calvotor.sgn.dev.plugin.pref;

import com.calvotor.sgn.dev.plugin.debug.DebugLogDefinitionInterface;

public class DebugLogDefinition implements DebugLogDefinitionInterface 
{
	
	public DebugLogDefinition()
	{
		
	}
	
	public boolean isDispDebug() { return s_isdebug; }

	public static void setDebug(boolean _isDebug)
	{
		s_isdebug = _isDebug;
	}
	
	public static boolean s_isdebug	= false;	// デバッグログ出力する場合true, 出さない場合false
}
