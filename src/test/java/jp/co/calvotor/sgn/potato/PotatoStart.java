/*
 * Runs PotatoUnityActivity through create, start and resume under Robolectric, with log output
 * echoed to standard output so a run shows the debug lines and the game messages.
 */
package jp.co.calvotor.sgn.potato;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import jp.synotia.sdk.Manifest;

/** Starts the activity as a device would, with -Dpotato.uri if set. */
@RunWith(RobolectricTestRunner.class)
public class PotatoStart {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		// Granted first, because the activity finishes at launch without the push-receive
		// permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.C2D_MESSAGE);
		String uri = System.getProperty("potato.uri");
		// With no property the launch is a plain ACTION_MAIN without data.
		Intent intent = (uri == null) ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		Robolectric.buildActivity(PotatoUnityActivity.class, intent).create().start().resume();
	}
}
