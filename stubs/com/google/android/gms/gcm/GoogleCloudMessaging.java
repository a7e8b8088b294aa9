package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' push messaging and its server, for registration only; the
 * service is not rebuilt. A non-empty sender id gets a new registration id, an empty one is refused.
 */
public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0 || senderIds[0].isEmpty()) {
			throw new IOException("INVALID_SENDER");
		}
		return senderIds[0] + ":" + UUID.randomUUID();
	}
}
