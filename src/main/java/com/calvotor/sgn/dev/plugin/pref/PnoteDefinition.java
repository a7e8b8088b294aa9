/*
 * Keeps the sender id in one static field shared by all instances, so setSenderId changes what
 * every getSenderId returns at once.
 */
package com.calvotor.sgn.dev.plugin.pref;

import com.calvotor.sgn.dev.plugin.pnote.PnoteDefinitionInterface;

public class PnoteDefinition implements PnoteDefinitionInterface
{
	public String getSenderId() { return PnoteDefinition.s_sender_id; }

	public static void setSenderId(String sender_id)
	{
		PnoteDefinition.s_sender_id = sender_id;
	}

	// Empty until set; registration waits for it.
	private static String s_sender_id = "";
}
