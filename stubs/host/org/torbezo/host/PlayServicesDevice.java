package org.torbezo.host;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

/** Stand-in for Google Play services on a device: one random advertising id, not limit-tracked. */
@Implements(AdvertisingIdClient.class)
public class PlayServicesDevice {

	public static final String DEVICE_ID = UUID.randomUUID().toString();

	@Implementation
	protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
		// The real call blocks and throws on the main thread; this one never blocks and ignores
		// the context.
		return new AdvertisingIdClient.Info(DEVICE_ID, false);
	}
}
