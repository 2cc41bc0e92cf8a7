package com.sylaza.ixnovio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.views.HInputMenu;
import com.sylaza.ixnovio.views.HSmsLayout;

/** J34 set, J35 change, J36 reset the pay password; U3 reset with an ID photo. */
public class PayPwdTest extends AppTestBase {
	/**
	 * The user the test server knows; each test sets its pay-password and audit fields as needed.
	 */
	static final String PHONE = "13800000000";

	@Before
	public void reset() {
		// Review mode is static and carries over between tests.
		MainActivity.reviewMode = false;
	}

	static void type(Activity a, int id, String text) {
		// The SMS field wraps its own EditText, while other inputs take text directly. Any other
		// view type fails the cast.
		View v = a.findViewById(id);
		if (v instanceof HSmsLayout) ((HSmsLayout) v).getEditText().setText(text);
		else ((HInputMenu) v).setText(text);
	}

	/** Clicks the button and returns the toast it brings (after any task it starts has finished). */
	static String click(Activity a, int id) {
		// Without the reset, a toast from an earlier step would end the wait at once and be
		// returned instead.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether a shown dialog holds this text. */
	static boolean dialogShows(String text) {
		// Shown dialogs include ones since dismissed, so only those still showing count.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return true;
		return false;
	}

	/** Logs in and drops the screens the login started (gesture setup). */
	static void loggedIn() {
		// Drains every screen the login started, so a later getNextStartedActivity sees only
		// screens started after this.
		HUserLoginActivity a = login(PHONE);
		while (shadowOf(a).getNextStartedActivity() != null) ;
	}

	/** Logs in and opens the password manager from the user centre. */
	HUserPwdManagerActivity manager() {
		loggedIn();
		HUserCenterActivity centre = start(HUserCenterActivity.class, new Intent());
		centre.findViewById(R.id.btn_pwd_manager).performClick();
		return next(centre, HUserPwdManagerActivity.class);
	}

	/** Clicks the button and opens the screen it starts once its tasks are done. */
	static <T extends Activity> T clickNext(Activity a, int id, Class<T> expected) {
		a.findViewById(id).performClick();
		// Peeking waits without taking the intent, leaving it for next to open.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return next(a, expected);
	}

	@Test
	public void setPayPassword() {
		server.user(PHONE).state = 2;
		// accPwdState 0 means no pay password yet, so the manager offers set and not change.
		server.user(PHONE).accPwdState = 0;
		HUserPwdManagerActivity m = manager();
		assertFalse(UserSession.hasAccountAccess());
		assertFalse(m.findViewById(R.id.btn_paypwd_change).isShown());
		assertTrue(m.findViewById(R.id.btn_paypwd_set).isShown());
		m.findViewById(R.id.btn_paypwd_set).performClick();
		HUserPayPwdSetActivity set = next(m, HUserPayPwdSetActivity.class);
		type(set, R.id.him_paypwd, "123456");
		type(set, R.id.him_paypwd_confirm, "123456");
		HUserPayPwdSmsActivity sms = clickNext(set, R.id.btn_next, HUserPayPwdSmsActivity.class);
		// The phone number is shown with its middle four digits masked.
		assertTrue(texts(sms).contains("已发送短信验证码到138****0000的手机上"));
		type(sms, R.id.hsms_view, server.lastSmsCode(PHONE));
		assertEquals("支付密码设置成功", click(sms, R.id.btn_complete));
		assertEquals(1, server.user(PHONE).accPwdState);
		// A used code is spent: after success the server holds none.
		assertNull(server.lastSmsCode(PHONE));
		assertTrue(UserSession.hasAccountAccess());
		next(sms, HUserCenterActivity.class);
		m = start(HUserPwdManagerActivity.class, new Intent());
		assertTrue(m.findViewById(R.id.btn_paypwd_change).isShown());
		assertFalse(m.findViewById(R.id.btn_paypwd_set).isShown());
	}

	@Test
	public void setChecks() {
		server.user(PHONE).accPwdState = 0;
		loggedIn();
		HUserPayPwdSetActivity set = start(HUserPayPwdSetActivity.class, new Intent());
		// Checks run in field order and stop at the first failure, all before any request, so no
		// code is sent.
		assertEquals("请输入支付密码", click(set, R.id.btn_next));
		type(set, R.id.him_paypwd, "12345");
		assertEquals("支付密码长度为6位", click(set, R.id.btn_next));
		type(set, R.id.him_paypwd, "123456");
		assertEquals("请输入确认支付密码", click(set, R.id.btn_next));
		type(set, R.id.him_paypwd_confirm, "123457");
		assertEquals("确认支付密码和支付密码不一致", click(set, R.id.btn_next));
		assertNull(server.lastSmsCode(PHONE));
		type(set, R.id.him_paypwd_confirm, "123456");
		HUserPayPwdSmsActivity sms = clickNext(set, R.id.btn_next, HUserPayPwdSmsActivity.class);
		assertEquals("请输入短信验证码", click(sms, R.id.btn_complete));
		type(sms, R.id.hsms_view, "12345");
		assertEquals("短信验证码长度为6位", click(sms, R.id.btn_complete));
		String code = server.lastSmsCode(PHONE);
		// Picks a code sure to differ from the one sent.
		type(sms, R.id.hsms_view, code.equals("000000") ? "111111" : "000000");
		assertEquals("短信验证码错误", click(sms, R.id.btn_complete));
		// A wrong code leaves the pay password unset.
		assertEquals(0, server.user(PHONE).accPwdState);
		// resend repeats step 1's request once the countdown is over
		idle(121000);
		sms.findViewById(R.id.btn_sms_send).performClick();
		// A new, different code shows a second request went out.
		waitFor(() -> !code.equals(server.lastSmsCode(PHONE)) && server.lastSmsCode(PHONE) != null);
		// with the system under maintenance step 1 shows the notice and stops
		server.maintenance = true;
		set = start(HUserPayPwdSetActivity.class, new Intent());
		type(set, R.id.him_paypwd, "123456");
		type(set, R.id.him_paypwd_confirm, "123456");
		set.findViewById(R.id.btn_next).performClick();
		// An effectively final copy for the lambda, since set is reassigned above.
		HUserPayPwdSetActivity s = set;
		// The button turning disabled marks that the maintenance answer has arrived.
		waitFor(() -> !s.findViewById(R.id.btn_next).isEnabled());
		assertTrue(dialogShows("系统升级维护中"));
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void changePayPassword() {
		HUserPwdManagerActivity m = manager();
		assertFalse(m.findViewById(R.id.btn_paypwd_set).isShown());
		m.findViewById(R.id.btn_paypwd_change).performClick();
		HUserPayPwdChangeActivity change = next(m, HUserPayPwdChangeActivity.class);
		type(change, R.id.him_paypwd_old, "123456");
		type(change, R.id.him_paypwd_new, "654321");
		type(change, R.id.him_paypwd_new_confirm, "654321");
		HUserPayPwdSmsActivity sms = clickNext(change, R.id.btn_confirm, HUserPayPwdSmsActivity.class);
		assertTrue(texts(sms).contains(sms.getString(R.string.user_paypwd_change)));
		type(sms, R.id.hsms_view, server.lastSmsCode(PHONE));
		assertEquals("支付密码修改成功", click(sms, R.id.btn_complete));
		assertNull(server.lastSmsCode(PHONE));
		next(sms, HUserCenterActivity.class);
	}

	@Test
	public void changeChecks() {
		loggedIn();
		HUserPayPwdChangeActivity c = start(HUserPayPwdChangeActivity.class, new Intent());
		assertEquals("请输入原支付密码", click(c, R.id.btn_confirm));
		type(c, R.id.him_paypwd_old, "12345");
		assertEquals("原支付密码长度为6位", click(c, R.id.btn_confirm));
		type(c, R.id.him_paypwd_old, "123456");
		assertEquals("请输入新支付密码", click(c, R.id.btn_confirm));
		type(c, R.id.him_paypwd_new, "65432");
		assertEquals("新支付密码长度为6位", click(c, R.id.btn_confirm));
		type(c, R.id.him_paypwd_new, "123456");
		// A new password equal to the old one is refused before any request.
		assertEquals("新支付密码和原支付密码不能一致", click(c, R.id.btn_confirm));
		type(c, R.id.him_paypwd_new, "654321");
		assertEquals("请输入确认新支付密码", click(c, R.id.btn_confirm));
		type(c, R.id.him_paypwd_new_confirm, "654320");
		assertEquals("确认新支付密码和新支付密码不一致", click(c, R.id.btn_confirm));
		assertNull(server.lastSmsCode(PHONE));
		// the server refuses a change while no pay password is set
		server.user(PHONE).accPwdState = 0;
		type(c, R.id.him_paypwd_new_confirm, "654321");
		assertEquals("请先设置支付密码", click(c, R.id.btn_confirm));
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void resetForgottenPayPassword() {
		HUserPwdManagerActivity m = manager();
		m.findViewById(R.id.btn_paypwd_retrieve).performClick();
		HUserPayPwdRetrieve1Activity r1 = next(m, HUserPayPwdRetrieve1Activity.class);
		// A 19-digit card and an 18-character ID pass the local checks.
		type(r1, R.id.him_bankcard_no, "6222020200001234567");
		type(r1, R.id.him_certificate_no, "110101199001011234");
		HUserPayPwdRetrieve2Activity r2 = clickNext(r1, R.id.btn_next, HUserPayPwdRetrieve2Activity.class);
		type(r2, R.id.hsms_view, server.lastSmsCode(PHONE));
		type(r2, R.id.him_paypwd_new, "246810");
		type(r2, R.id.him_paypwd_new_confirm, "246810");
		assertEquals("支付密码修改成功", click(r2, R.id.btn_next));
		assertNull(server.lastSmsCode(PHONE));
		next(r2, HUserCenterActivity.class);
	}

	@Test
	public void resetChecks() {
		loggedIn();
		HUserPayPwdRetrieve1Activity r1 = start(HUserPayPwdRetrieve1Activity.class, new Intent());
		assertEquals("请输入银行卡号", click(r1, R.id.btn_next));
		// 14 digits are refused as a wrong card length; 19 pass.
		type(r1, R.id.him_bankcard_no, "62220202000012");
		assertEquals("银行卡位数不正确", click(r1, R.id.btn_next));
		type(r1, R.id.him_bankcard_no, "6222020200001234560");
		assertEquals("请输入身份证号", click(r1, R.id.btn_next));
		// 17 characters fail the ID check; the 18-character one below passes.
		type(r1, R.id.him_certificate_no, "11010119900101123");
		assertEquals("身份证号错误", click(r1, R.id.btn_next));
		type(r1, R.id.him_certificate_no, "110101199001011234");
		// Both pass locally, but the card differs from the one accepted in the reset test, so the
		// server refuses and sends no code.
		assertEquals("银行卡号或身份证号不正确", click(r1, R.id.btn_next));
		assertNull(server.lastSmsCode(PHONE));

		// Opened directly, so no code was sent. A well-formed code then fails only at the server,
		// after every local check has passed.
		HUserPayPwdRetrieve2Activity r2 = start(HUserPayPwdRetrieve2Activity.class, new Intent());
		assertEquals("请输入短信验证码", click(r2, R.id.btn_next));
		type(r2, R.id.hsms_view, "12345");
		assertEquals("短信验证码长度为6位", click(r2, R.id.btn_next));
		type(r2, R.id.hsms_view, "123456");
		assertEquals("请输入新支付密码", click(r2, R.id.btn_next));
		type(r2, R.id.him_paypwd_new, "24681");
		assertEquals("新支付密码长度为6位", click(r2, R.id.btn_next));
		type(r2, R.id.him_paypwd_new, "246810");
		assertEquals("请输入确认新支付密码", click(r2, R.id.btn_next));
		type(r2, R.id.him_paypwd_new_confirm, "246811");
		assertEquals("确认新支付密码和新支付密码不一致", click(r2, R.id.btn_next));
		type(r2, R.id.him_paypwd_new_confirm, "246810");
		assertEquals("短信验证码错误", click(r2, R.id.btn_next));
		assertNull(shadowOf(r2).getNextStartedActivity());
	}

	/** Picks an image in the album and lets the cropper write its square into the file the screen names. */
	static void pickPhoto(HUserPayPwdRetrieve3Activity a, boolean cropped) throws Exception {
		a.findViewById(R.id.btn_upload).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.btn_album).performClick();
		assertFalse(picker.isShowing());
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// 9162 and 6709 are the request codes the screen uses for the album and the crop.
		assertEquals(9162, pick.requestCode);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(6709, crop.requestCode);
		// No cropper runs, so the test writes the image bytes itself into the file the screen
		// named in EXTRA_OUTPUT.
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (cropped) Files.write(new File(out.getPath()).toPath(), java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		// answered with the plain path: Robolectric (API 35) cannot decode a file:// image for ImageView
		shadowOf(a).receiveResult(crop.intent, cropped ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
				new Intent().setData(Uri.parse(out.getPath())));
	}

	@Test
	public void resetWithIdPhoto() throws Exception {
		loggedIn();
		HUserPayPwdRetrieve3Activity r3 = start(HUserPayPwdRetrieve3Activity.class, new Intent().putExtra("accNewPayPass", ""));
		assertEquals("请上传证件图片", click(r3, R.id.btn_complete));
		pickPhoto(r3, false);
		// A cancelled crop leaves no photo, so completing still asks for one.
		assertEquals("请选择要上传图片", ShadowToast.getTextOfLatestToast());
		assertEquals("请上传证件图片", click(r3, R.id.btn_complete));
		pickPhoto(r3, true);
		// Taken before the upload, because the file is checked to be deleted afterwards.
		File photo = r3.photoFile;
		assertEquals("上传成功！", click(r3, R.id.btn_complete));
		// pwdAuditState 1 puts the retrieval under review, which the manager then reports.
		assertEquals(1, server.user(PHONE).pwdAuditState);
		assertFalse(photo.exists());
		HUserCenterActivity centre = next(r3, HUserCenterActivity.class);
		centre.findViewById(R.id.btn_pwd_manager).performClick();
		HUserPwdManagerActivity m = next(centre, HUserPwdManagerActivity.class);
		assertTrue(texts(m).contains("支付密码找回审核中"));
		while (shadowOf(m).getNextStartedActivity() != null) ; // the album and cropper asked for above
		m.findViewById(R.id.btn_paypwd_retrieve).performClick();
		// While the retrieval is under review, the retrieve button shows a dialog instead of
		// opening a screen.
		waitFor(() -> dialogShows("您已提交找回支付密码申请，正在审核，请耐心等待"));
		assertNull(shadowOf(m).getNextStartedActivity());
	}
}
