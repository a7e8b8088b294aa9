/*
 * Tells DebugLog, at every call, whether debug messages get logged.
 */
package com.calvotor.sgn.dev.plugin.debug;

public interface DebugLogDefinitionInterface
{
	public boolean isDispDebug();
}
