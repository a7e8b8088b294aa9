/*
 * Drives PotatoUnityActivity under Robolectric and checks what it hands to the game and to
 * preferences: deep links split by scheme, push registration and messages, billing callbacks,
 * activity-result routing and custom-scheme storage. Game messages are read back from the log tag
 * "Unity", where UnitySendMessage writes them. The definitions are static and outlive a test, so
 * resetDefinitions restores empty schemes, an empty sender id and debug off after each test.
 * installApp grants the push-receive permission the activity needs to stay open.
 */
package jp.co.calvotor.sgn.potato;

import static jp.co.calvotor.sgn.potato.PotatoUnityActivity._SNSHandleGetURL;
import static jp.co.calvotor.sgn.potato.PotatoUnityActivity._SchemeHandleGetURL;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.calvotor.sgn.dev.plugin.pnote.PnoteHandler;
import com.calvotor.sgn.dev.plugin.pref.AtomDefinition;
import com.calvotor.sgn.dev.plugin.pref.DebugLogDefinition;
import com.calvotor.sgn.dev.plugin.pref.IAPDefinition;
import com.calvotor.sgn.dev.plugin.pref.PnoteDefinition;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import jp.synotia.sdk.Manifest;

@RunWith(RobolectricTestRunner.class)
public class PotatoUnityActivityTest {

	@Before
	public void installApp() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.C2D_MESSAGE);
	}

	@After
	public void resetDefinitions() {
		AtomDefinition.setCustomScheme("");
		AtomDefinition.setCustomSchemeAdam("");
		PnoteDefinition.setSenderId("");
		DebugLogDefinition.setDebug(false);
	}

	// ACTION_VIEW with an extra, as a browser sends it.
	public static Intent intent(String uri) {
		return (uri == null) ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).putExtra("from", "browser");
	}

	/**
	 * setup() takes the activity through create, start, postCreate, resume and visible, so the
	 * activity it returns is fully started.
	 */
	public static ActivityController<PotatoUnityActivity> launch(Intent intent) {
		return Robolectric.buildActivity(PotatoUnityActivity.class, intent).setup();
	}

	// What reached the game through UnityPlayer.UnitySendMessage.
	public static List<String> sent() {
		// The list covers every launch within the current test, in the order sent.
		return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private static String stored(String key) {
		// Null means the key was never written, which the tests read as nothing stored.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
	}

	@Test
	public void startFinishesWithoutPushPermission() {
		// With the permission the launch stays open; after it is denied the next launch finishes.
		assertFalse(launch(intent(null)).get().isFinishing());
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.C2D_MESSAGE);
		assertTrue(launch(intent(null)).get().isFinishing());
	}

	@Test
	public void deepLinksAreHandedOutOnceBySchemeAtLaunchAndOnNewIntent() {
		ActivityController<PotatoUnityActivity> controller = launch(intent("monstergear.multi://room/42"));
		// Each getter hands a link out once, and the second call returns null; the first link
		// reaches only _SNSHandleGetURL and the second only _SchemeHandleGetURL.
		assertEquals("monstergear.multi://room/42", _SNSHandleGetURL());
		assertNull(_SNSHandleGetURL());
		launch(intent("monstergear.game://stage/1"));
		assertNull(_SNSHandleGetURL());
		assertEquals("monstergear.game://stage/1", _SchemeHandleGetURL());
		assertNull(_SchemeHandleGetURL());

		// The same split holds for new intents reaching a running activity; a scheme matching
		// neither getter leaves both null.
		controller.newIntent(intent("monstergear.multi://room/7"));
		controller.newIntent(intent("monstergear.game://stage/2"));
		assertEquals("monstergear.multi://room/7", _SNSHandleGetURL());
		assertEquals("monstergear.game://stage/2", _SchemeHandleGetURL());
		controller.newIntent(intent("monstergear://room/42"));
		assertNull(_SNSHandleGetURL());
		assertNull(_SchemeHandleGetURL());
	}

	@Test
	public void debugLogFollowsSetDebug() {
		PotatoUnityActivity activity = launch(intent(null)).get();
		DebugLogDefinition.setDebug(true);
		// Only the call made while debug is on is logged; -1 in the expected text is
		// Activity.RESULT_OK.
		activity.onActivityResult(1, Activity.RESULT_OK, null);
		DebugLogDefinition.setDebug(false);
		activity.onActivityResult(2, Activity.RESULT_OK, null);
		assertEquals(List.of("onActivityResult(1,-1,null"), ShadowLog.getLogsForTag("UnityActivity").stream()
				.map(log -> log.msg).filter(msg -> msg.startsWith("onActivityResult")).collect(Collectors.toList()));
	}

	@Test
	public void deviceRegistRegistersOnceASenderIdIsSet() {
		PotatoUnityActivity activity = launch(intent(null)).get();
		// Without a sender id nothing registers; once one is set an id is stored, and a third call
		// keeps that same id.
		activity.deviceRegist();
		assertNull(stored("PnoteRegistrationId"));
		PnoteDefinition.setSenderId("1234");
		activity.deviceRegist();
		String registrationId = stored("PnoteRegistrationId");
		assertNotNull(registrationId);
		activity.deviceRegist();
		assertEquals(registrationId, stored("PnoteRegistrationId"));
	}

	@Test
	public void launchIntentWithPushMessageSendsItToTheGame() {
		// Only the launch carrying the message extra reaches the game; an unrelated extra sends
		// nothing.
		launch(intent(null).putExtra(PnoteHandler.EXTRA_MESSAGE, "Stamina is full"));
		launch(intent(null).putExtra("other", "extra"));
		assertEquals(List.of("PnoteHandler.OnNotification(Stamina is full)"), sent());
	}

	@Test
	public void iabSetupReportsSupportAndResumeThenReportsNoPurchases() {
		ActivityController<PotatoUnityActivity> controller = launch(intent(null));
		// Launching alone sends nothing; IabSetup then reports support, and the pause and resume
		// that follow report no purchases as "[]".
		assertEquals(List.of(), sent());
		controller.get().IabSetup();
		controller.pause().resume();
		assertEquals(List.of("InAppPurchase.OnIabSetup(true)", "InAppPurchase.OnUserData([])"), sent());
	}

	@Test
	public void activityResultsGoToInAppPurchaseThenPnoteHandlerThenSuper() {
		PotatoUnityActivity activity = launch(intent(null)).get();
		PnoteDefinition.setSenderId("1234");
		// 1234 matches neither the purchase nor the push request code; a canceled 9000 is claimed
		// but stores nothing, while an OK 9000 registers.
		activity.onActivityResult(1234, Activity.RESULT_OK, null);
		activity.onActivityResult(9000, Activity.RESULT_CANCELED, null);
		assertNull(stored("PnoteRegistrationId"));
		activity.onActivityResult(9000, Activity.RESULT_OK, null);
		assertNotNull(stored("PnoteRegistrationId"));

		int requestCode = new IAPDefinition().getPurchaseRequestCode();
		// A paid result, as the store would send it after a purchase.
		activity.onActivityResult(requestCode, Activity.RESULT_OK,
				new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gem\"}"));
		// A canceled result with RESPONSE_CODE 1 becomes OnPurchaseFailed(1), and the paid one
		// before it becomes OnPurchased with its data unchanged.
		activity.onActivityResult(requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		assertEquals(List.of("InAppPurchase.OnPurchased({\"productId\":\"gem\"})", "InAppPurchase.OnPurchaseFailed(1)"), sent());
	}

	@Test
	public void customSchemeUrisAreStoredAtPauseOnceTheSchemesAreSet() {
		// Before the schemes are set nothing matches, so the first pause stores nothing;
		// afterwards the two matching links are joined with ";" and the other scheme is dropped.
		ActivityController<PotatoUnityActivity> controller = launch(intent("atom://campaign/1"));
		controller.pause();
		assertNull(stored("AtomScheme"));
		AtomDefinition.setCustomScheme("atom");
		AtomDefinition.setCustomSchemeAdam("adam");
		controller.resume().newIntent(intent("atom://campaign/2"));
		controller.newIntent(intent("adam://campaign/3"));
		controller.newIntent(intent("other://campaign/4"));
		controller.pause();
		assertEquals("atom://campaign/2;adam://campaign/3", stored("AtomScheme"));
	}
}
