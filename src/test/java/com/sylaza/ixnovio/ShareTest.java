package com.sylaza.ixnovio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ixnovio.library.app.ScreenInfo;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshListView;
import com.sylaza.ixnovio.app.HApplication;
import com.sylaza.ixnovio.beans.CPOrderItemBean;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J12: sharing from tab 4, a product, a purchase result and a web page through the Umeng stand-in. */
public class ShareTest extends AppTestBase {

	/**
	 * The share service the screens use. Its sharedPlatform and shareMedia hold the last share.
	 */
	UMSocialService umeng;

	@Before
	public void setUp() {
		HApplication.setUser(null);
		HApplication.setAccount(null);
		MainActivity.reviewMode = false;
		// The service is fetched again and its platform cleared, so a share from an earlier test
		// is not read as this one's.
		umeng = UMServiceFactory.getUMSocialService(ScreenInfo.shareDescriptor, RequestType.SOCIAL);
		umeng.sharedPlatform = null;
	}

	static Dialog shown() {
		idle(100);
		return ShadowDialog.getLatestDialog();
	}

	MainActivity tab(int id) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(id)).setChecked(true);
		idle(100);
		return main;
	}

	@Test
	public void appFromTab4ToChosenPlatformWithResultShown() {
		MainActivity main = tab(R.id.rb_tab4);
		main.findViewById(R.id.btn_share).performClick();
		Dialog sheet = shown();
		sheet.findViewById(R.id.btn_wechat).performClick();
		assertEquals(SHARE_MEDIA.WEIXIN, umeng.sharedPlatform);
		BaseShareContent content = (WeiXinShareContent) umeng.shareMedia;
		assertEquals("示例理财", content.title);
		assertEquals("示例理财，安全稳健的移动理财平台", content.shareContent);
		assertEquals("http://bbs.app.example/plugin.php?id=wlogin:app", content.targetUrl);
		idle(100);
		assertFalse(sheet.isShowing()); // shared (200): the sheet closes

		main.findViewById(R.id.btn_share).performClick();
		// The next share answers 40002 instead of 200: the toast shows the code and the sheet
		// stays open.
		UMSocialService.setNextStatus(40002);
		sheet.findViewById(R.id.btn_qq).performClick();
		idle(100);
		assertEquals("40002]", ShadowToast.getTextOfLatestToast());
		assertTrue(sheet.isShowing());

		sheet.findViewById(R.id.btn_sms).performClick();
		assertEquals(SHARE_MEDIA.SMS, umeng.sharedPlatform);
		// SMS joins the text and the link with one space, in shareContent rather than in a media
		// object.
		assertEquals("示例理财，安全稳健的移动理财平台 http://bbs.app.example/plugin.php?id=wlogin:app", umeng.shareContent);
		sheet.findViewById(R.id.btn_cancel).performClick();
		assertFalse(sheet.isShowing());
	}

	@Test
	public void productWithEditableText() {
		MainActivity main = tab(R.id.rb_tab2);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.ptr_listview)).getRefreshableView();
		waitFor(() -> list.getCount() > 1 && texts(list).contains("稳盈宝90天"));
		// The row is found by its text, not by a fixed position.
		int position = 0;
		while (!texts(list.getChildAt(position)).contains("稳盈宝90天")) position++;
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		HTraderProductInfoActivity detail = next(main, HTraderProductInfoActivity.class);
		// An enabled buy button is taken as the sign that the product has loaded.
		waitFor(() -> detail.findViewById(R.id.btn_cp_buy).isEnabled());

		detail.findViewById(R.id.btn_right).performClick();
		Dialog ask = shown();
		EditText text = ask.findViewById(R.id.share_et);
		assertTrue(text.getText().toString(), text.getText().toString().startsWith("我在示例理财上看到一款理财产品——稳盈宝90天，其年化收益高达8.50%"));
		// The edited text, not the prefilled one, is what gets shared.
		text.setText("这款产品不错");
		ask.findViewById(R.id.sharebutton2).performClick();
		assertFalse(ask.isShowing());
		shown().findViewById(R.id.btn_pyq).performClick();
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, umeng.sharedPlatform);
		CircleShareContent content = (CircleShareContent) umeng.shareMedia;
		assertEquals("这款产品不错", content.shareContent);
		// A product links to another host than the app share on tab 4.
		assertEquals("http://bbs.forum.example/plugin.php?id=wlogin:app", content.targetUrl);
	}

	@Test
	public void purchaseResult() {
		CPOrderItemBean order = new CPOrderItemBean();
		order.setProductName("稳盈宝90天");
		order.setProductInvestTerm("90天");
		Intent intent = new Intent().putExtra("CPOrderItemBean", order).putExtra("yearshouyi", "8.50%");
		HTraderProductPay3Activity result = start(HTraderProductPay3Activity.class, intent);
		result.findViewById(R.id.btn_right).performClick();
		Dialog ask = shown();
		String text = ((EditText) ask.findViewById(R.id.share_et)).getText().toString();
		// The multiple follows the rate: 8.50% gives 24 here, and 8% gives 22 below.
		assertTrue(text, text.contains("稳盈宝90天，其年化收益高达8.50%（银行活期存款的24倍）、投资期限仅90天"));
		ask.findViewById(R.id.sharebutton2).performClick();
		shown().findViewById(R.id.btn_sina).performClick();
		assertEquals(SHARE_MEDIA.SINA, umeng.sharedPlatform);
		assertEquals(text, ((SinaShareContent) umeng.shareMedia).shareContent);

		// a whole-number rate, and a reply that held no order
		start(HTraderProductPay3Activity.class, new Intent().putExtra("yearshouyi", "8%")).findViewById(R.id.btn_right).performClick();
		assertTrue(((EditText) shown().findViewById(R.id.share_et)).getText().toString().contains("其年化收益高达8%（银行活期存款的22倍）"));
	}

	@Test
	public void activityPageSharesItsOwnContent() {
		HActivitiesListActivity acts = Robolectric.buildActivity(HActivitiesListActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) acts.findViewById(R.id.ptr_list)).getRefreshableView();
		waitFor(() -> list.getCount() == 2);
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		// Peeked before next() takes it, to keep the page url for the check below.
		Intent opened = shadowOf(acts).peekNextStartedActivity();
		HWebActivity page = next(acts, HWebActivity.class);
		page.findViewById(R.id.btn_right).performClick();
		shown().findViewById(R.id.btn_qzone).performClick();
		BaseShareContent content = (QZoneShareContent) umeng.shareMedia;
		assertEquals("新手注册送好礼", content.title);
		// The shared link is the page url with &up=1 appended.
		assertEquals(opened.getStringExtra("url") + "&up=1", content.targetUrl);
		assertTrue(content.shareImage.url.endsWith(".png"));
	}
}
