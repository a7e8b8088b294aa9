/*
 * Sets up in-app billing, fetches the user's owned purchases and routes purchase results back to
 * the game through IAPCallbackUnity. IabSetup must run first, because it keeps the billing service
 * only when billing is supported, and getUserData does nothing until then. handleActivityResult
 * claims only results carrying the definition's purchase request code. It turns each claimed
 * result into one success or one failure callback.
 */
package com.calvotor.sgn.dev.plugin.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;
import com.calvotor.sgn.dev.plugin.debug.DebugLog;

import org.json.JSONArray;

public class InAppPurchase
{
	private static final String TAG = "InAppPurchase";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	private static InAppPurchase s_instance = null;

	private final Activity m_activity;
	private final IAPDefinitionInterface m_definition;
	private final IAPCallbackUnity m_callback;
	// Set once billing is set up and supported.
	private InAppBillingService m_service = null;

	private InAppPurchase(Activity activity, IAPDefinitionInterface definition, IAPCallbackUnity callback)
	{
		m_activity = activity;
		m_definition = definition;
		m_callback = callback;
	}

	public static void Create(Activity activity, IAPDefinitionInterface definition, IAPCallbackUnity callback)
	{
		s_instance = new InAppPurchase(activity, definition, callback);
	}

	public static InAppPurchase Instance()
	{
		return s_instance;
	}

	public void IabSetup()
	{
		InAppBillingService service = new InAppBillingService();
		boolean supported = service.isBillingSupported(API_VERSION, m_activity.getPackageName(), ITEM_TYPE_INAPP)
				== InAppBillingService.BILLING_RESPONSE_RESULT_OK;
		// Storing null on an unsupported answer also drops any service kept by an earlier
		// IabSetup.
		m_service = supported ? service : null;
		DebugLog.d(TAG, "IabSetup() : supported = " + supported);
		m_callback.onIabSetup(supported);
	}

	/**
	 * Reads the singleton directly, so it returns quietly when Create has not run.
	 */
	public static void getUserData()
	{
		// Nothing to ask before billing is set up.
		if (s_instance == null || s_instance.m_service == null) {
			return;
		}
		Bundle purchases = s_instance.m_service.getPurchases(API_VERSION, s_instance.m_activity.getPackageName(), ITEM_TYPE_INAPP, null);
		// The owned purchases' JSON strings become one JSON array, so a user who owns nothing
		// sends "[]".
		JSONArray purchase_data = new JSONArray(purchases.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST));
		s_instance.m_callback.onUserData(purchase_data.toString());
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != m_definition.getPurchaseRequestCode()) {
			return false;
		}
		// A missing data intent counts as a user cancel (1); data without RESPONSE_CODE counts as
		// OK (0).
		int response_code = (data == null) ? InAppBillingService.BILLING_RESPONSE_RESULT_USER_CANCELED
				: data.getIntExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.BILLING_RESPONSE_RESULT_OK);
		String purchase_data = (data == null) ? null : data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
		// Success needs RESULT_OK, response 0 and purchase data together; e.g. RESULT_OK with code
		// 0 but no data still sends OnPurchaseFailed(0).
		if (resultCode == Activity.RESULT_OK && response_code == InAppBillingService.BILLING_RESPONSE_RESULT_OK && purchase_data != null) {
			m_callback.onPurchased(purchase_data);
		} else {
			m_callback.onPurchaseFailed(response_code);
		}
		return true;
	}
}
