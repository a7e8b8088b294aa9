/*
 * Keeps the purchase request code in a static field, so every instance, and any InAppPurchase
 * reading it per result, sees the last value set.
 */
package com.calvotor.sgn.dev.plugin.pref;

import com.calvotor.sgn.dev.plugin.iap.IAPDefinitionInterface;

public class IAPDefinition implements IAPDefinitionInterface
{
	public int getPurchaseRequestCode() { return IAPDefinition.s_purchase_request_code; }

	public static void setPurchaseRequestCode(int request_code)
	{
		IAPDefinition.s_purchase_request_code = request_code;
	}

	// Clear of the activity's push resolution request code (9000).
	private static int s_purchase_request_code = 10001;
}
