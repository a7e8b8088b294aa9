/*
 * Checked exception that register throws when the push-receive permission is not granted.
 */
package com.calvotor.sgn.dev.plugin.pnote;

public class PnoteUnavailableException extends Exception
{
}
