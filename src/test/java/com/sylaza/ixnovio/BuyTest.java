package com.sylaza.ixnovio;

import static com.sylaza.ixnovio.ProductTest.detail;
import static com.sylaza.ixnovio.ProductTest.tab2;
import static com.sylaza.ixnovio.ProductTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.fragments.FragmentTab2;
import com.sylaza.ixnovio.views.HInputMenu;

/** J17 buying a product: steps 1-3, the checks of steps 1 and 2, the server's refusals, maintenance. */
public class BuyTest extends AppTestBase {

	/**
	 * Phone used both to log in and to look up the server's user record, whose balance and state
	 * the tests read and set.
	 */
	static final String PHONE = "13800000000";

	/**
	 * Static state outlives a test, so session, review mode and the tab-2 term filter are reset
	 * before each one.
	 */
	@Before
	public void loggedOut() {
		UserSession.clearSession();
		MainActivity.reviewMode = false;
		FragmentTab2.investTermType = -1;
	}

	/** Taps a button that starts its next screen after a request, and opens that screen. */
	static <T extends Activity> T clickThrough(Activity from, int buttonId, Class<T> expected) {
		from.findViewById(buttonId).performClick();
		// Peek leaves the intent queued, so next() can still take it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, expected);
	}

	static void type(Activity a, int inputMenuId, String text) {
		((HInputMenu) a.findViewById(inputMenuId)).setText(text);
	}

	/**
	 * Returns the latest toast, which is an earlier one if this click shows none.
	 */
	static String toastAfter(View button) {
		button.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loggedInUserBuysThroughThreeSteps() {
		MainActivity main = tab2();
		HTraderProductInfoActivity d = detail(main, "稳盈宝90天");
		d.findViewById(R.id.btn_cp_buy).performClick();
		// This tap starts only the login screen, with no request, so no wait is needed.
		next(d, HUserLoginActivity.class);// logged out: sent to log in first
		login(PHONE);

		// After login the same button goes through to step 1.
		HTraderProductPay1Activity p1 = clickThrough(d, R.id.btn_cp_buy, HTraderProductPay1Activity.class);
		assertEquals("可用余额:10000.00元", text(p1.getWindow().getDecorView(), R.id.tv_balance));
		assertEquals("剩余可投:320000.00元", text(p1.getWindow().getDecorView(), R.id.tv_remain));
		type(p1, R.id.him_amount, "1000");
		HTraderProductPay2Activity p2 = clickThrough(p1, R.id.btn_next, HTraderProductPay2Activity.class);
		assertEquals("1000元", text(p2.getWindow().getDecorView(), R.id.tv_pay_amount));
		type(p2, R.id.him_pay_pwd, "123456");
		HTraderProductPay3Activity p3 = clickThrough(p2, R.id.btn_pay, HTraderProductPay3Activity.class);

		View v = p3.getWindow().getDecorView();
		assertEquals("稳盈宝90天", text(v, R.id.tv_product_name));
		assertEquals("1000.00", text(v, R.id.tv_product_amount));
		assertEquals("90天", text(v, R.id.tv_product_term));
		assertFalse(text(v, R.id.tv_product_num).isEmpty());
		// Server balance 10000.00 less the 1000 bought gives 9000.00.
		assertEquals(new BigDecimal("9000.00"), server.user(PHONE).balance);
		p3.findViewById(R.id.btn_left).performClick();// back to the account tab
		assertEquals(1, shadowOf(p3).getNextStartedActivity().getIntExtra("IntentFlag", 0));

		// the product now has 1000 less to sell and one more buyer
		HTraderProductInfoActivity again = detail(tab2(), "稳盈宝90天");
		// Remaining 320000.00 less 1000 is 319000, shown in units of 10 000 as 31.90.
		assertEquals("31.90", text(again.getWindow().getDecorView(), R.id.tv_cp_availamount));
		assertEquals("36人已投标", text(again.getWindow().getDecorView(), R.id.tv_cp_record_num));
	}

	@Test
	public void stepsRefuseWrongAmountsPasswordsAndFrozenAccount() throws Exception {
		// 60000.00 lets 55000 get past the balance check to the upper-limit check, while 70000 is
		// still over it.
		server.user(PHONE).balance = new BigDecimal("60000.00");
		login(PHONE);
		HTraderProductInfoActivity d0 = detail(tab2(), "稳盈宝90天");
		d0.findViewById(R.id.btn_cp_buy).performClick();
		waitFor(() -> shadowOf(d0).peekNextStartedActivity() != null);
		// Built through a controller so the screen can be paused and resumed below.
		ActivityController<HTraderProductPay1Activity> c = Robolectric.buildActivity(HTraderProductPay1Activity.class,
				shadowOf(d0).getNextStartedActivity()).setup();
		HTraderProductPay1Activity p1 = settle(c.get());
		View next = p1.findViewById(R.id.btn_next);
		assertEquals("请输入购买金额", toastAfter(next));
		type(p1, R.id.him_amount, ".");// a lone point is no amount, also when the screen comes back
		assertEquals("请输入购买金额", toastAfter(next));
		c.pause().resume();
		assertTrue(next.isShown());
		type(p1, R.id.him_amount, "50");
		assertEquals("购买金额不能低于单笔投资额下限", toastAfter(next));
		type(p1, R.id.him_amount, "55000");
		assertEquals("购买金额不能高于单笔投资额上限", toastAfter(next));
		type(p1, R.id.him_amount, "70000");// more than the balance: the top-up panel replaces the next button
		assertFalse(next.isShown());
		assertTrue(p1.findViewById(R.id.btn_reacharge).isShown());
		assertEquals("当前余额不足，请去充值", toastAfter(next));
		server.maintenance = true;// under maintenance: the notice, no top-up screen
		p1.findViewById(R.id.btn_reacharge).performClick();
		// The maintenance answer sets reviewMode, so the dialog is up once it flips.
		waitFor(() -> MainActivity.reviewMode);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("系统升级维护中，请稍后再试"));
		ShadowDialog.getLatestDialog().dismiss();
		// get consumes the intent, so the later peek waits for a new one.
		assertNull(shadowOf(p1).getNextStartedActivity());
		server.maintenance = false;
		p1.findViewById(R.id.btn_reacharge).performClick();// one bound card: its top-up screen
		waitFor(() -> shadowOf(p1).peekNextStartedActivity() != null);
		Intent topUp = shadowOf(p1).getNextStartedActivity();
		assertEquals(HTraderRechargeActivity.class.getName(), topUp.getComponent().getClassName());
		assertEquals("中国工商银行", topUp.getStringExtra("bankName"));
		type(p1, R.id.him_amount, "1000");
		((CheckBox) p1.findViewById(R.id.cb_protocol)).setChecked(false);// the agreement must be accepted
		assertFalse(next.isEnabled());
		((CheckBox) p1.findViewById(R.id.cb_protocol)).setChecked(true);

		server.user(PHONE).state = 1;// frozen by the server: the call-us dialog
		next.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("冻结"));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("账户已冻结，请联系客服"));
		ShadowDialog.getLatestDialog().dismiss();
		// Back to a state the server lets buy, so step 2 can be reached.
		server.user(PHONE).state = 3;

		HTraderProductPay2Activity p2 = clickThrough(p1, R.id.btn_next, HTraderProductPay2Activity.class);
		View pay = p2.findViewById(R.id.btn_pay);
		assertEquals("请输入支付密码", toastAfter(pay));
		type(p2, R.id.him_pay_pwd, "123");
		assertEquals("支付密码长度为6位", toastAfter(pay));
		// Neither refused payment touched the balance.
		assertEquals(new BigDecimal("60000.00"), server.user(PHONE).balance);

		// a new-user product is sold once per user
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/service/product/buyProduct.do?productId=1&productOrderAmount=100&userId="
				+ server.user(PHONE).userId).openStream()) {
			// Reading the whole answer makes the purchase finish before the app asks.
			in.readAllBytes();
		}
		HTraderProductInfoActivity d = detail(tab2(), "新手专享1号");
		d.findViewById(R.id.btn_cp_buy).performClick();
		// A fixed wait, as the check is that no screen starts at all.
		idle(500);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新手标产品只允许购买一次"));
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void maintenanceBlocksBuyingAndDisablesTheButton() {
		login(PHONE);
		HTraderProductInfoActivity d = detail(tab2(), "稳盈宝90天");
		server.maintenance = true;
		d.findViewById(R.id.btn_cp_buy).performClick();
		waitFor(() -> MainActivity.reviewMode);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("系统升级维护中，请稍后再试"));
		idle(500);
		assertNull(shadowOf(d).getNextStartedActivity());

		// A new detail screen opened while maintenance is still on shows the buy button disabled.
		HTraderProductInfoActivity again = start(HTraderProductInfoActivity.class, new Intent(d.getIntent()));
		assertFalse(again.findViewById(R.id.btn_cp_buy).isEnabled());
	}
}
