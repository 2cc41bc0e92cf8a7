package com.sylaza.ixnovio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.TraderItemBean;
import com.sylaza.ixnovio.net.ApiClient;
import com.sylaza.ixnovio.views.HInputMenu;
import com.sylaza.ixnovio.views.HSmsLayout;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshListView;
import com.yintong.pay.utils.MobileSecurePayer;

import java.math.BigDecimal;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account tab jobs: overview, recharge, withdrawal, investments, history, bills, points, bank cards (J18-J24, J37, J38, U1, U2). */
public class AccountTest extends AppTestBase {

	/**
	 * The user in every test; the server starts it at 10000.00 with a card ending 4567.
	 */
	private static final String PHONE = "13800000000";
	/**
	 * Set before a payment to get a paid reply; when unset, these flows end cancelled.
	 */
	private static final String PAID = "{\"respCode\":\"0000\",\"respDesc\":\"支付成功\"}";

	/** Opens the account tab of the main screen (after login). */
	private MainActivity accountTab() {
		// Cleared before building so every test starts in the same mode.
		MainActivity.reviewMode = false;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.rb_tab3)).setChecked(true);
		// The balance text appearing means the account request has finished and the totals are
		// filled.
		waitFor(() -> text(main, R.id.tv_balance).equals(balance().toPlainString()));
		return main;
	}

	private BigDecimal balance() {
		// setScale(2) matches the two-decimal text on screen, e.g. 10000 to 10000.00, and throws
		// if the balance ever holds more decimals.
		return server.user(PHONE).balance.setScale(2);
	}

	private static void menu(MainActivity main, int position) {
		GridView grid = main.findViewById(R.id.gv_gridview);
		// Clicks with the child view as a tap would: 0 recharge, or card management when no card
		// is bound, 1 withdrawal, 2 investments, 3 bill, 4 points.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** Waits until the given screen is the last one started and starts it. */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		waitFor(() -> {
			// peek leaves the intent queued so next() can take it.
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(cls.getName());
		});
		return next(from, cls);
	}

	/** Waits until the screen's tasks are done, as they are when a user has typed (a tap during a start-up check loses its task). */
	private static void settled(Activity a) {
		waitFor(() -> {
			try {
				// Reads the private current task by reflection; null means nothing runs. Renaming
				// taskExecutor or current breaks this.
				java.lang.reflect.Field f = com.ixnovio.library.activity.DBaseActivity.class.getDeclaredField("taskExecutor");
				f.setAccessible(true);
				java.lang.reflect.Field current = f.getType().getDeclaredField("current");
				current.setAccessible(true);
				return current.get(f.get(a)) == null;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		// A short idle lets finish callbacks posted to the main looper run.
		idle(10);
	}

	private static void tap(ListView list, int position) {
		// Clicking before the row exists would hit nothing.
		waitFor(() -> list.getAdapter().getCount() > position);
		list.performItemClick(null, position, position);
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static void input(Activity a, int id, String text) {
		((HInputMenu) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		TextView v = a.findViewById(id);
		// A missing view reads as "", so waits keep polling rather than fail.
		return v == null ? "" : v.getText().toString();
	}

	private static void sms(HTraderWithdrawal2Activity a, String code) {
		((HSmsLayout) a.findViewById(R.id.hsms_view)).getEditText().setText(code);
	}

	private static void waitToast(String text) {
		// Only the latest toast counts; a later one hides an earlier one from this wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Sends a request to the stand-in server through the app's own client (with the logged-in user's common parameters). */
	private String post(String path, String... kv) throws Exception {
		HashMap<String, String> p = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return String.valueOf(new ApiClient().post("http://127.0.0.1:" + server.port() + "/hl-service/" + path, p));
	}

	@Test
	public void overviewShowsAccountTotals() throws Exception {
		server.user(PHONE).points = 120;
		login(PHONE);
		post("product/buyProduct.do", "productId", "2", "productOrderAmount", "500");
		post("product/buyProduct.do", "productId", "4", "productOrderAmount", "3650");
		server.product("4").put("productValueDate", "2000-01-01"); // accruing: 11% a year earns 1.10 a day
		server.repay("2"); // 500 back with 8.5% for 90 days
		MainActivity main = accountTab();
		// Balance 10000.00 − 500 − 3650 + repaid 500 + 500 × 8.5% × 90 / 365 (10.48) = 6360.48;
		// total 6360.48 + 3650.00 = 10010.48.
		assertEquals("¥ 10010.48", text(main, R.id.tv_amount));
		assertEquals("3650.00", text(main, R.id.tv_finance));
		assertEquals("6360.48", text(main, R.id.tv_balance));
		// 3650 × 11% / 365 = 1.10.
		assertEquals("1.10", text(main, R.id.tv_yesterday));
		// Only the repaid interest counts as earned; accruing interest on 3650 does not.
		assertEquals("10.48", text(main, R.id.tv_all));
		// 3650 × 11% = 401.50 expected over the year.
		assertEquals("401.50", text(main, R.id.tv_yqsy));
		assertEquals("120分", text(main, R.id.tv_jifen));
		assertTrue(texts(main).contains("充值 | 提现 | 我的投资 | 账单 | 积分"));
	}

	@Test
	public void rechargePaidGrowsBalance() throws Exception {
		login(PHONE);
		MainActivity main = accountTab();
		menu(main, 0);
		HTraderRechargeActivity r = open(main, HTraderRechargeActivity.class);
		// The button reads 下一步 once the start-up checks are done.
		waitFor(() -> text(r, R.id.btn_complete).equals("下一步"));
		input(r, R.id.him_recharge_amount, "100");
		input(r, R.id.him_pay_pwd, "123456");
		// Set before the click so the payment returns paid.
		PayecoPluginLoadingActivity.setNextResponse(PAID);
		settled(r);
		r.findViewById(R.id.btn_complete).performClick();
		open(r, PayecoPluginLoadingActivity.class);
		HTraderResultActivity result = open(r, HTraderResultActivity.class);
		assertTrue(texts(result).contains("充值成功 | 充值金额 | 100元"));
		// One recharge is pending and is notified as paid; only then does the balance reach
		// 10100.00.
		assertEquals(1, server.notifyRecharges(true));
		assertEquals("10100.00", balance().toPlainString());
	}

	@Test
	public void rechargeUnpaidAddsNothingAndChecksInput() throws Exception {
		login(PHONE);
		MainActivity main = accountTab();
		menu(main, 0);
		HTraderRechargeActivity r = open(main, HTraderRechargeActivity.class);
		waitFor(() -> text(r, R.id.btn_complete).equals("下一步"));
		// 49 is below the 50.00 minimum; the check runs before any request.
		input(r, R.id.him_recharge_amount, "49");
		input(r, R.id.him_pay_pwd, "123456");
		r.findViewById(R.id.btn_complete).performClick();
		assertEquals("充值金额最小为50.00元", ShadowToast.getTextOfLatestToast());
		input(r, R.id.him_recharge_amount, "100");
		// The pay password must be exactly 6 characters.
		input(r, R.id.him_pay_pwd, "123");
		r.findViewById(R.id.btn_complete).performClick();
		assertEquals("支付密码长度为6位", ShadowToast.getTextOfLatestToast());
		input(r, R.id.him_pay_pwd, "123456");
		settled(r);
		r.findViewById(R.id.btn_complete).performClick();
		open(r, PayecoPluginLoadingActivity.class);
		waitToast("您已取消支付操作");
		// A cancelled payment opens no result screen.
		assertNull(shadowOf(r).getNextStartedActivity());
		// Settling the pending recharge as unpaid leaves the balance at 10000.00.
		server.notifyRecharges(false);
		assertEquals("10000.00", balance().toPlainString());
	}

	@Test
	public void bankMaintenanceLocksRecharge() {
		login(PHONE);
		// A comma list of bank codes under maintenance; the user's card bank is in it, so recharge
		// locks.
		server.maintenanceBanks = "CCB,ICBC";
		HTraderRechargeActivity r = start(HTraderRechargeActivity.class, new Intent());
		waitFor(() -> r.findViewById(R.id.contentsystemupdate).getVisibility() == View.VISIBLE);
		assertFalse(r.findViewById(R.id.btn_complete).isEnabled());
		assertEquals("派派正与银行握手中", text(r, R.id.btn_complete));
		assertEquals("银行系统维护中，请稍后再试", text(r, R.id.messagecontent));
	}

	@Test
	public void withdrawInTwoSteps() {
		login(PHONE);
		// Reset every test; the start-up check clears it while the server is in maintenance.
		HTraderWithdrawal1Activity.withdrawalAllowed = true;
		server.maintenance = true;// an upgrade window, over before this withdrawal
		start(HTraderWithdrawal1Activity.class, new Intent());
		// The flag dropping proves the maintenance check ran.
		waitFor(() -> !HTraderWithdrawal1Activity.withdrawalAllowed);
		server.maintenance = false;
		MainActivity main = accountTab();
		menu(main, 1);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// Built from the started intent so newIntent can later deliver the chosen city to the same
		// screen.
		ActivityController<HTraderWithdrawal1Activity> c = Robolectric.buildActivity(HTraderWithdrawal1Activity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		HTraderWithdrawal1Activity w1 = c.get();
		w1.findViewById(R.id.rly_province_city).performClick();
		HProvinceListActivity provinces = open(w1, HProvinceListActivity.class);
		// Third province, second city: 广东 then 深圳.
		tap(provinces.findViewById(R.id.ptr_list), 2);
		HProvinceCityListActivity cities = open(provinces, HProvinceCityListActivity.class);
		tap(cities.findViewById(R.id.ptr_list), 1);
		// The city list answers by starting the first step again; newIntent hands that back to
		// this screen.
		c.newIntent(shadowOf(cities).getNextStartedActivity());
		assertEquals("广东深圳", text(w1, R.id.tv_province_city));
		input(w1, R.id.him_recharge_amount, "1000");
		input(w1, R.id.him_pay_pwd, "123456");
		settled(w1);
		w1.findViewById(R.id.btn_next).performClick();
		HTraderWithdrawal2Activity w2 = open(w1, HTraderWithdrawal2Activity.class);
		assertFalse(w2.isFinishing());
		sms(w2, server.lastSmsCode(PHONE));
		w2.findViewById(R.id.btn_complete).performClick();
		HTraderResultActivity result = open(w2, HTraderResultActivity.class);
		assertTrue(texts(result).contains("提现金额 | 1000.00元"));
		// 10000.00 − 1000.00.
		assertEquals("9000.00", balance().toPlainString());
		// Province and city are stored under the card number as name#id#name#id#.
		assertTrue(UserSession.readStoredValue(UserSession.getBankcardNo()).startsWith("广东#440000#深圳#440300#"));
	}

	@Test
	public void withdrawRefusesAmountAboveBalanceAndBadInput() {
		login(PHONE);
		HTraderWithdrawal1Activity.withdrawalAllowed = true;
		MainActivity main = accountTab();
		menu(main, 1);
		HTraderWithdrawal1Activity w1 = open(main, HTraderWithdrawal1Activity.class);
		waitFor(() -> w1.findViewById(R.id.btn_next).isEnabled());
		// One cent above the 10000.00 balance disables Next; 1000 enables it again.
		input(w1, R.id.him_recharge_amount, "10000.01");
		assertFalse(w1.findViewById(R.id.btn_next).isEnabled());
		input(w1, R.id.him_recharge_amount, "1000");
		assertTrue(w1.findViewById(R.id.btn_next).isEnabled());
		input(w1, R.id.him_pay_pwd, "123456");
		w1.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择发卡城市", ShadowToast.getTextOfLatestToast());
		// The amount is checked before the city: "." alone counts as no amount.
		input(w1, R.id.him_recharge_amount, ".");
		w1.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		// Step two opened directly with the extras the first step passes on.
		Intent step2 = new Intent().putExtra("TraderAmount", "1000").putExtra("provinceName", "广东").putExtra("cityName", "深圳");
		HTraderWithdrawal2Activity w2 = start(HTraderWithdrawal2Activity.class, step2);
		// Five digits fail locally; six wrong digits reach the server.
		sms(w2, "12345");
		w2.findViewById(R.id.btn_complete).performClick();
		assertEquals("短信验证码长度为6位", ShadowToast.getTextOfLatestToast());
		sms(w2, "000000");
		w2.findViewById(R.id.btn_complete).performClick();
		waitToast("短信验证码错误");
		// Nothing was withdrawn by the refused attempts.
		assertEquals("10000.00", balance().toPlainString());
	}

	@Test
	public void myInvestmentsFilterAndDetail() throws Exception {
		login(PHONE);
		post("product/buyProduct.do", "productId", "2", "productOrderAmount", "500");
		post("product/buyProduct.do", "productId", "4", "productOrderAmount", "700");
		MainActivity main = accountTab();
		menu(main, 2);
		HInvestmentListActivity inv = open(main, HInvestmentListActivity.class);
		waitFor(() -> inv.orderList.size() == 2);
		settled(inv);
		// btn2 opens the date filter; row 1 still keeps both orders.
		inv.findViewById(R.id.btn2).performClick();
		tap(inv.findViewById(R.id.lv_prodate), 1);
		waitFor(() -> inv.orderList.size() == 2);
		settled(inv);
		// btn1 opens the product popup; picking row 1 closes it and leaves only the 90-day order.
		inv.findViewById(R.id.btn1).performClick();
		assertEquals(View.VISIBLE, inv.findViewById(R.id.layout_pop).getVisibility());
		tap(inv.findViewById(R.id.lv_product), 1);
		assertEquals(View.GONE, inv.findViewById(R.id.layout_pop).getVisibility());
		waitFor(() -> inv.orderList.size() == 1);
		idle(100);
		assertTrue(texts(inv).contains("稳盈宝90天 | 500.00"));
		assertFalse(texts(inv).contains("年年丰365天"));
		list(inv, R.id.investment_list).performItemClick(null, 0, 0);
		HInvestmentDetailActivity detail = open(inv, HInvestmentDetailActivity.class);
		waitFor(() -> text(detail, R.id.cp_date).length() > 0);
		// The 500 order at 8.50% for 90 days.
		assertEquals("8.50%", text(detail, R.id.cp_profit_rate));
		assertEquals("90天", text(detail, R.id.cp_investment));
		assertEquals(View.VISIBLE, ((View) detail.findViewById(R.id.cp_end_date).getParent()).getVisibility());
		settled(inv);
		inv.productMonth = "2000-01"; // a month without orders, then a pull to refresh
		inv.onPullDownToRefresh();
		waitFor(() -> inv.orderList.isEmpty());
		// An empty month marks the list as its last page.
		assertTrue(inv.lastPage);
	}

	@Test
	public void historyFiltersAndDetails() throws Exception {
		login(PHONE);
		post("product/buyProduct.do", "productId", "2", "productOrderAmount", "500");
		post("enchash/accEnchashFirst.do", "enchashOrderAmount", "300");
		// Two-step withdrawal of 300 with the SMS code; with the purchase that makes three records
		// besides the opening recharge filtered out by type.
		post("enchash/accEnchash.do", "enchashOrderAmount", "300", "code", server.lastSmsCode(PHONE));
		MainActivity main = accountTab();
		main.findViewById(R.id.tv_history).performClick();
		HTraderHistoryListActivity h = open(main, HTraderHistoryListActivity.class);
		waitFor(() -> h.traderItems.size() == 3);
		// Row 0 is the withdrawal, row 1 the purchase.
		list(h, R.id.ptr_listview).performItemClick(null, 0, 0);
		HTraderHistoryInfoActivity withdrawal = open(h, HTraderHistoryInfoActivity.class);
		waitFor(() -> text(withdrawal, R.id.tx_order_state).equals("待处理"));
		assertEquals("中国工商银行", text(withdrawal, R.id.tx_bank_name));
		assertEquals("300.00", text(withdrawal, R.id.tx_amount));
		list(h, R.id.ptr_listview).performItemClick(null, 1, 1);
		HTraderHistoryInfoActivity purchase = open(h, HTraderHistoryInfoActivity.class);
		waitFor(() -> text(purchase, R.id.cp_profit_rate).equals("8.50%"));
		assertTrue(texts(purchase).contains("稳盈宝90天"));
		settled(h);
		((RadioButton) h.findViewById(R.id.rb_trader_income)).setChecked(true);
		// The income filter leaves one record.
		waitFor(() -> h.traderItems.size() == 1);
		settled(h);
		h.findViewById(R.id.btn_date).performClick();
		Dialog months = ShadowDialog.getLatestDialog();
		// Picking a month closes the dialog and sets recordMonth as yyyy-MM.
		tap(months.findViewById(R.id.ptr_list), 1);
		assertFalse(months.isShowing());
		waitFor(() -> h.traderItems.size() == 1 && h.recordMonth.matches("\\d{4}-\\d{2}"));
		list(h, R.id.ptr_listview).performItemClick(null, 0, 0);
		HTraderHistoryInfoActivity recharge = open(h, HTraderHistoryInfoActivity.class);
		// The remaining income record is the opening 10000.00 recharge.
		waitFor(() -> text(recharge, R.id.cz_pay_type).equals("易联支付"));
		assertEquals("成功", text(recharge, R.id.cz_order_state));
		assertEquals("10000.00", text(recharge, R.id.cz_amount));

		// A type but no order: the detail screen toasts and finishes itself.
		TraderItemBean noOrder = new TraderItemBean();
		noOrder.setAccRecordServiceType(1);
		HTraderHistoryInfoActivity missing = start(HTraderHistoryInfoActivity.class, new Intent().putExtra("TraderItemBean", noOrder));
		assertTrue(ShadowToast.showedToast("查询订单详情失败或订单不存在"));
		assertTrue(missing.isFinishing());
	}

	@Test
	public void billShowsMonthStatement() {
		login(PHONE);
		MainActivity main = accountTab();
		// yyyy-MM; the title shows it as yyyy年MM月.
		String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
		menu(main, 3);
		HWebActivity bill = open(main, HWebActivity.class);
		waitFor(() -> bill.webView != null);
		String server = "http://127.0.0.1:" + this.server.port();
		// The first load uses the hl-service path with accId and userId.
		assertTrue(shadowOf(bill.webView).getLastLoadedUrl().startsWith(server + "/hl-service/hongling/bill.html?&billType=1&billDate=" + month
				+ "&accId=" + UserSession.getAccId() + "&userId=" + UserSession.getUserId()));
		assertEquals(month.replace("-", "年") + "月", text(bill, R.id.tv_title_text));
		bill.findViewById(R.id.tv_title_text).performClick();
		// Choosing a month from the title reloads through app-service.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.ptr_list), 0);
		assertTrue(shadowOf(bill.webView).getLastLoadedUrl().startsWith(server + "/app-service/portal/bill.html?&billType=1&billDate=" + month));
		((RadioButton) bill.findViewById(R.id.rb_trader_pay)).setChecked(true);
		// The pay tab switches to billType 3 with only the year.
		assertTrue(shadowOf(bill.webView).getLastLoadedUrl().startsWith(server + "/app-service/portal/bill.html?&billType=3&billDate=" + month.substring(0, 4)));
	}

	@Test
	public void pointsOpensPointsMall() {
		login(PHONE);
		MainActivity main = accountTab();
		main.findViewById(R.id.rly_jifen).performClick();
		HWebActivity points = open(main, HWebActivity.class);
		waitFor(() -> points.webView != null);
		// The points page hides the title bar.
		assertEquals(View.GONE, points.findViewById(R.id.fl_title_bar).getVisibility());
		assertTrue(shadowOf(points.webView).getLastLoadedUrl().endsWith("plugin.php?id=tzpintegral&mod=list&catid=1&userId="
				+ UserSession.getUserId() + "&accId=" + UserSession.getAccId()));
		// the ids go out over https, from the header and from the menu's 积分 item
		assertTrue(points.getIntent().getStringExtra("url").startsWith("https://"));
		menu(main, 4);
		assertTrue(open(main, HWebActivity.class).getIntent().getStringExtra("url").startsWith("https://"));
	}

	private HUserBankCardManageActivity bankCards() {
		MainActivity.reviewMode = false;
		HUserCenterActivity centre = Robolectric.buildActivity(HUserCenterActivity.class).setup().get();
		centre.findViewById(R.id.btn_bankcard_manager).performClick();
		return open(centre, HUserBankCardManageActivity.class);
	}

	@Test
	public void bankCardsListRefreshAndUnbind() {
		login(PHONE);
		HUserBankCardManageActivity m = bankCards();
		// The number is masked to its first and last four digits.
		waitFor(() -> texts(m).contains("中国工商银行 | 6222 **** **** 4567"));
		// The unbind button stays hidden until the right button refreshes the list.
		assertEquals(View.GONE, m.findViewById(R.id.btn_bankcard_update).getVisibility());
		// Zero balance before the refresh, so unbind is offered.
		server.user(PHONE).balance = BigDecimal.ZERO;
		settled(m);
		m.findViewById(R.id.btn_right).performClick();
		waitFor(() -> m.findViewById(R.id.btn_bankcard_update).getVisibility() == View.VISIBLE);
		server.user(PHONE).balance = BigDecimal.ONE; // the server refuses this unbind
		m.findViewById(R.id.btn_bankcard_update).performClick();
		// button2 confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		waitToast("账户尚有余额或在投资产，不能解绑");
		assertTrue(texts(m).contains("中国工商银行"));
		// A refused unbind keeps the stored card.
		assertFalse(UserSession.getBankcardNo().isEmpty());
		server.user(PHONE).balance = BigDecimal.ZERO;
		settled(m);
		m.findViewById(R.id.btn_bankcard_update).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		idle(100);
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定要解除绑定该银行卡"));
		confirm.findViewById(R.id.button2).performClick();
		waitFor(() -> m.findViewById(R.id.btn_bank_add).getVisibility() == View.VISIBLE);
		assertFalse(texts(m).contains("中国工商银行"));
		// A finished unbind clears the stored card number.
		assertEquals("", UserSession.getBankcardNo());
	}

	@Test
	public void bindCardThroughPayeco() throws Exception {
		login(PHONE);
		// Removing the card needs a zero balance.
		server.user(PHONE).balance = BigDecimal.ZERO;
		post("account/delBank.do", "bankcardId", UserSession.getUser().getBankcardId());
		MainActivity main = accountTab();
		menu(main, 0);
		// With no card bound, the recharge menu opens card management instead.
		HUserBankCardManageActivity m = open(main, HUserBankCardManageActivity.class);
		waitFor(() -> m.findViewById(R.id.btn_bank_add).getVisibility() == View.VISIBLE);
		settled(m); // the maintenance check, whose finish starts the card list
		// A second wait covers the card list started by that finish.
		settled(m);
		assertEquals(View.GONE, m.findViewById(R.id.btn_bankcard_update).getVisibility()); // no card: nothing to unbind
		m.findViewById(R.id.btn_bank_add).performClick();
		// Started for a result; the add screen is built by hand from that intent.
		Intent addIntent = shadowOf(m).getNextStartedActivityForResult().intent;
		HUserBankCardAddActivity add = start(HUserBankCardAddActivity.class, addIntent);
		// The holder's name comes prefilled from the user.
		assertEquals("张三", ((HInputMenu) add.findViewById(R.id.him_certificate_name)).getText());
		input(add, R.id.him_bankno, "6217000010001234567");
		input(add, R.id.him_bank_phone, PHONE);
		PayecoPluginLoadingActivity.setNextResponse(PAID);
		add.findViewById(R.id.btn_next).performClick();
		open(add, PayecoPluginLoadingActivity.class);
		waitFor(add::isFinishing);
		// BindSuccess is reported back; handing the result to the list screen reloads it.
		assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("BindSuccess", false));
		shadowOf(m).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		waitFor(() -> texts(m).contains("中国建设银行 | 6217 **** **** 4567"));
	}

	@Test
	public void bindCardChecksCancelSupportedBanksAndMaintenance() throws Exception {
		login(PHONE);
		server.maintenanceBanks = "ICBC";
		HUserBankCardManageActivity m = bankCards();
		// Maintenance on the user's bank disables unbinding and relabels the add button.
		waitFor(() -> !m.findViewById(R.id.btn_bankcard_update).isEnabled());
		assertEquals("派派正与银行握手中", text(m, R.id.btn_bank_add));
		server.maintenanceBanks = "NONE";
		server.user(PHONE).balance = BigDecimal.ZERO;
		post("account/delBank.do", "bankcardId", UserSession.getUser().getBankcardId());
		HUserBankCardAddActivity add = start(HUserBankCardAddActivity.class, new Intent());
		// Checks run in order: empty card number, its length, then the phone.
		add.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
		// Eleven digits are too few for a card number.
		input(add, R.id.him_bankno, "62170000100");
		add.findViewById(R.id.btn_next).performClick();
		assertEquals("银行卡位数不正确", ShadowToast.getTextOfLatestToast());
		input(add, R.id.him_bankno, "6217000010001234567");
		input(add, R.id.him_bank_phone, "1380000");
		add.findViewById(R.id.btn_next).performClick();
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		input(add, R.id.him_bank_phone, PHONE);
		add.findViewById(R.id.btn_next).performClick();
		open(add, PayecoPluginLoadingActivity.class);
		waitToast("您已取消绑卡认证操作");
		// A cancel keeps the add screen open for another try.
		assertFalse(add.isFinishing());

		add.findViewById(R.id.tv_bank_list).performClick();
		HUserBankSupportActivity banks = open(add, HUserBankSupportActivity.class);
		assertTrue(texts(banks).contains("工商银行 | 单笔5万，单日20万"));
	}

	@Test
	public void rechargeThroughYintongStandIn() throws Exception {
		login(PHONE);
		server.user(PHONE).balance = BigDecimal.ZERO;
		post("account/delBank.do", "bankcardId", UserSession.getUser().getBankcardId());
		MainActivity.reviewMode = false;
		HTraderRechargeLLActivity ll = start(HTraderRechargeLLActivity.class, new Intent());
		waitFor(() -> text(ll, R.id.btn_complete).equals("下一步"));
		// The amount fields are reused for ID number, name, amount, card number and phone, in that
		// order.
		input(ll, R.id.him_recharge_amount, "110101199202022345");
		input(ll, R.id.him_recharge_amount1, "李四");
		input(ll, R.id.him_recharge_amount2, "200");
		input(ll, R.id.him_recharge_amount3, "622202020000");
		input(ll, R.id.him_recharge_amount5, PHONE);
		settled(ll);
		ll.findViewById(R.id.btn_complete).performClick();
		// A 12-digit card is refused with the payer's message before any payment.
		waitToast("卡前置模式，必须填入正确银行卡卡号或者协议号");
		input(ll, R.id.him_recharge_amount3, "6222020200001234567");
		settled(ll);
		ll.findViewById(R.id.btn_complete).performClick();
		waitToast("您已取消支付操作");
		// Both attempts left a pending recharge, now settled as unpaid.
		assertEquals(2, server.notifyRecharges(false));
		assertFalse(post("account/bankCardList.do").contains("6222 **** **** 4567")); // failed payments bind nothing

		// A paid result for 200.00; the order sent out carries the same amount.
		MobileSecurePayer.setNextResult("{\"ret_code\":\"0000\",\"result_pay\":\"SUCCESS\",\"money_order\":\"200.00\"}");
		settled(ll);
		ll.findViewById(R.id.btn_complete).performClick();
		HTraderResultActivity result = open(ll, HTraderResultActivity.class);
		assertTrue(MobileSecurePayer.lastOrder.contains("\"money_order\":\"200.00\""));
		assertTrue(texts(result).contains("充值金额 | 200.00元"));
		assertEquals(1, server.notifyRecharges(true));
		// The balance was set to 0 above, so 200.00 is all of it.
		assertEquals("200.00", balance().toPlainString());
		// the paid first recharge binds its card, with the holder and ID it named
		assertTrue(post("account/bankCardList.do").contains("\"bankcardNo\":\"6222 **** **** 4567\""));
		assertEquals("李四 110101199202022345", server.user(PHONE).name + " " + server.user(PHONE).identity);
	}

	@Test
	public void withdrawalCardChoiceHandsCardOn() {
		login(PHONE);
		MainActivity.reviewMode = false;
		HUserBankCardSelectWithdrawalActivity select = start(HUserBankCardSelectWithdrawalActivity.class, new Intent());
		// Row 0 is the user's only card.
		tap(select.findViewById(R.id.lv_listview), 0);
		Intent chosen = shadowOf(select).getNextStartedActivity();
		assertEquals(HTraderWithdrawal1Activity.class.getName(), chosen.getComponent().getClassName());
		assertEquals(UserSession.getUser().getBankcardId(), chosen.getStringExtra("bankId"));
		// The full card number is handed on, though the list shows it masked.
		assertEquals("6222020200001234567", chosen.getStringExtra("bankNo"));
		assertEquals("10000.00", chosen.getStringExtra("EncashableAmount"));
		assertTrue(texts(select).contains("中国工商银行 | 6222**** ****4567 | 本卡可提现金额 | 10000.00"));
	}
}
