/*
 * Checks that guide hearts on the details page, the home list, the search results and the
 * favourites screen add and remove favourites in the backend Store. favourites() renders the
 * store's collections as guide ids in insertion order, so each assertion also pins down the order
 * in which favourites were added. A heart's state is read from the drawable resource id
 * Robolectric records: from the image after a tap, or from the background on a freshly bound row.
 * tapAcrossAReusedRow rebinds a row view to another list position, as scrolling does, and checks
 * that the row then shows and toggles its new guide rather than the old one.
 */
package com.cydatra.aidaoyou.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import backend.Store;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.MainActivity;
import com.cydatra.aidaoyou.main.GuideDetailsActivity;
import com.cydatra.aidaoyou.main.SearchGuideActivity;

@RunWith(RobolectricTestRunner.class)
public class VisitorFavoriteTest {
	@Rule
	public BackendRule backend = new BackendRule();

	private String favourites() {
		StringBuilder sb = new StringBuilder();
		// Reads under the store's lock. Entries with isAttention 2 print their targetId followed
		// by a space; any other kind prints "?", so a stray entry of another kind shows up in the
		// compared string.
		synchronized (backend.store) {
			for (Store.Collection c : backend.store.collections) sb.append(c.isAttention == 2 ? c.targetId + " " : "?");
		}
		// Trim drops the trailing space; an empty store gives "".
		return sb.toString().trim();
	}

	private int heart(View v) {
		// The resource id the heart image was created from.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** the heart a freshly bound row shows: its background, with no image over it */
	private int boundHeart(View v) {
		assertNull(((ImageView) v).getDrawable());
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** taps the heart of a list row and returns the heart */
	private View tapHeart(ListView list, int row) {
		// A null convertView makes the adapter inflate a new, detached row, so the click reaches
		// that row's listener without touching the views on screen.
		View heart = list.getAdapter().getView(row, null, list).findViewById(R.id.looking_gudie_love);
		heart.performClick();
		return heart;
	}

	@Test
	public void heartsOnDetailsHomeSearchAndFavouritesToggleTheFavourites() {
		backend.loginAs("13800000001");
		GuideDetailsActivity details = Robolectric
				.buildActivity(GuideDetailsActivity.class, new Intent().putExtra("guide_id", "2")).setup().get();
		// The heart gets its background only once the guide has loaded, and it is not clickable in
		// any useful way before that.
		backend.await(() -> details.findViewById(R.id.gudie_love).getBackground() != null);
		View love = details.findViewById(R.id.gudie_love);
		love.performClick();
		backend.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", favourites());
		// The image flips between guide_love and guide_if_love as the favourite is added and
		// removed.
		assertEquals(R.drawable.guide_love, heart(love));
		love.performClick();
		backend.await(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", favourites());
		assertEquals(R.drawable.guide_if_love, heart(love));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.linear2).performClick();
		// Runs the work the tab switch posted to the main thread, which starts loading the home
		// list.
		ShadowLooper.idleMainLooper();
		ListView home = main.findViewById(R.id.main_list_guide);
		backend.await(() -> home.getAdapter().getCount() == 2);
		// The heart fills at once, before the server answers. Row 1 is guide 3 here, as the wait
		// that follows shows.
		assertEquals(R.drawable.guide_love, heart(tapHeart(home, 1)));
		backend.await(() -> favourites().equals("3"));

		SearchGuideActivity search = Robolectric.buildActivity(SearchGuideActivity.class).setup().get();
		((EditText) search.findViewById(R.id.searchguide_info)).setText("巴黎");
		search.findViewById(R.id.title1).performClick();
		ListView found = search.findViewById(R.id.search_guide_listview);
		backend.await(() -> found.getAdapter().getCount() == 1);
		// The single result is guide 5, appended after 3.
		tapHeart(found, 0);
		backend.await(() -> favourites().equals("3 5"));

		main.findViewById(R.id.favorite_layout).performClick();
		VisitorFavorite favorite = Robolectric
				.buildActivity(VisitorFavorite.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = favorite.findViewById(R.id.listview);
		backend.await(() -> list.getAdapter().getCount() == 2);
		// Row 0 is guide 3, the first one added; dropping it leaves "5".
		tapHeart(list, 0);
		backend.await(() -> favourites().equals("5"));
		// bound again, the dropped guide shows an empty heart that takes it back
		View dropped = list.getAdapter().getView(0, null, list).findViewById(R.id.looking_gudie_love);
		assertEquals(R.drawable.guide_if_love, boundHeart(dropped));
		dropped.performClick();
		// Taking guide 3 back appends it, so the order becomes "5 3".
		backend.await(() -> favourites().equals("5 3"));
	}

	/**
	 * On a list whose first two guides are no favourites: taps the first one's heart, binds its row
	 * view to the second guide, as scrolling does, and taps there, then taps again back on the first.
	 */
	private void tapAcrossAReusedRow(ListView list, String before, String first, String second) {
		// Worked with before "", first "2" and second "3": the first tap gives "2", the tap on the
		// reused row gives "2 3", and tapping row 0 again removes 2 and leaves "3".
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.looking_gudie_love).performClick();
		backend.await(() -> favourites().equals((before + " " + first).trim()));
		// Passing row as convertView rebinds the same view to position 1.
		View other = list.getAdapter().getView(1, row, list).findViewById(R.id.looking_gudie_love);
		// The row must show the empty heart of its new guide, not the filled one left from the
		// first guide.
		assertEquals(R.drawable.guide_if_love, boundHeart(other));
		other.performClick();
		backend.await(() -> favourites().equals((before + " " + first + " " + second).trim()));
		// The row is bound back to position 0, so this tap must remove the first guide.
		list.getAdapter().getView(0, row, list).findViewById(R.id.looking_gudie_love).performClick();
		backend.await(() -> favourites().equals((before + " " + second).trim()));
	}

	@Test
	public void aReusedRowShowsAndTogglesTheHeartOfItsNewGuide() {
		backend.loginAs("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.linear2).performClick();
		ShadowLooper.idleMainLooper();
		ListView home = main.findViewById(R.id.main_list_guide);
		backend.await(() -> home.getAdapter().getCount() == 2);
		// Afterwards only guide 3 is a favourite.
		tapAcrossAReusedRow(home, "", "2", "3");

		SearchGuideActivity search = Robolectric.buildActivity(SearchGuideActivity.class).setup().get();
		((EditText) search.findViewById(R.id.searchguide_info)).setText("东京");
		search.findViewById(R.id.title1).performClick();
		ListView found = search.findViewById(R.id.search_guide_listview);
		backend.await(() -> found.getAdapter().getCount() == 2);
		// Guide 3 remains from the home run, so the search results for 东京 (guides 2 and 7) give "3
		// 2", then "3 2 7", then "3 7".
		tapAcrossAReusedRow(found, "3", "2", "7");
	}

	@Test
	public void onlyALoggedInVisitorCanFavourite() {
		GuideDetailsActivity details = Robolectric
				.buildActivity(GuideDetailsActivity.class, new Intent().putExtra("guide_id", "2")).setup().get();
		details.findViewById(R.id.gudie_love).performClick();
		// With nobody logged in the tap is refused on the device, so the toast is there at once.
		assertEquals("您未登录", ShadowToast.getTextOfLatestToast());

		// This account sees the details page with the heart and the button row hidden, and the
		// store stays empty.
		backend.loginAs("13900000002");
		GuideDetailsActivity asGuide = Robolectric
				.buildActivity(GuideDetailsActivity.class, new Intent().putExtra("guide_id", "3")).setup().get();
		assertEquals(View.GONE, asGuide.findViewById(R.id.gudie_love).getVisibility());
		assertEquals(View.GONE, asGuide.findViewById(R.id.guide_relative_button).getVisibility());
		assertEquals("", favourites());
	}
}
