package com.cydatra.aidaoyou;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;

import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.global.IDaoYou;
import com.cydatra.aidaoyou.home.MainActivity;
import com.cydatra.aidaoyou.main.LoginActivity;
import com.cydatra.aidaoyou.user.CitySelectActivity;
import com.cydatra.aidaoyou.utils.ACache;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.utils.PreferenceUtil;

/**
 * Runs the backend stand-in for one test, with the app pointed at it, and lets the main looper
 * deliver the replies the app's requests get on their own threads.
 */
public class BackendRule extends ExternalResource {

	public BackendServer server;
	public Store store;

	@Override
	protected void before() {
		server = BackendServer.start(0);
		store = server.store;
		MyConfig.HOST = server.base();
		// static, so it outlives the test that logged a guide in
		IDaoYou.guide = false;
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Idles the main looper until the condition holds. */
	public void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Idles until the latest dialog says the text, that is until the app has handled the server's
	 * answer, then runs the step the app delays by up to 2 s after it.
	 */
	public void awaitDialog(String text) {
		await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && text.equals(((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
		});
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/**
	 * Signs a seeded account in as a user does: LoginActivity with name and password, then the
	 * main screen, which caches the user the other screens read.
	 */
	public MainActivity signIn(String userName, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.loog_edit_pwd)).setText(userName);
		((TextView) login.findViewById(R.id.loog_edit_name)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		await(() -> Utils.isLogin(login));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> ACache.get(main, "idaoyoo").getAsObject("user") != null);
		return main;
	}

	/** Signs a seeded account in as LoginActivity does: a new token pair, role and login saved. */
	public Store.User loginAs(String userName) {
		Store.User user = store.userByLogin(userName);
		Store.Token token = store.newToken(user);
		PreferenceUtil prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		prefs.saveString("suc_token", token.suc);
		prefs.saveString("sec_token", token.sec);
		prefs.saveString("role", user.role);
		prefs.saveBoolean("login", true);
		IDaoYou.guide = "guide".equals(user.role);
		return user;
	}

	/** Points the app at a path the stand-in answers with 404, so each request fails at once. */
	public void offline() {
		MyConfig.HOST = server.base().replace("lovetgapi", "down");
	}

	/** With the city picker just started from the screen: taps the city, saves and hands the result back. */
	public void pickCity(Activity from, String name) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		CitySelectActivity city = Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
		ExpandableListView list = city.findViewById(R.id.expand_list);
		await(() -> list.getChildCount() > 3);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.city);
			if (t != null && t.getText().toString().equals(name)) list.getChildAt(i).performClick();
		}
		city.findViewById(R.id.save_btn).performClick();
		shadowOf(from).receiveResult(intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
	}

	/** With the photo popup open: picks a gallery picture and hands back its crop. */
	public static void pickPhoto(Activity from) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_photo).performClick();
		Intent gallery = shadowOf(from).getNextStartedActivity();
		shadowOf(from).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
	}

	/** On the SMS page showing: enters the number, has a code sent and returns it as written to the log. */
	public static String smsSend(String phone) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.getWindow().getDecorView().findViewWithTag("phone")).setText(phone);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("SMSSDK");
		return sent.get(sent.size() - 1).msg.replaceAll(".* ", "");
	}

	/** On the SMS page showing: enters the code and confirms it. */
	public static void smsEnter(String code) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.getWindow().getDecorView().findViewWithTag("code")).setText(code);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
