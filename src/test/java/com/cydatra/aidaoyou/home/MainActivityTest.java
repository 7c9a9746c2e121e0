/*
 * Drives MainActivity under Robolectric against the backend server that BackendRule starts for
 * each test. It covers the home tab's lists and banner, switching between the five tabs, the side
 * menu and the lookup from location to city. It also covers recreation, the banner timer,
 * detecting a Wi-Fi-only network, the signed-in guide's home screen, logout clearing the cached
 * user, recommended-only lists and the cached photo. Private state is reached through reflection.
 * Replies are awaited with backend.await, which idles the main looper until a condition holds.
 */
package com.cydatra.aidaoyou.home;

import static com.cydatra.aidaoyou.main.MainLookingGuideTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.User;
import com.cydatra.aidaoyou.global.IDaoYou;
import com.cydatra.aidaoyou.main.MainCustomerService;
import com.cydatra.aidaoyou.user.GuideHomeActivity;
import com.cydatra.aidaoyou.utils.ACache;
import com.cydatra.aidaoyou.view.HomeFragment;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void startShowsHomeSwitchesTabsOpensMenuAndLocates() throws Exception {
		// the tab index is static: a new process starts on the home tab
		Field tab = MainActivity.class.getDeclaredField("tab_index");
		tab.setAccessible(true);
		tab.setInt(null, 0);
		// Cleared so that the final await can only pass once the location fix below has set the
		// city.
		IDaoYou.CurrentCity = null;
		Context app = RuntimeEnvironment.getApplication();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The geocoder sits inside the activity's location proxy; stubbing it makes every reverse
		// lookup answer 东京, so the simulated fix at the end resolves without a real geocoding
		// service.
		Field proxy = MainActivity.class.getDeclaredField("mLocationManagerProxy");
		proxy.setAccessible(true);
		Field geocoder = LocationManagerProxy.class.getDeclaredField("geocoder");
		geocoder.setAccessible(true);
		Address tokyo = new Address(Locale.CHINA);
		tokyo.setLocality("东京");
		shadowOf((Geocoder) geocoder.get(proxy.get(a))).setFromLocation(Arrays.asList(tokyo));
		// linear2 is the home tab, whose guide list, goods list and banner fill from the backend.
		a.findViewById(R.id.linear2).performClick();
		ListView guides = (ListView) a.findViewById(R.id.main_list_guide);
		ListView goods = (ListView) a.findViewById(R.id.main_list_chanping);
		ViewPager banner = (ViewPager) a.findViewById(R.id.top_viewpager);
		// The test expects the seeded data to give 2 guides, 3 goods and 3 banner pages.
		backend.await(() -> guides.getCount() == 2 && goods.getCount() == 3 && banner.getAdapter() != null);
		assertEquals(3, banner.getAdapter().getCount());

		// The content of every tab is a child of this container, and exactly one child should be
		// visible after each switch.
		ViewGroup box = (ViewGroup) a.findViewById(R.id.main_guide_list_info);
		// Tabs are visited in order and end back on home (linear2); texts[i] is the label of
		// tabs[i].
		int[] tabs = { R.id.linear3, R.id.linear4, R.id.linear5, R.id.linear6, R.id.linear2 };
		int[] texts = { R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text1 };
		// Only the first four tabs have a fragment to check; the fifth is home, whose page is the
		// guide list itself.
		String[] frags = { "LookingGuideFragment", "GoTravelingFragment", "ChatFragment", "CustomerServiceFragment" };
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			// An always-true condition idles the looper only once, which is enough for the
			// fragment transaction to commit.
			backend.await(() -> true);
			Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.main_guide_list_info);
			View page = i < 4 ? f.getView() : guides;
			if (i < 4) {
				assertEquals(frags[i], f.getClass().getSimpleName());
			}
			assertEquals(1, shownTabs(box));
			assertTrue(page.isShown());
			// The selected label turns 0xff00a0e0 and the next label stays gray; (i + 1) % 5 wraps
			// around, so i = 4 (home) checks texts[0], the first tab's label.
			assertEquals(0xff00a0e0, ((TextView) a.findViewById(texts[i])).getCurrentTextColor());
			assertEquals(Color.GRAY, ((TextView) a.findViewById(texts[(i + 1) % 5])).getCurrentTextColor());
		}

		// The login entry is in the side menu, so it stays hidden until main_btn_left opens the
		// menu; a signed-out start shows the login label there.
		assertFalse(a.findViewById(R.id.tourist_logn).isShown());
		a.findViewById(R.id.main_btn_left).performClick();
		assertTrue(a.findViewById(R.id.tourist_logn).isShown());
		assertEquals(a.getString(R.string.sliding_menu_login), ((TextView) a.findViewById(R.id.tourist_logn)).getText());

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(35.68);
		fix.setLongitude(139.76);
		// The fix is posted through the shadow LocationManager; with the geocoder stubbed above,
		// the test waits for the city to become 东京.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		backend.await(() -> "东京".equals(IDaoYou.CurrentCity));
	}

	/**
	 * Counts only VISIBLE children; GONE and INVISIBLE children both count as hidden.
	 */
	private static int shownTabs(ViewGroup box) {
		int shown = 0;
		for (int j = 0; j < box.getChildCount(); j++) {
			shown += box.getChildAt(j).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}

	@Test
	public void aRecreatedMainScreenShowsOneTabAndHearsTheChatBroadcastOnce() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Selecting the chat tab before recreate means the new instance starts from that saved
		// state.
		c.get().findViewById(R.id.linear5).performClick();
		c.recreate();
		MainActivity a = c.get();
		a.findViewById(R.id.linear4).performClick();
		backend.await(() -> true);
		assertEquals(1, shownTabs((ViewGroup) a.findViewById(R.id.main_guide_list_info)));
		// A count of 1 shows that the receiver of the destroyed instance is gone and the new
		// instance registered its own just once.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.intentFilter.hasAction("com.binghekeji.com")).count());
	}

	@Test
	public void homeSlidesTurnOnePageATickAfterAReloadAndStopWithTheScreen() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		a.findViewById(R.id.linear2).performClick();
		ShadowLooper.idleMainLooper();
		ViewPager banner = (ViewPager) a.findViewById(R.id.top_viewpager);
		backend.await(() -> banner.getAdapter() != null);
		// Kept so the wait below can spot the new adapter instance that the reload sets.
		PagerAdapter first = banner.getAdapter();
		// the reload the home tab asks for after a failed load
		((HomeFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_guide_list_info)).getData();
		backend.await(() -> banner.getAdapter() != first);
		// The banner has 3 pages, so the expected next page wraps: item 2 is followed by 0.
		int next = (banner.getCurrentItem() + 1) % 3;
		// After 3 s of looper time the banner should have turned exactly one page.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(next, banner.getCurrentItem());
		c.pause().stop().destroy();
		// After destroy, a further 3 s must leave the page unchanged, so the slide timer must stop
		// with the screen.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(next, banner.getCurrentItem());
	}

	@Test
	public void startsOnAWifiOnlyDevice() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No mobile network info and a connected Wi-Fi entry: both connection checks must still
		// report connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isCon);
		// MainCustomerService is only constructed, not created, so isConnection is checked without
		// its layout.
		assertTrue(Robolectric.buildActivity(MainCustomerService.class).get().isConnection());
	}

	@Test
	public void theSideMenuOpensTheGuideHomeWithTheSignedInGuide() {
		// The account is expected to be a guide, whose side menu entry opens GuideHomeActivity.
		MainActivity main = backend.signIn("13900000002", "123456");
		main.findViewById(R.id.tourist_my_lin).performClick();
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(GuideHomeActivity.class.getName(), home.getComponent().getClassName());
		// as the extra reaches the other screen: through a parcel
		Parcel p = Parcel.obtain();
		((User) home.getParcelableExtra("user")).writeToParcel(p, 0);
		// Rewinds to the start so createFromParcel reads back what writeToParcel wrote; the joined
		// string checks that three fields come back intact.
		p.setDataPosition(0);
		User guide = User.CREATOR.createFromParcel(p);
		assertEquals("李明 审核通过 2000", guide.getTrue_name() + " " + guide.getShenhe_status() + " " + guide.getBalance());
	}

	@Test
	public void eachLogoutClearsTheUserTheLoginBeforeItCached() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		ACache users = ACache.get(a, "idaoyoo");
		// Two rounds check that every logout empties the cache, not only the first one.
		for (int i = 0; i < 2; i++) {
			backend.loginAs("13800000001");
			// After the login is saved, the activity is cycled through pause and resume, and the
			// test then waits for the user to appear in the cache.
			c.pause().resume();
			backend.await(() -> users.getAsObject("user") != null);
			a.findViewById(R.id.tourist_logn).performClick();
			// The logout click must remove the cached user at once, with no waiting.
			assertNull(users.getAsObject("user"));
		}
	}

	@Test
	public void homeListsNoMoreGuidesAndGoodsThanAreRecommended() {
		// &= keeps a flag only where it was already set and the id matches, so at most guide 3 and
		// goods 201 stay recommended.
		for (Store.User u : backend.store.users) u.recommend &= u.id == 3;
		for (Store.Goods g : backend.store.goods) g.recommend &= g.id == 201;
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.linear2).performClick();
		ListView guides = (ListView) a.findViewById(R.id.main_list_guide);
		ListView goods = (ListView) a.findViewById(R.id.main_list_chanping);
		backend.await(() -> guides.getCount() > 0 && goods.getCount() > 0);
		// Each list is expected to show only the one entry that is still recommended.
		assertEquals("王芳", texts(guides, R.id.looking_guide_name));
		assertEquals("东京下町文化深度游", texts(goods, R.id.go_main_neirong_text_name));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aSignedInStartShowsTheCachedPhotoUnderNativeGraphics() {
		MainActivity main = backend.signIn("13800000001", "123456");
		// The first sign-in writes the photo into the cache directory; a second MainActivity is
		// then expected to show that cached bitmap.
		backend.await(() -> new File(main.getCacheDir(), "idaoyoo/user_photo").exists());
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.user_photo)).getDrawable()).getBitmap();
		// Native graphics decodes real bitmaps, so the shown width can be compared with the width
		// of the cached picture.
		assertEquals(ACache.get(main, "idaoyoo").getAsBitmap("user_photo").getWidth(), shown.getWidth());
	}
}
