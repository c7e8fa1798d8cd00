/*
 * Checks setting lookup with and without a default, and that HttpClientInfoHolder keeps one value
 * per thread until clear is called.
 */
package com.pelmemex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SettingsAndClientInfoTest {
	@Test
	public void readsSettingAndGivesDefaultForEmptyOrMissingValue() {
		assertEquals("http://localhost:8080", ConfigConstants.getString(ConfigConstants.APP_URL_PREFIX_KEY));
		assertEquals("UTF-8", ConfigConstants.getString(ConfigConstants.ENCODING_KEY, "UTF-8"));
		assertEquals("UTF-8", ConfigConstants.getString("missing.key", "UTF-8"));
	}

	@Test
	public void clientInfoBelongsToItsThreadUntilCleared() throws Exception {
		HttpClientInfo info = new HttpClientInfo();
		HttpClientInfoHolder.setClientInfo(info);
		// Starts as info, not null, so the later assertNull passes only if the other thread really
		// ran and read null; join makes its write visible here.
		final HttpClientInfo[] seen = { info };
		Thread other = new Thread(() -> seen[0] = HttpClientInfoHolder.getClientInfo());
		other.start();
		other.join();
		assertNull(seen[0]);
		assertSame(info, HttpClientInfoHolder.getClientInfo());
		HttpClientInfoHolder.clear();
		assertNull(HttpClientInfoHolder.getClientInfo());
	}
}
