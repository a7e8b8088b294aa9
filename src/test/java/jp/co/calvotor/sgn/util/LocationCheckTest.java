/*
 * Checks LocationCheck's permission request and location updates against a launched activity,
 * reading game messages through PotatoUnityActivityTest's helpers. Before each test the activity
 * is launched with the push-receive permission so it stays open. RequestPermission is expected to
 * answer 0 at once when fine location is already granted. Otherwise it asks through a fragment
 * that is gone once the result arrives. Start sends each fix as latitude and longitude until Stop.
 */
package jp.co.calvotor.sgn.util;

import static jp.co.calvotor.sgn.potato.PotatoUnityActivityTest.intent;
import static jp.co.calvotor.sgn.potato.PotatoUnityActivityTest.launch;
import static jp.co.calvotor.sgn.potato.PotatoUnityActivityTest.sent;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationCheckTest {

	private Activity activity;

	@Before
	public void launchActivity() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(jp.synotia.sdk.Manifest.permission.C2D_MESSAGE);
		activity = launch(intent(null)).get();
	}

	@Test
	public void requestPermissionWhenGrantedSendsZeroAtOnce() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationCheck check = new LocationCheck();
		// The answer arrives without idling the looper, so no request is started.
		assertTrue(check.RequestPermission("Map", "OnPermission"));
		assertEquals(List.of("Map.OnPermission(0)"), sent());
	}

	@Test
	public void requestPermissionAsksThroughAFragmentThatIsRemovedAfterTheResult() {
		LocationCheck check = new LocationCheck();
		// Two rounds run, first a denial and then an empty results array; neither may leave a
		// fragment behind, and only the denial sends -1.
		for (int[] results : new int[][] { { PackageManager.PERMISSION_DENIED }, {} }) {
			assertTrue(check.RequestPermission("Map", "OnPermission"));
			// Idling lets the pending request start the permission activity read below.
			ShadowLooper.idleMainLooper();
			Intent request = shadowOf(activity).getNextStartedActivity();
			String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
			assertArrayEquals(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, permissions);
			// The reply uses the same extras the platform uses for permission results: names plus
			// grant codes.
			shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
			ShadowLooper.idleMainLooper();
			assertEquals(List.of(), activity.getFragmentManager().getFragments());
		}
		assertEquals(List.of("Map.OnPermission(-1)"), sent());
	}

	@Test
	public void startSendsFixesFromEachEnabledProviderUntilStop() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = activity.getSystemService(LocationManager.class);
		LocationCheck check = new LocationCheck();
		assertTrue(check.Start("Map", "OnLocation"));
		// A second Start while one is running returns false and keeps the first target.
		assertFalse(check.Start("Other", "OnLocation"));
		List<String> providers = manager.getProviders(true);
		for (String provider : providers) {
			Location location = new Location(provider);
			location.setLatitude(35.68);
			location.setLongitude(139.76);
			shadowOf(manager).simulateLocation(location);
		}
		ShadowLooper.idleMainLooper();
		// One message per enabled provider, each carrying the coordinates given.
		assertEquals(providers.size(), sent().size());
		assertEquals("Map.OnLocation(35.68,139.76)", sent().get(0));
		check.Stop();
		// After Stop a new fix sends nothing, so the count stays unchanged.
		shadowOf(manager).simulateLocation(new Location(providers.get(0)));
		ShadowLooper.idleMainLooper();
		assertEquals(providers.size(), sent().size());
	}
}
