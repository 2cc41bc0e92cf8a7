package com.sylaza.ixnovio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ixnovio.ui.views.pulltorefresh.PullToRefreshListView;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.ProductItemBean;
import com.sylaza.ixnovio.fragments.FragmentTab2;

/** J13 product list, J14 product detail, J15 estimate earnings, J16 a product's investment records. */
public class ProductTest extends AppTestBase {

	@Before
	public void loggedOut() {
		// Session, review mode and term filter are static and carry over between tests. Resetting
		// the filter to -1 keeps an earlier test's pick from leaking in.
		UserSession.clearSession();
		MainActivity.reviewMode = false;
		FragmentTab2.investTermType = -1;
	}

	/** Opens tab 2 of the main screen and waits for its first page. */
	static MainActivity tab2() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_tab2).performClick();
		waitFor(() -> count(main) > 0);
		return main;
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.ptr_listview)).getRefreshableView();
	}

	static int count(Activity a) {
		// Before tab 2 has built its list the view is missing. Returning 0 lets a wait keep
		// polling instead of failing.
		return a.findViewById(R.id.ptr_listview) == null ? 0 : list(a).getAdapter().getCount();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The row at this position, scrolled into view. */
	static View row(ListView lv, int pos) {
		lv.setSelection(pos);
		idle(100);
		// Child indices count from the first visible row, not from the adapter.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	static int pos(ListView lv, String productName) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((ProductItemBean) lv.getAdapter().getItem(i)).getProductName().equals(productName)) return i;
		throw new AssertionError(productName + " not listed");
	}

	static void tap(ListView lv, int pos) {
		lv.performItemClick(row(lv, pos), pos, lv.getItemIdAtPosition(pos));
	}

	static void pullDown(Activity a) {
		View v = a.findViewById(R.id.ptr_listview);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		// A down at y 5 and an up at 400, with no move between, is enough here to trigger a
		// refresh.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** The product detail screen as a tap on the named product of tab 2 opens it, loaded. */
	static HTraderProductInfoActivity detail(MainActivity main, String productName) {
		// The detail shows a loading dialog. Waiting for a dialog newer than this one to close
		// means the detail's data has arrived.
		Dialog before = ShadowDialog.getLatestDialog();
		tap(list(main), pos(list(main), productName));
		HTraderProductInfoActivity d = next(main, HTraderProductInfoActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());// detail loaded
		return d;
	}

	@Test
	public void productListLoadsMoreFiltersByTermAndRefreshes() throws Exception {
		for (int i = 1; i <= 5; i++) server.product("稳盈宝新" + i + "期", 2, 2, 60, "8.00", 100000, 100000, 0, "50000.00");
		MainActivity main = tab2();
		ListView lv = list(main);
		// The first page holds 10 rows, and the first row's head is the group title.
		assertEquals(10, count(main));
		assertEquals("最新热销", text(row(lv, 0), R.id.tv_title));

		row(lv, 9);// the last row comes into view: the next page is loaded
		waitFor(() -> count(main) == 12);
		View repaid = row(lv, 10);
		assertEquals("稳盈宝第1期", text(repaid, R.id.tv_product_name));
		assertEquals("已回款完成", text(repaid, R.id.tv_title));

		// the group head of a repaid product opens the repaid list; back returns to tab 2
		repaid.findViewById(R.id.ly_product).performClick();
		HTraderProductListActivity more = next(main, HTraderProductListActivity.class);
		waitFor(() -> count(more) == 1);
		assertEquals("已回款产品", text(more.getWindow().getDecorView(), R.id.tv_title_text));
		assertEquals("稳盈宝第1期", text(row(list(more), 0), R.id.tv_product_name));
		tap(list(more), 0);
		assertEquals("稳盈宝第1期", ((ProductItemBean) shadowOf(more).getNextStartedActivity()
				.getSerializableExtra("ProductItemBean")).getProductName());
		more.findViewById(R.id.btn_left).performClick();
		Intent back = shadowOf(more).getNextStartedActivity();
		// Back from the repaid list starts the main screen with IntentFlag 200.
		assertEquals(200, back.getIntExtra("IntentFlag", 0));

		// term filter "30天内": only 30-day products
		main.findViewById(R.id.licai_btn2).performClick();
		ListView terms = main.findViewById(R.id.lv_cp_term);
		assertTrue(terms.isShown());
		// Position 1 of the term list is 30天内. Picking it closes the list and puts the term on the
		// button.
		tap(terms, 1);
		waitFor(() -> count(main) == 2);
		assertEquals("30天内", text(main.getWindow().getDecorView(), R.id.licai_btn2));
		assertFalse(terms.isShown());
		assertEquals("新手专享1号", text(row(lv, 0), R.id.tv_product_name));
		assertEquals("稳盈宝第1期", text(row(lv, 1), R.id.tv_product_name));

		// a term with no product shows the empty view; pull to refresh brings in a new one
		main.findViewById(R.id.licai_btn2).performClick();
		// Position 4 has no product until the 200-day one is added.
		tap(terms, 4);
		waitFor(() -> count(main) == 0);
		assertTrue(main.findViewById(R.id.rly_empty).isShown());
		server.product("半年盈200天", 2, 2, 200, "9.50", 100000, 100000, 0, "50000.00");
		pullDown(main);
		waitFor(() -> count(main) == 1);
		assertFalse(main.findViewById(R.id.rly_empty).isShown());
		assertEquals("半年盈200天", text(row(lv, 0), R.id.tv_product_name));
	}

	@Test
	public void productDetailShowsFiguresAndStateGatesBuy() throws Exception {
		server.product("稳盈宝60天", 2, 2, 60, "8", 100000, 100000, 0, "50000.00");// a whole-number rate
		MainActivity main = tab2();
		HTraderProductInfoActivity d = detail(main, "稳盈宝90天");
		View v = d.getWindow().getDecorView();
		assertEquals("稳盈宝90天", text(v, R.id.tv_title_text));
		assertEquals("¥ 50.00", text(v, R.id.tv_cp_amount));
		assertEquals("36%", text(v, R.id.tv_cp_progress));
		assertEquals("32.00", text(v, R.id.tv_cp_availamount));
		assertEquals("申购中", text(v, R.id.tv_cp_state));
		assertEquals("8.50%", text(v, R.id.tv_cp_rate));
		assertEquals("90天", text(v, R.id.tv_cp_term));
		assertEquals("100.00", text(v, R.id.tv_cp_baseamount));
		assertEquals("35人已投标", text(v, R.id.tv_cp_record_num));
		assertEquals("风控措施：多重风控审核。", text(v, R.id.jtv_cp_fkcs));
		assertTrue(d.findViewById(R.id.btn_cp_buy).isEnabled());
		boolean shown = d.findViewById(R.id.lly_secure).isShown();
		d.findViewById(R.id.btn_cp_secure).performClick();
		assertEquals(!shown, d.findViewById(R.id.lly_secure).isShown());

		// opened with the product id only (as a push does): the figures come from the server; sold out = no buying
		ProductItemBean soldOut = new ProductItemBean();
		soldOut.setProductId("5");
		HTraderProductInfoActivity s = start(HTraderProductInfoActivity.class,
				new Intent().putExtra("ProductItemBean", soldOut));
		waitFor(() -> text(s.getWindow().getDecorView(), R.id.tv_cp_state).equals("售罄"));
		assertEquals("60人已投标", text(s.getWindow().getDecorView(), R.id.tv_cp_record_num));
		assertFalse(s.findViewById(R.id.btn_cp_buy).isEnabled());
		// A whole-number rate keeps no decimals: 8 shows as 8%, while 8.50 keeps both places.
		assertEquals("8%", text(detail(main, "稳盈宝60天").getWindow().getDecorView(), R.id.tv_cp_rate));
	}

	@Test
	public void estimateEarnings() {
		HTraderProductInfoActivity d = detail(tab2(), "稳盈宝90天");
		d.findViewById(R.id.btn_cp_compute).performClick();
		HTraderProductComputeIncome c = next(d, HTraderProductComputeIncome.class);
		View v = c.getWindow().getDecorView();
		assertEquals("稳盈宝90天", text(v, R.id.tv_earning_name));
		// The financing amount caps a purchase; 600000 below is over it.
		assertEquals("500000.00", text(v, R.id.tv_earning_amount));
		assertEquals("90天", text(v, R.id.tv_earning_term));
		EditText amount = c.findViewById(R.id.et_amount);
		View compute = c.findViewById(R.id.btn_compute);
		assertFalse(compute.isEnabled());

		amount.setText("10000");
		assertTrue(compute.isEnabled());
		compute.performClick();// 10000 × 8.50% × 90 / 365
		// 10000 × 0.085 = 850; × 90 = 76500; / 365 = 209.589…, shown to two places as 209.59.
		assertEquals("209.59", text(v, R.id.tv_earning_product));

		amount.setText("600000");
		compute.performClick();
		assertEquals("购买金额不能大于融资金额", ShadowToast.getTextOfLatestToast());
		// A leading point or a lone point is refused, and an empty field disables the button.
		amount.setText(".5");
		compute.performClick();
		assertEquals("购买金额输入有误", ShadowToast.getTextOfLatestToast());
		amount.setText(".");
		compute.performClick();
		assertEquals("购买金额输入有误", ShadowToast.getTextOfLatestToast());
		amount.setText("");
		assertFalse(compute.isEnabled());
	}

	@Test
	public void investmentRecordsPageThroughOrders() throws Exception {
		String userId = server.user("13800000000").userId;
		// Orders go through the server's own endpoint, in amounts from 100 to 1100 in steps of
		// 100.
		for (int i = 1; i <= 11; i++)
			try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/service/product/buyProduct.do?productId=2&productOrderAmount="
					+ (100 * i) + "&userId=" + userId).openStream()) {
				in.readAllBytes();
			}
		HTraderProductInfoActivity d = detail(tab2(), "稳盈宝90天");
		// The 11 orders add to the 35 bids the detail test sees: 35 + 11 = 46.
		assertEquals("46人已投标", text(d.getWindow().getDecorView(), R.id.tv_cp_record_num));
		d.findViewById(R.id.btn_cp_record).performClick();
		HTraderProductRecordActivity r = next(d, HTraderProductRecordActivity.class);
		waitFor(() -> count(r) == 10);
		View first = row(list(r), 0);
		assertEquals("测***", text(first, R.id.tv_nickname));
		// Newest first: the last order, 1100.00, leads, and the first, 100.00, arrives on page
		// two.
		assertEquals("1100.00", text(first, R.id.tv_amount));
		row(list(r), 9);// the last row comes into view: the next page is loaded
		waitFor(() -> count(r) == 11);
		assertEquals("100.00", text(row(list(r), 10), R.id.tv_amount));
	}
}
