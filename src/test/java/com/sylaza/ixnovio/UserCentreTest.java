package com.sylaza.ixnovio;

import static com.sylaza.ixnovio.RegisterLoginTest.checks;
import static com.sylaza.ixnovio.RegisterLoginTest.click;
import static com.sylaza.ixnovio.RegisterLoginTest.dialog;
import static com.sylaza.ixnovio.RegisterLoginTest.dialogTexts;
import static com.sylaza.ixnovio.RegisterLoginTest.started;
import static com.sylaza.ixnovio.RegisterLoginTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.RadioButton;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.views.HInputLayout;
import com.sylaza.ixnovio.views.crop.Crop;

/** J27 log out, J31 user centre and identity, J32 nickname, J33 bound phone. */
public class UserCentreTest extends AppTestBase {

	/**
	 * NEW_PHONE is not registered. PHONE is the logged-in user.
	 */
	static final String PHONE = "13800000000", NEW_PHONE = "13900000009";

	@Before
	public void loggedIn() {
		// Each test starts logged in as PHONE, outside review mode.
		MainActivity.reviewMode = false;
		login(PHONE);
	}

	/** Opens the user centre from tab 3's title bar, as the user does. */
	static HUserCenterActivity openUserCentre(MainActivity main) {
		main.findViewById(R.id.rb_tab3).performClick();
		main.findViewById(R.id.btn_user_center).performClick();
		// The user centre opens for a result with request code 514. logoutByUser hands that result
		// back by hand.
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(514, req.requestCode);
		return start(HUserCenterActivity.class, req.intent);
	}

	static HUserInfoActivity openAccountInfo() {
		HUserCenterActivity centre = start(HUserCenterActivity.class, new Intent());
		centre.findViewById(R.id.btn_account).performClick();
		return next(centre, HUserInfoActivity.class);
	}

	@Test
	public void userCentreAndIdentity() {
		HUserCenterActivity centre = start(HUserCenterActivity.class, new Intent());  // tab 3's way there: logoutByUser
		waitFor(() -> texts(centre).contains("已认证"));
		assertTrue(texts(centre).contains(PHONE));
		assertFalse(texts(centre).contains("审核"));
		centre.findViewById(R.id.btn_account).performClick();
		HUserInfoActivity info = next(centre, HUserInfoActivity.class);
		assertTrue(texts(info).contains("测试用户 | 绑定手机 | " + PHONE));
		assertTrue(info.findViewById(R.id.btn_change_phone).isShown());
		centre.findViewById(R.id.btn_identity).performClick();
		assertTrue(texts(next(centre, HUserIdentityActivity.class)).contains("张三 | 身份证号 | 110101199001011234"));

		server.user(PHONE).state = 2;  // not verified (any more): refreshed on resume, no identity page, no phone change
		HUserCenterActivity again = start(HUserCenterActivity.class, new Intent());
		waitFor(() -> texts(again).contains("未认证"));
		again.findViewById(R.id.btn_identity).performClick();
		// Without verification, the identity entry opens bank card management instead.
		assertTrue(started(again, HUserBankCardManageActivity.class));
		assertFalse(openAccountInfo().findViewById(R.id.btn_change_phone).isShown());
	}

	@Test
	public void logoutByUser() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HUserCenterActivity centre = openUserCentre(main);
		centre.findViewById(R.id.btn_exit).performClick();
		assertTrue(dialogTexts(dialog()).contains("确定要退出当前登录用户？"));
		// button1 confirms the logout.
		dialog().findViewById(R.id.button1).performClick();
		assertTrue(centre.isFinishing());
		assertFalse(UserSession.isLoggedIn());
		// Logging out empties the stored UserInfo.
		assertEquals("", UserSession.readStoredValue("UserInfo"));
		// Handing the result back moves main to tab 1.
		shadowOf(main).receiveResult(centre.getIntent(), shadowOf(centre).getResultCode(), shadowOf(centre).getResultIntent());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_tab1)).isChecked());
	}

	@Test
	public void forcedLogout() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		server.user(PHONE).accId = "x0";  // the session no longer holds: the server answers loginState 1
		main.findViewById(R.id.rb_tab3).performClick();
		// Tab 3 is selected at first, and only the server's answer logs the user out and moves
		// back to tab 1.
		assertTrue(((RadioButton) main.findViewById(R.id.rb_tab3)).isChecked());
		waitFor(() -> !UserSession.isLoggedIn());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_tab1)).isChecked());

		login(PHONE);
		server.user(PHONE).accId = "x1";
		HUserCenterActivity centre = start(HUserCenterActivity.class, new Intent());
		waitFor(centre::isFinishing);
		// A forced logout finishes the user centre with ExitLogin set for its caller.
		assertTrue(shadowOf(centre).getResultIntent().getBooleanExtra("ExitLogin", false));
		assertFalse(UserSession.isLoggedIn());

		login(PHONE);
		server.user(PHONE).accId = "x2";
		HUserInfoActivity info = start(HUserInfoActivity.class, new Intent());
		info.findViewById(R.id.tv_nickname).performClick();
		waitFor(() -> !UserSession.isLoggedIn());
		HUserLoginActivity relogin = next(info, HUserLoginActivity.class);
		relogin.findViewById(R.id.btn_left).performClick();  // in relogin mode back leads to the home tab
		assertEquals(2, shadowOf(relogin).getNextStartedActivity().getIntExtra("IntentFlag", 0));

		login(PHONE);
		server.user(PHONE).state = 1;  // a disabled user is logged out when the user centre refreshes
		HUserCenterActivity centre2 = start(HUserCenterActivity.class, new Intent());
		waitFor(centre2::isFinishing);
		assertFalse(UserSession.isLoggedIn());
	}

	@Test
	public void changeNickname() {
		HUserInfoActivity info = openAccountInfo();
		info.findViewById(R.id.tv_nickname).performClick();
		// The one-change warning comes as a dialog before the change screen opens.
		waitFor(() -> dialogTexts(dialog()).contains("亲，您只有一次修改昵称的机会，是否确认修改？"));
		dialog().findViewById(R.id.button1).performClick();
		HUserNameChangeActivity change = next(info, HUserNameChangeActivity.class);
		// 21 characters is over the limit of 20.
		checks(change, R.id.btn_next, null, null, "请输入新昵称", R.id.him_phone, "abcdefghij0123456789x", "昵称不能超过20个字符");
		// Spaces, the underscore and the ! are dropped, so "小 明_2!" becomes "小明2".
		type(change, R.id.him_phone, "小 明_2!");
		assertEquals("小明2", ((HInputLayout) change.findViewById(R.id.him_phone)).getText());
		assertEquals("修改成功", click(change, R.id.btn_next));
		assertTrue(change.isFinishing());
		assertEquals("小明2", server.user(PHONE).nickname);

		assertEquals("昵称只能修改一次", click(info, R.id.tv_nickname));  // the server allows one change
		// After the change the warning dialog is not shown again.
		assertFalse(dialogTexts(dialog()).contains("亲，您只有一次修改昵称的机会"));
		// Opened directly, the screen still submits. The server refuses, the screen closes, and
		// the nickname stays as it was.
		HUserNameChangeActivity again = start(HUserNameChangeActivity.class, new Intent());
		type(again, R.id.him_phone, "小红");
		assertEquals("昵称只能修改一次", click(again, R.id.btn_next));
		assertTrue(again.isFinishing());
		assertEquals("小明2", server.user(PHONE).nickname);
	}

	/** Picks an image from the album; the system cropper answers (ok: it writes the square image). */
	static void pickAndCrop(HUserPhoneChange4Activity step4, boolean cropped) throws Exception {
		step4.findViewById(R.id.btn_upload).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(step4).getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_PICK, pick.requestCode);
		File picked = File.createTempFile("idcard", ".png");
		Files.write(picked.toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		shadowOf(step4).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(step4).getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_CROP, crop.requestCode);
		// The crop request works on the picked file itself.
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The cropper writes to the uri the screen gave it, and a cancelled crop writes nothing.
		// Files.copy throws if the output file already exists.
		if (cropped) Files.copy(picked.toPath(), new File(out.getPath()).toPath());
		shadowOf(step4).receiveResult(crop.intent, cropped ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
				new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)  // the screen shows the cropped photo
	public void changeBoundPhone() throws Exception {
		HUserInfoActivity info = openAccountInfo();
		info.findViewById(R.id.btn_change_phone).performClick();
		HUserPhoneChange1Activity step1 = next(info, HUserPhoneChange1Activity.class);
		type(step1, R.id.him_phone, NEW_PHONE);
		step1.findViewById(R.id.btn_next).performClick();
		waitFor(() -> started(step1, HUserPhoneChange2Activity.class));
		HUserPhoneChange2Activity step2 = next(step1, HUserPhoneChange2Activity.class);
		// The first code goes to the new phone. Step 3's code goes to the current one.
		type(step2, R.id.hsms_view, server.lastSmsCode(NEW_PHONE));
		step2.findViewById(R.id.btn_next).performClick();
		waitFor(() -> started(step2, HUserPhoneChange3Activity.class));
		HUserPhoneChange3Activity step3 = next(step2, HUserPhoneChange3Activity.class);
		type(step3, R.id.hsms_view, server.lastSmsCode(PHONE));
		step3.findViewById(R.id.btn_complete).performClick();
		waitFor(() -> started(step3, HUserPhoneChange4Activity.class));
		HUserPhoneChange4Activity step4 = next(step3, HUserPhoneChange4Activity.class);
		// Before any photo is uploaded, the server already holds the new phone as pending.
		assertEquals(NEW_PHONE, server.user(PHONE).pendingPhone);
		pickAndCrop(step4, true);
		assertEquals("上传成功！", click(step4, R.id.btn_complete));
		// The upload puts the change under audit, state 1.
		assertEquals(1, server.user(PHONE).phoneAuditState);
		assertTrue(started(step4, HUserCenterActivity.class));
		HUserCenterActivity centre = start(HUserCenterActivity.class, new Intent());
		waitFor(() -> texts(centre).contains("手机号更换审核中"));
		openAccountInfo().findViewById(R.id.btn_change_phone).performClick();
		assertTrue(dialogTexts(dialog()).contains("您已提交更换手机号申请，正在审核，请耐心等待"));
	}

	@Test
	public void changePhoneChecks() throws Exception {
		HUserPhoneChange1Activity step1 = start(HUserPhoneChange1Activity.class, new Intent());
		checks(step1, R.id.btn_next, null, null, "请输入新手机号", R.id.him_phone, "1390000", "新手机号格式错误",
				R.id.him_phone, PHONE, "该手机号已注册");
		HUserPhoneChange2Activity step2 = start(HUserPhoneChange2Activity.class, new Intent().putExtra("PhoneNumber", NEW_PHONE));
		checks(step2, R.id.btn_next, null, null, "请输入短信验证码", R.id.hsms_view, "12345", "短信验证码长度为6位",
				R.id.hsms_view, "123456", "短信验证码错误");

		HUserPhoneChange3Activity step3 = start(HUserPhoneChange3Activity.class, new Intent().putExtra("PhoneNumber", NEW_PHONE));
		// The countdown for the current phone starts as soon as step 3 opens, so the send button
		// starts out disabled.
		assertFalse(step3.findViewById(R.id.btn_sms_send).isEnabled());
		idle(121000);  // after the countdown the code can be sent again, to the current phone
		step3.findViewById(R.id.btn_sms_send).performClick();
		waitFor(() -> server.lastSmsCode(PHONE) != null);
		String wrong = "000000".equals(server.lastSmsCode(PHONE)) ? "111111" : "000000";
		checks(step3, R.id.btn_complete, null, null, "请输入短信验证码", R.id.hsms_view, wrong, "短信验证码错误");

		HUserPhoneChange4Activity step4 = start(HUserPhoneChange4Activity.class, new Intent().putExtra("userNewPhone", NEW_PHONE));
		assertEquals("请上传证件图片", click(step4, R.id.btn_complete));
		// A cancelled crop shows a toast and leaves no image, so completing is refused again and
		// no audit starts.
		pickAndCrop(step4, false);
		assertEquals("请选择要上传图片", ShadowToast.getTextOfLatestToast());
		assertEquals("请上传证件图片", click(step4, R.id.btn_complete));
		assertEquals(0, server.user(PHONE).phoneAuditState);

		// Mounted so the camera has a place for its output file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<HUserPhoneChange4Activity> screen = Robolectric.buildActivity(HUserPhoneChange4Activity.class,
				new Intent().putExtra("userNewPhone", NEW_PHONE)).setup();
		screen.get().findViewById(R.id.btn_upload).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
		ShadowActivity.IntentForResult photo = shadowOf(screen.get()).getNextStartedActivityForResult();
		Uri out = photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), new byte[] {1}); // the camera saves the photo
		HUserPhoneChange4Activity recreated = screen.recreate().get(); // then the turned screen is made anew
		shadowOf(recreated).receiveResult(photo.intent, Activity.RESULT_OK, new Intent());
		// The recreated screen still passes the camera's output uri to the cropper, so that uri
		// has to survive recreation.
		assertEquals(out, shadowOf(recreated).getNextStartedActivityForResult().intent.getData());
		assertTrue(new File(out.getPath()).exists());
	}
}
