package com.sylaza.ixnovio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylaza.ixnovio.app.HApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J09 about, J10 call customer service, J11 feedback and J06 help page, all started from tab 4 ("更多"). */
public class MoreTabTest extends AppTestBase {

	MainActivity main;

	@Before
	public void openTab4() {
		// User, account and review mode are static and outlive each test, so they are reset before
		// the main screen is built.
		HApplication.setUser(null);
		HApplication.setAccount(null);
		MainActivity.reviewMode = false;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.rb_tab4)).setChecked(true);
		idle(100);
	}

	@Test
	public void aboutPage() {
		assertTrue(texts(main).contains("当前版本"));
		main.findViewById(R.id.btn_about).performClick();
		HAboutAppActivity about = next(main, HAboutAppActivity.class);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title_text)).getText().toString());
		assertTrue(texts(about).contains("示例理财，安全稳健的移动理财平台"));
	}

	@Test
	public void callCustomerServiceAsksFirstThenDials() {
		main.findViewById(R.id.btn_call).performClick();
		idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String shown = texts(dialog.getWindow().getDecorView());
		// The dialog's texts in view order: title, number, then the two buttons.
		assertTrue(shown, shown.contains("联系我们 | 400-0000-000 | 取消 | 呼叫"));
		dialog.findViewById(R.id.button1).performClick(); // 取消
		assertFalse(dialog.isShowing());
		// Cancelling only dismisses the dialog; no screen is started until 呼叫 is pressed.
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.btn_call).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick(); // 呼叫
		Intent call = shadowOf(main).getNextStartedActivity();
		// ACTION_CALL dials at once rather than opening the dialler, which is why the dialog asks
		// first.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-0000-000", call.getDataString());
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsText() throws Exception {
		main.findViewById(R.id.btn_feedback).performClick();
		HUserFeedbackActivity feedback = next(main, HUserFeedbackActivity.class);
		feedback.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
		idle(500);
		assertTrue(server.feedback.isEmpty());

		((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加更多产品");
		feedback.findViewById(R.id.btn_right).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("希望增加更多产品", server.feedback.get(0).getString("feedbackContent"));
	}

	@Test
	public void helpPageWithItsTitleAndErrorPage() {
		main.findViewById(R.id.btn_help).performClick();
		HWebActivity web = next(main, HWebActivity.class);
		assertEquals("帮助中心", ((TextView) web.findViewById(R.id.tv_title_text)).getText().toString());
		assertEquals("http://127.0.0.1:" + server.port() + "/hl-service/protocol/tzp_help.html", shadowOf(web.webView).getLastLoadedUrl());
		// a link in the page goes to the same server
		shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "https://203.0.113.10:8443/hl-service/protocol/a.html");
		// The link's scheme, host and port are swapped for the test server's; only the path is
		// kept.
		assertEquals("http://127.0.0.1:" + server.port() + "/hl-service/protocol/a.html", shadowOf(web.webView).getLastLoadedUrl());
		// The help page has no right-hand title button; activity pages show one.
		assertEquals(View.GONE, web.findViewById(R.id.btn_right).getVisibility());

		// the page can't be had: the web view reports the error and the screen shows its own error page
		shadowOf(web.webView).getWebViewClient().onReceivedError(web.webView, -2, "net::ERR_NAME_NOT_RESOLVED", web.url);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. The error page comes from the app's assets, so it
		// loads without the network.
		assertEquals("file:///android_asset/html/err.html", shadowOf(web.webView).getLastLoadedUrl());
		// its "返回" link calls the page bridge, which closes the screen
		((HWebActivity.JsBridge) shadowOf(web.webView).getJavascriptInterface("sylaza")).back();
		// The bridge is registered under the name sylaza, and back() finishes the screen rather
		// than stepping back in the web view.
		assertTrue(web.isFinishing());
	}

	@Test
	public void webPageUnderMaintenanceStillLoadsWithNotice() {
		server.maintenance = true;
		main.findViewById(R.id.btn_help).performClick();
		HWebActivity web = next(main, HWebActivity.class);
		// Under maintenance the notice appears, yet the page below is still requested.
		waitFor(() -> web.findViewById(R.id.webtextview).getVisibility() == View.VISIBLE);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("系统升级维护中，请稍后再试"));
		assertEquals("http://127.0.0.1:" + server.port() + "/hl-service/protocol/tzp_help.html", shadowOf(web.webView).getLastLoadedUrl());
	}
}
