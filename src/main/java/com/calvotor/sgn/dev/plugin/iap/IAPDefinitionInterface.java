/*
 * Gives the request code InAppPurchase uses to recognise purchase results.
 */
package com.calvotor.sgn.dev.plugin.iap;

public interface IAPDefinitionInterface
{
	public int getPurchaseRequestCode();
}
