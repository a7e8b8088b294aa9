package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for Google Play's in-app billing service (API 3); the service is not rebuilt. Billing
 * is supported, and it answers as a store where this user has bought nothing.
 */
public class InAppBillingService {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return BILLING_RESPONSE_RESULT_OK;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle purchases = new Bundle();
		purchases.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		purchases.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>());
		return purchases;
	}
}
