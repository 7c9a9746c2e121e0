/*
 * Runs under Robolectric against the backend that BackendRule provides, sending waves of requests
 * through the shared NetComTools instance and checking that each one reaches its listener without
 * an error.
 */
package com.zhiyicx.aidaoyou.http;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.constants.MyConfig;

@RunWith(RobolectricTestRunner.class)
public class NetComToolsTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/** Screens fire requests side by side (an order list's tabs, a badge); none may lose its answer. */
	@Test
	public void requestsSideBySideAllAnswer() {
		final List<String> errors = new ArrayList<String>();
		// A one-element array lets the anonymous listeners increase the count, and both answers
		// and errors add to it.
		final int[] answered = { 0 };
		for (int wave = 1; wave <= 150; wave++) {
			for (int i = 0; i < 4; i++) {
				NetComTools.getInstance(RuntimeEnvironment.getApplication()).getNetJson(MyConfig.HOST + "index.php",
						new JsonDataListener() {
							@Override
							public void OnReceive(JSONObject jsonObject) {
								answered[0]++;
							}

							@Override
							public void OnError(String error) {
								errors.add(error);
								answered[0]++;
							}
						});
			}
			// Each wave adds four requests, so after wave 3 the running total must reach 12 before
			// the next wave is sent.
			final int expected = wave * 4;
			backend.await(() -> answered[0] == expected);
		}
		// Comparing the list's text puts every error message into the failure report, not only
		// their number.
		assertEquals("[]", errors.toString());
	}
}
