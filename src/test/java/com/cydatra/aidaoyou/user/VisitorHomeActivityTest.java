/*
 * Covers the visitor centre screen, the favourites screen it leads to, and the loading dialog when
 * the server is down. Tests seed the backend Store directly with orders, photos and collections,
 * open a screen, and wait until its views match the seeded data. openFavourites stores the screen
 * it opened in the favourites field, and clearShownTab works on that screen, so a screen must be
 * opened first. The first tab lists collections of type 2 and the second tab type 1, as the wait
 * in openFavourites shows.
 */
package com.cydatra.aidaoyou.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class VisitorHomeActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void showsCentreAndRowsOpenTheirScreens() {
		Store.User me = backend.loginAs("13800000001");
		// One order, so the order count reads "1".
		backend.store.newOrder(2, me.id);
		VisitorHomeActivity home = Robolectric.buildActivity(VisitorHomeActivity.class).setup().get();
		TextView name = home.findViewById(R.id.visitor_login);
		LinearLayout photos = home.findViewById(R.id.img_list);
		backend.await(() -> name.getText().toString().equals("小游") && photos.getChildCount() == 1);
		assertEquals("1", ((TextView) home.findViewById(R.id.order_num)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.have_msg).getVisibility());
		// The new photo only appears after the "liveimage" broadcast makes the screen reload,
		// taking the strip from one to two photos.
		backend.store.addPhoto(me.id, backend.store.url("img/photo_visitor_1.png"));
		home.sendBroadcast(new Intent("liveimage"));
		backend.await(() -> photos.getChildCount() == 2);

		// rows and screens are paired by index. The first four rows all open UserOrdersActivity
		// and differ only in order_type, which equals the index, 0 to 3.
		int[] rows = { R.id.visitor_all, R.id.visitor_untreated, R.id.visitor_no, R.id.visitor_ok, R.id.visitor_shouchang,
				R.id.msg_btn, R.id.visitor_zhiliao, R.id.visitor_photo, R.id.visitor_anquan, R.id.visitor_zhaopian, R.id.visitor_guanyu };
		Class<?>[] screens = { UserOrdersActivity.class, UserOrdersActivity.class, UserOrdersActivity.class,
				UserOrdersActivity.class, VisitorFavorite.class, VisitorMsgChat.class, VisitorInfoUpdate.class, VisitorInfoUpdate.class,
				UserSecurityUpdate.class, UserPhotoManager.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i < 4) {
				assertEquals(i, next.getIntExtra("order_type", -1));
			}
		}
	}

	private void collect(Store.User me, int type, int target) {
		Store.Collection c = new Store.Collection();
		c.userId = me.id;
		c.isAttention = type;
		c.targetId = target;
		backend.store.collections.add(c);
	}

	/**
	 * Counts every user's collections of that type, not only the signed-in user's.
	 */
	private long collected(int type) {
		return backend.store.collections.stream().filter(c -> c.isAttention == type).count();
	}

	private ListView[] openFavourites() {
		return openFavourites(Robolectric.buildActivity(VisitorFavorite.class).setup().get());
	}

	private ListView[] openFavourites(VisitorFavorite fav) {
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) fav.findViewById(R.id.viewpager)).getAdapter();
		// The pager builds its fragments after setup, so both views must exist before their lists
		// are looked up.
		backend.await(() -> pages.getItem(0).getView() != null && pages.getItem(1).getView() != null);
		ListView[] lists = { pages.getItem(0).getView().findViewById(R.id.listview),
				pages.getItem(1).getView().findViewById(R.id.listview) };
		// Tab 0 must list as many entries as the store has of type 2, and tab 1 as many as it has
		// of type 1.
		backend.await(() -> lists[0].getCount() == collected(2) && lists[1].getCount() == collected(1));
		favourites = fav;
		return lists;
	}

	private VisitorFavorite favourites;

	private void clearShownTab() {
		ArrayList<View> found = new ArrayList<View>();
		// Takes the first view showing the clear text and then confirms the dialog; only the tab
		// currently shown is cleared.
		favourites.getWindow().getDecorView().findViewsWithText(found, "清空", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	@Test
	public void favouritesListBothTabsAndClearTheShownOne() {
		Store.User me = backend.loginAs("13800000001");
		collect(me, 2, 2);
		collect(me, 1, 201);
		collect(me, 1, 202);
		ListView[] lists = openFavourites();
		assertEquals(1, lists[0].getCount());
		assertEquals(2, lists[1].getCount());
		// Switches to the second tab, so the clear removes only type 1.
		favourites.findViewById(R.id.product).performClick();
		clearShownTab();
		backend.await(() -> lists[1].getCount() == 0);
		assertEquals("清空完成", ShadowToast.getTextOfLatestToast());
		assertEquals(0, collected(1));

		collect(me, 1, 201);
		// A new screen opens on the first tab, so this clear removes type 2 and leaves the
		// re-added type 1 entry.
		ListView[] again = openFavourites();
		clearShownTab();
		backend.await(() -> again[0].getCount() == 0);
		assertEquals(0, collected(2));
		assertEquals(1, collected(1));
	}

	@Test
	public void favouritesWorkAfterTheScreenIsRecreatedAndTabsFollowSwipes() {
		Store.User me = backend.loginAs("13800000001");
		collect(me, 2, 2);
		collect(me, 1, 201);
		// The screen is recreated before use, so the tabs and their lists must still work with
		// restored fragments.
		ListView[] lists = openFavourites(Robolectric.buildActivity(VisitorFavorite.class).setup().recreate().get());
		ViewPager pager = favourites.findViewById(R.id.viewpager);
		pager.setCurrentItem(1);
		// After the pager is moved to tab 1, the guide tab must bring it back to 0.
		favourites.findViewById(R.id.guide).performClick();
		assertEquals(0, pager.getCurrentItem());
		clearShownTab();
		backend.await(() -> lists[0].getCount() == 0);
		assertEquals(0, collected(2));
	}

	@Test
	public void leavingWhileTheLoadingDialogShowsAnErrorClosesIt() {
		backend.loginAs("13800000001");
		// With the server unreachable, the loading dialog shows the network error instead of
		// closing on its own.
		backend.offline();
		ActivityController<VisitorHomeActivity> home = Robolectric.buildActivity(VisitorHomeActivity.class).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		TextView says = loading.findViewById(R.id.dialog_content);
		backend.await(() -> says.getText().toString().equals("网络连接失败"));
		home.pause().stop().destroy();
		// Destroying the screen must dismiss the dialog.
		assertFalse(loading.isShowing());
	}
}
