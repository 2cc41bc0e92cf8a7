package com.sylaza.ixnovio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.gesturelock.GestureSetupActivity;
import com.sylaza.ixnovio.views.HInputLayout;
import com.sylaza.ixnovio.views.HInputMenu;
import com.sylaza.ixnovio.views.HSmsLayout;

/** J25 register, J26 log in, J28 reset a forgotten login password, J29 change the login password. */
public class RegisterLoginTest extends AppTestBase {

	/**
	 * A phone the server already knows: registering it is refused as taken, and it logs in with
	 * password abc123.
	 */
	static final String PHONE = "13800000000";

	/**
	 * Each test starts logged out and outside review mode, since review mode keeps the register
	 * button disabled.
	 */
	@Before
	public void loggedOut() {
		UserSession.clearSession();
		MainActivity.reviewMode = false;
	}

	/**
	 * Any view that is neither an HInputLayout nor an HInputMenu is cast to HSmsLayout, so an id
	 * of another kind of view throws ClassCastException.
	 */
	static void type(Activity a, int id, String text) {
		View v = a.findViewById(id);
		(v instanceof HInputLayout ? ((HInputLayout) v).getEditText() : v instanceof HInputMenu ? ((HInputMenu) v).getInput()
				: ((HSmsLayout) v).getEditText()).setText(text);
	}

	/** Clicks and returns the toast the click brings (after any task it starts). */
	static String click(Activity a, int id) {
		// Cleared first so a toast left by an earlier click cannot end the wait below.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Per (field id or null, text, message): types the text, clicks the button and expects the message. */
	static void checks(Activity a, int button, Object... steps) {
		// Steps come in triples, and a length that is not a multiple of 3 throws on the last
		// partial one. A null id clicks without typing, to get the empty-field message. Typed text
		// stays in its field for the later triples, so each step builds on the ones before it.
		for (int i = 0; i < steps.length; i += 3) {
			if (steps[i] != null) type(a, (Integer) steps[i], (String) steps[i + 1]);
			assertEquals(steps[i + 2], click(a, button));
		}
	}

	/** Whether the screen started last is of this class. */
	static boolean started(Activity from, Class<?> cls) {
		// Peeking leaves the intent queued, so a later next(...) or getNextStartedActivity still
		// finds it. An intent without a component would throw here.
		Intent i = shadowOf(from).peekNextStartedActivity();
		return i != null && i.getComponent().getClassName().equals(cls.getName());
	}

	/** The dialog shown last, once its show listener has run. */
	static Dialog dialog() {
		idle(50);
		return ShadowDialog.getLatestDialog();
	}

	static String dialogTexts(Dialog d) {
		return texts(d.getWindow().getDecorView());
	}

	@Test
	public void registerFromLoginScreen() {
		HUserLoginActivity login = Robolectric.buildActivity(HUserLoginActivity.class).setup().get();
		login.findViewById(R.id.btn_right).performClick();
		HUserRegisterActivity reg = next(login, HUserRegisterActivity.class);
		type(reg, R.id.hil_phone, "13900000001");
		reg.findViewById(R.id.btn_next).performClick();
		// The next screen opens only after the server answers the phone check, hence the wait.
		waitFor(() -> started(reg, HUserRegisterInfoActivity.class));
		HUserRegisterInfoActivity info = next(reg, HUserRegisterInfoActivity.class);
		assertTrue(texts(info).contains("已发送短信验证码到"));
		// The code is taken from the server's record of the last SMS sent to this phone.
		type(info, R.id.hil_sms, server.lastSmsCode("13900000001"));
		// Spaces, the underscore and the ! are dropped while typing, so "新人_ 01!" becomes "新人01".
		type(info, R.id.hil_nickname, "新人_ 01!");
		assertEquals("新人01", ((HInputLayout) info.findViewById(R.id.hil_nickname)).getText());
		type(info, R.id.hil_pwd, "abc123");
		info.findViewById(R.id.btn_complete).performClick();
		// Registration counts as complete once the server holds exactly one channel report.
		waitFor(() -> server.channelReports.size() == 1);
		assertEquals("新人01", server.user("13900000001").nickname);
		assertEquals("13900000001", UserSession.getUserPhone());
		// Lets the later replies run, so every screen they start is queued before the queue is
		// drained.
		idle(200);
		List<String> opened = new ArrayList<>();
		// Drains every started intent, whatever its order.
		for (Intent i; (i = shadowOf(info).getNextStartedActivity()) != null;) opened.add(i.getComponent().getShortClassName());
		assertTrue(opened.toString(), opened.contains(".HUserLoginActivity") && opened.contains(".gesturelock.GestureSetupActivity"));
		assertEquals(opened.toString(), 2, opened.size()); // the channel report's reply opens nothing again
	}

	@Test
	public void registerChecks() {
		HUserRegisterActivity reg = Robolectric.buildActivity(HUserRegisterActivity.class).setup().get();
		// The first failing check wins: empty, then wrong format (a leading 2), then already
		// registered.
		checks(reg, R.id.btn_next, null, null, "请输入手机号", R.id.hil_phone, "23800000000", "手机号格式错误",
				R.id.hil_phone, PHONE, "该手机号已注册");
		((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(false);
		assertFalse(reg.findViewById(R.id.btn_next).isEnabled());
		// In review mode Next stays disabled even with the protocol box ticked.
		MainActivity.reviewMode = true;
		((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(true);
		assertFalse(reg.findViewById(R.id.btn_next).isEnabled());

		// Started directly with the phone extra, so no code was sent to 13900000002 and a
		// well-formed code fails only at the last step.
		HUserRegisterInfoActivity info = start(HUserRegisterInfoActivity.class, new Intent().putExtra("PhoneNumber", "13900000002"));
		// This 7-digit recommender fails its format check. It is cleared in the last triple, which
		// shows that an empty recommender passes.
		type(info, R.id.hil_recommend, "1380000");
		// Local checks run in order: code present and 6 long, nickname, password present, at least
		// 6 long and not all digits, then recommender. The server's code check comes last.
		checks(info, R.id.btn_complete, null, null, "请输入短信验证码", R.id.hil_sms, "12345", "短信验证码长度为6位",
				R.id.hil_sms, "123456", "请输入昵称", R.id.hil_nickname, "nick", "请输入密码", R.id.hil_pwd, "abc12", "密码长度至少为6位",
				R.id.hil_pwd, "123456", "密码不能全部为数字", R.id.hil_pwd, "abc123", "推荐人手机号格式错误",
				R.id.hil_recommend, "", "短信验证码错误");
		// A rejected code creates no user and logs no one in.
		assertNull(server.user("13900000002"));
		assertFalse(UserSession.isLoggedIn());
	}

	@Test
	public void loginFromAccountTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_tab3).performClick();
		// Tab 3 asks for a login with request code 513 while logged out. The login result is
		// handed back by hand below.
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(513, req.requestCode);
		HUserLoginActivity login = start(HUserLoginActivity.class, req.intent);
		type(login, R.id.hil_account, PHONE);
		type(login, R.id.hil_pwd, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(server.user(PHONE).accId, UserSession.getAccount().getAccId());
		assertEquals(PHONE, UserSession.getUser().getUserPhone());
		// A successful login also opens gesture setup.
		next(login, GestureSetupActivity.class);
		// Robolectric does not deliver results between screens by itself, so main gets the login
		// result here and keeps tab 3 selected.
		shadowOf(main).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_tab3)).isChecked());
		waitFor(() -> texts(main).contains("10000.00"));
	}

	@Test
	public void loginChecks() {
		HUserLoginActivity login = Robolectric.buildActivity(HUserLoginActivity.class).setup().get();
		// 1380000000 has only 10 digits, so it fails the format check. 13911112222 is well-formed
		// but unknown to the server.
		checks(login, R.id.btn_login, null, null, "请输入手机号", R.id.hil_account, "1380000000", "手机号格式错误",
				R.id.hil_account, "13911112222", "请输入密码", R.id.hil_pwd, "abc123", "用户不存在");
		assertFalse(UserSession.isLoggedIn());
		// During maintenance, a newly opened login screen disables its button once the server
		// answers, and it shows the notice in a dialog.
		server.maintenance = true;
		HUserLoginActivity closed = Robolectric.buildActivity(HUserLoginActivity.class).setup().get();
		waitFor(() -> !closed.findViewById(R.id.btn_login).isEnabled());
		assertTrue(dialogTexts(dialog()).contains("系统升级维护中"));
	}

	/**
	 * Runs step 1 with PHONE so the server sends a code, then returns step 2 with that code
	 * pending.
	 */
	HUserLoginPwdRetrieve2Activity retrieveStep2() {
		HUserLoginPwdRetrieve1Activity step1 = Robolectric.buildActivity(HUserLoginPwdRetrieve1Activity.class).setup().get();
		type(step1, R.id.him_phone, PHONE);
		step1.findViewById(R.id.btn_next).performClick();
		waitFor(() -> started(step1, HUserLoginPwdRetrieve2Activity.class));
		return next(step1, HUserLoginPwdRetrieve2Activity.class);
	}

	@Test
	public void resetForgottenPassword() {
		HUserLoginActivity login = Robolectric.buildActivity(HUserLoginActivity.class).setup().get();
		login.findViewById(R.id.tv_pwd_forget).performClick();
		next(login, HUserLoginPwdRetrieve1Activity.class);
		HUserLoginPwdRetrieve2Activity step2 = retrieveStep2();
		assertTrue(step2.findViewById(R.id.lly_identity).isShown());  // a verified user proves name and ID too
		type(step2, R.id.hsms_view, server.lastSmsCode(PHONE));
		type(step2, R.id.him_identity_name, "张三");
		type(step2, R.id.him_identity_number, "110101199001011234");
		type(step2, R.id.him_pwd_new, "new123");
		type(step2, R.id.him_pwd_new_confirm, "new123");
		assertEquals("密码重置成功", click(step2, R.id.btn_complete));
		// A successful reset uses up the code.
		assertNull(server.lastSmsCode(PHONE));
		assertTrue(started(step2, HUserLoginActivity.class));
		assertTrue(step2.isFinishing());
	}

	@Test
	public void resetPasswordChecks() {
		HUserLoginPwdRetrieve1Activity step1 = Robolectric.buildActivity(HUserLoginPwdRetrieve1Activity.class).setup().get();
		checks(step1, R.id.btn_next, null, null, "请输入手机号", R.id.him_phone, "1391111", "手机号格式错误",
				R.id.him_phone, "13911112222", "用户不存在");
		HUserLoginPwdRetrieve2Activity step2 = retrieveStep2();
		// A 6-digit code that is sure to differ from the one sent.
		String wrong = "000000".equals(server.lastSmsCode(PHONE)) ? "111111" : "000000";
		// Every local check passes before the server rejects the wrong code.
		checks(step2, R.id.btn_complete, null, null, "请输入短信验证码", R.id.hsms_view, "12345", "短信验证码长度为6位",
				R.id.hsms_view, wrong, "请输入姓名", R.id.him_identity_name, "123", "姓名错误",
				R.id.him_identity_name, "张三", "请输入身份证号码", R.id.him_identity_number, "11010119900101", "身份证号错误",
				R.id.him_identity_number, "110101199001011234", "请输入新密码", R.id.him_pwd_new, "new12", "新密码长度至少为6位",
				R.id.him_pwd_new, "123456", "新密码不能全部为数字", R.id.him_pwd_new, "new123", "请输入确认新密码",
				R.id.him_pwd_new_confirm, "new124", "确认新密码和新密码不一致", R.id.him_pwd_new_confirm, "new123", "短信验证码错误");
		// The code field still holds the wrong code, yet a name that does not match the ID is
		// reported ahead of the code error.
		type(step2, R.id.him_identity_name, "李四");
		assertEquals("姓名或身份证号不正确", click(step2, R.id.btn_complete));
		// A failed reset leaves step 2 open.
		assertFalse(step2.isFinishing());
	}

	@Test
	public void changeLoginPassword() {
		login(PHONE);
		HUserCenterActivity centre = start(HUserCenterActivity.class, new Intent());
		centre.findViewById(R.id.btn_pwd_manager).performClick();
		HUserPwdManagerActivity manager = next(centre, HUserPwdManagerActivity.class);
		manager.findViewById(R.id.btn_loginpwd_change).performClick();
		HUserLoginPwdChangeActivity change = next(manager, HUserLoginPwdChangeActivity.class);
		// ABC123 is refused as equal to abc123, so the old-password comparison ignores case.
		// NEW123 is refused against new123, so the confirm comparison does not.
		checks(change, R.id.btn_confirm, null, null, "请输入原密码", R.id.him_pwd_old, "abc12", "原密码长度至少为6位",
				R.id.him_pwd_old, "abc123", "请输入新密码", R.id.him_pwd_new, "new12", "新密码长度至少为6位",
				R.id.him_pwd_new, "123456", "新密码不能全部为数字", R.id.him_pwd_new, "ABC123", "新密码和原密码不能一致",
				R.id.him_pwd_new, "new123", "请输入确认新密码", R.id.him_pwd_new_confirm, "new124", "确认新密码和新密码不一致",
				R.id.him_pwd_new_confirm, "NEW123", "确认新密码和新密码不一致", R.id.him_pwd_new_confirm, "new123", "修改成功");
		assertTrue(started(change, HUserCenterActivity.class));
		assertTrue(change.isFinishing());
	}
}
