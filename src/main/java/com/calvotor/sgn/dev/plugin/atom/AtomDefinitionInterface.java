/*
 * Supplies the two custom URI schemes, preferences key and delimiter that AtomHandler reads.
 */
package com.calvotor.sgn.dev.plugin.atom;

public interface AtomDefinitionInterface
{
	public String getCustomScheme();
	public String getCustomSchemeAdam();
	public String getPrefsKeyCustomScheme();
	public String getCustomSchemeDelimiter();
}
