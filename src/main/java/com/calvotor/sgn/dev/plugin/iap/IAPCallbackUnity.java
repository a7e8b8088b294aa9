/*
 * Forwards billing events to the game object InAppPurchase through UnitySendMessage, using one
 * method name per event. Each payload travels as a string. Booleans and response codes are turned
 * to text with String.valueOf, and purchase data passes unchanged.
 */
package com.calvotor.sgn.dev.plugin.iap;

import com.unity3d.player.UnityPlayer;

public class IAPCallbackUnity
{
	public static final String UNITY_GAME_OBJECT = "InAppPurchase";
	public static final String UNITY_METHOD_SETUP = "OnIabSetup";
	public static final String UNITY_METHOD_USER_DATA = "OnUserData";
	public static final String UNITY_METHOD_PURCHASED = "OnPurchased";
	public static final String UNITY_METHOD_PURCHASE_FAILED = "OnPurchaseFailed";

	public void onIabSetup(boolean supported)
	{
		// Support arrives as the text "true" or "false", e.g. OnIabSetup(true).
		UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_METHOD_SETUP, String.valueOf(supported));
	}

	public void onUserData(String purchases)
	{
		UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_METHOD_USER_DATA, purchases);
	}

	public void onPurchased(String purchase_data)
	{
		UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_METHOD_PURCHASED, purchase_data);
	}

	public void onPurchaseFailed(int response_code)
	{
		UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_METHOD_PURCHASE_FAILED, String.valueOf(response_code));
	}
}
