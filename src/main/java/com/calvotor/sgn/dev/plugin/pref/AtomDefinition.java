/*
 * Keeps the scheme settings in static fields, so every instance's AtomDefinitionInterface getters
 * return whatever the static setters last stored, and all instances share the same values.
 */
package com.calvotor.sgn.dev.plugin.pref;

import com.calvotor.sgn.dev.plugin.atom.AtomDefinitionInterface;

public class AtomDefinition implements AtomDefinitionInterface
{
	public String getCustomScheme() 	{ return AtomDefinition.s_custom_scheme; }
	public String getCustomSchemeAdam() { return AtomDefinition.s_custom_scheme_adam; }
	public String getPrefsKeyCustomScheme() { return AtomDefinition.s_prefs_key_custom_scheme; }
	public String getCustomSchemeDelimiter() { return AtomDefinition.s_custom_scheme_delimiter; }
	
	public static void setCustomScheme(String custom_scheme) 
	{
		AtomDefinition.s_custom_scheme = custom_scheme;
	}
	
	public static void setCustomSchemeAdam(String custom_scheme) 
	{
		AtomDefinition.s_custom_scheme_adam = custom_scheme;
	}
	
	public static void setPrefsKeyCustomScheme(String key) 
	{
		AtomDefinition.s_prefs_key_custom_scheme = key;
	}
	
	public static void setCustomSchemeDelimiter(String delimiter) 
	{
		AtomDefinition.s_custom_scheme_delimiter = delimiter;
	}
	
	/**
	 * Both schemes start empty, the preferences key starts as "AtomScheme", and the delimiter
	 * starts as ";". Each setter replaces its value for all readers from then on.
	 */
	private static String s_custom_scheme_adam = "";
	private static String s_custom_scheme = "";
	private static String s_prefs_key_custom_scheme = "AtomScheme";
	private static String s_custom_scheme_delimiter = ";";
}
