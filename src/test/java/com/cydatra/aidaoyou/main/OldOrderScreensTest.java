/*
 * Checks where each button on the older order screens leads, under Robolectric, with BackendRule
 * serving the data. The start helper builds an activity through its whole setup lifecycle, and
 * next (from GoTravelingTest) takes the activity the previous screen launched. Every follow-on
 * screen is therefore reached by clicking on the screen before it. The two guide tests log in
 * first, so the guide order list and the car-hire kinds load from the backend before the
 * assertions run.
 */
package com.cydatra.aidaoyou.main;

import static com.cydatra.aidaoyou.main.GoTravelingTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.user.GuideOrdersActivity;
import com.cydatra.aidaoyou.user.OrderCancelWriteActivity;
import com.cydatra.aidaoyou.view.ZucheFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class OldOrderScreensTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * setup() runs create, start, post-create, resume and makes the activity visible, so views can
	 * be found and clicked straight away.
	 */
	private static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	@Test
	public void visitorOrderScreensLeadOn() {
		DingdanWangchengYoukeChanping done = start(DingdanWangchengYoukeChanping.class);
		// The comment button opens the review screen, and that screen's left button closes it
		// again.
		done.findViewById(R.id.comment_btn).performClick();
		YoukeChanpingPingjia review = next(done, YoukeChanpingPingjia.class);
		review.findViewById(R.id.youke_chanping_pingjia_btn_left).performClick();
		assertTrue(review.isFinishing());

		DingdanWeifukuanYoukeChanping unpaid = start(DingdanWeifukuanYoukeChanping.class);
		// The no and ok buttons both start screens from the same unpaid activity, so each next
		// call right after its click picks up that click's screen.
		unpaid.findViewById(R.id.dingdan_weifukuan_btn_no).performClick();
		next(unpaid, OrderCancelWriteActivity.class);
		unpaid.findViewById(R.id.dingdan_weifukuan_btn_ok).performClick();
		next(unpaid, DingdanWeifukuanYoukeChanpingQueding.class);

		DingdanYijuehuiYoukeChanping refused = start(DingdanYijuehuiYoukeChanping.class);
		refused.findViewById(R.id.dingdan_yijujue_left).performClick();
		assertTrue(refused.isFinishing());

		TouistMuShouchangChanping collected = start(TouistMuShouchangChanping.class);
		collected.findViewById(R.id.shouchang_chanping_rela2).performClick();
		next(collected, ChanpingXiangqing.class);
	}

	@Test
	public void guideOrdersAndCarHire() {
		backend.loginAs("13900000002");
		GuideOrdersActivity orders = start(GuideOrdersActivity.class);
		// The list is looked up again on every poll, and the condition holds only once exactly one
		// order row for this guide has been laid out.
		backend.await(() -> orders.findViewById(R.id.listview) != null
				&& ((ListView) orders.findViewById(R.id.listview)).getChildCount() == 1);

		YoukeDingdanWanchengYemian confirm = start(YoukeDingdanWanchengYemian.class);
		confirm.findViewById(R.id.zuchefuwu_rlet).performClick();
		ZucheFragmentActivity cars = next(confirm, ZucheFragmentActivity.class);
		AdapterView<?> kinds = (AdapterView<?>) cars.findViewById(R.id.go_zuche_text_hor_list);
		// The kinds load after the screen opens, so the test waits for the adapter to hold all
		// three rather than checking at once.
		backend.await(() -> kinds.getAdapter().getCount() == 3);
	}

	@Test
	public void guideOrdersShowOneListAfterRecreation() {
		backend.loginAs("13900000002");
		// The controller is kept, not just the activity, because recreate() needs it to rebuild
		// the screen the way a configuration change does.
		ActivityController<GuideOrdersActivity> orders = Robolectric.buildActivity(GuideOrdersActivity.class).setup();
		// Switching to the youke_dingdan_quxiao tab before recreating tests restored state:
		// afterwards exactly one child of the container may be visible, not the restored tab plus
		// the default one.
		orders.get().findViewById(R.id.youke_dingdan_quxiao).performClick();
		orders.recreate();
		ViewGroup lists = orders.get().findViewById(R.id.youke_dingdan_frament);
		int shown = 0;
		for (int i = 0; i < lists.getChildCount(); i++) {
			if (lists.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
		}
		assertEquals(1, shown);
	}
}
