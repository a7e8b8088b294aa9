/*
 * Supplies the sender id PnoteHandler registers with; an empty one defers registration.
 */
package com.calvotor.sgn.dev.plugin.pnote;

public interface PnoteDefinitionInterface
{
	public String getSenderId();
}
