/*
 * Checks application startup: the backend host is built from the site_url resource, and onCreate
 * turns guide mode on when the saved role is "guide".
 */
package com.cydatra.aidaoyou.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class IDaoYouTest {

	@Test
	public void startBuildsHostFromSiteUrlAndGuideModeFromSavedRole() {
		assertEquals("http://127.0.0.1:8090/lovetgapi/", MyConfig.HOST);

		IDaoYou app = (IDaoYou) RuntimeEnvironment.getApplication();
		PreferenceUtil.getInstance(app).saveString("role", "guide");
		// Called again because Robolectric ran onCreate before the test, when no role was saved.
		app.onCreate();
		assertTrue(IDaoYou.guide);
	}
}
