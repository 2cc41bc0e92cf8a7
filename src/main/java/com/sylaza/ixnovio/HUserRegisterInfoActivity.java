/*
 * Finishes registration by validating the SMS code, nickname, password and optional referrer
 * phone, then posting them as task 256. On success it stores the returned user and account in
 * `UserSession`. When the session then reports logged in, it queues task 261 once to report
 * channel, device, model and version data, then opens the login screen and the gesture setup
 * screen. `onTaskLoading` rebuilds the register params for every task and returns the channel
 * request only for 261, whose reply `onTaskFinish` ignores.
 */
package com.sylaza.ixnovio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.AccountBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.beans.UserBean;
import com.sylaza.ixnovio.gesturelock.GestureSetupActivity;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HInputLayout;
import com.sylaza.ixnovio.views.HSmsButton;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.ixnovio.library.app.Logger;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.library.util.ValidateUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class HUserRegisterInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = HUserRegisterInfoActivity.class.getSimpleName();
	private HInputLayout smsInput;
	HInputLayout nicknameInput;
	private HInputLayout pwdInput, recommendInput;
	private HSmsButton smsButton;
	private TextView smsHint;
	
	private int channelReported = 0;
	
	private RequestBean registerRequest = new RequestBean("https://203.0.113.10:8443/hl-service/user/userRegister.do", HttpMethod.POST);
	private RequestBean channelRequest = new RequestBean("https://203.0.113.10:8443/hl-service/statistics/saveChannelsInfo.do", HttpMethod.POST);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_register_info);
		setHTitle(R.string.text_register);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		smsButton = (HSmsButton) getViewById(R.id.btn_sms_send);
		// The previous screen opens this page only after its SMS request succeeded, so the
		// countdown starts right away.
		smsButton.startCountdown();
		smsInput = (HInputLayout) getViewById(R.id.hil_sms);
		nicknameInput = (HInputLayout) getViewById(R.id.hil_nickname);
		nicknameInput.getEditText().addTextChangedListener(nicknameWatcher);
		pwdInput = (HInputLayout) getViewById(R.id.hil_pwd);
		recommendInput = (HInputLayout) getViewById(R.id.hil_recommend);
		smsHint = (TextView) getViewById(R.id.tv_sms_hint);
		// The phone number from the intent is masked by `StringUtils.maskString` before it appears
		// in the hint.
		smsHint.setText("已发送短信验证码到" + StringUtils.maskString(getIntent().getStringExtra("PhoneNumber")) + "的手机上，请注意查收");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sms_send:
			// A resend uses the same phone, `serviceType` and `validatePhone` values as the first
			// request, with earlier params cleared first. `sendSms` also receives the code's
			// `EditText`.
			smsButton.clearParams();
			smsButton.addParam("phone", getIntent().getStringExtra("PhoneNumber"));
			smsButton.addParam("serviceType", "1");
			smsButton.addParam("validatePhone", "1");
			smsButton.sendSms("https://203.0.113.10:8443/hl-service/common/sendMsg.do", smsInput.getEditText());
			break;
		// The checks run in order and stop at the first failure: the code must be non-empty and at
		// least 6 characters, the nickname non-empty, and the password at least 6 characters and
		// not all digits. The referrer phone may be empty, but if given it must be valid. For
		// example, a code of "12345" gives the length tip even when the nickname is also empty.
		case R.id.btn_complete: {
				String tips = null;
				String code = smsInput.getText();
				if (TextUtils.isEmpty(code)) {
					tips = "请输入短信验证码";
				} else if (code.length() < 6) {
					tips = "短信验证码长度为6位";
				} else if (TextUtils.isEmpty(nicknameInput.getText())) {
					tips = "请输入昵称";
				} else {
					String pwd = pwdInput.getText();
					if (TextUtils.isEmpty(pwd)) {
						tips = "请输入密码";
					} else if (pwd.length() < 6) {
						tips = "密码长度至少为6位";
					} else if (ValidateUtil.isAllDigits(pwd)) {
						tips = "密码不能全部为数字";
					} else {
						String recommendPhone = recommendInput.getText();
						if (!TextUtils.isEmpty(recommendPhone) && !ValidateUtil.isPhoneNumber(recommendPhone)) {
							tips = "推荐人手机号格式错误";
						}
					}
				}
				if (TextUtils.isEmpty(tips)) {
					newTask(256);
				} else {
					ToastUtils.showMessage(tips);
				}
			}break;
		default:
			break;
		}
	}
	
	/**
	 * Removes every character outside ASCII letters, digits and the `U+4E00`–`U+9FA5` range, then
	 * trims the result. For example, "a b-1中!" becomes "ab1中".
	 */
	public static String stripSpecialChars(String text) throws PatternSyntaxException {
		final String reg = "[^a-zA-Z0-9\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(text);
		return m.replaceAll("").trim();
	}


	/**
	 * Created when the activity object is constructed, so it already exists when `initView`
	 * attaches it to the nickname field.
	 */
	TextWatcher nicknameWatcher = new RegisterInfoTextWatcher(this);
	
	/**
	 * Supplies the installed package's `versionName`, which the channel report sends as
	 * `sylazaBatch`.
	 */
	private String getVersionName() {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (smsButton != null) smsButton.resetButton();
	}
	
	/**
	 * Resetting here as well as in `onDestroy` clears the SMS countdown as soon as the page
	 * finishes, not only when it is destroyed.
	 */
	@Override
	public void finish() {
		super.finish();
		if (smsButton != null) smsButton.resetButton();
	}
	
	@Override
	public void onTaskStart(int taskId) {
		super.onTaskStart(taskId);
		showLoading();
	}
	
	@Override
	public Object onTaskLoading(int taskId) {
		registerRequest.clearParams();
		registerRequest.addParams("userNickname", nicknameInput.getText());
		registerRequest.addParams("userPhone", getIntent().getStringExtra("PhoneNumber"));
		// Only the password is transformed, through `StringUtils.encryptRsa`; the other fields are
		// sent as typed.
		registerRequest.addParams("userPassword", StringUtils.encryptRsa(pwdInput.getText()));
		registerRequest.addParams("userRecommendId", recommendInput.getText());
		registerRequest.addParams("code", smsInput.getText());
		
		if (taskId == 261) {
			String deviceId = "";
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
			} catch (Exception e) {
				Logger.info(TAG, e.toString());
			}
			if (deviceId == null) deviceId = "";
			// A device ID that is missing, blocked by an exception or shorter than 10 characters
			// is replaced by "35" followed by 13 digits, one per `Build` field, each being that
			// field's length mod 10. The result is 15 characters. For example, a `MODEL` 12
			// characters long contributes the digit 2.
			if (deviceId == null || deviceId.length() < 10) {
				// 取不到设备号时由设备信息拼出一个替代值
				deviceId = "35";
				deviceId += Build.BOARD.length() % 10;
				deviceId += Build.BRAND.length() % 10;
				deviceId += Build.CPU_ABI.length() % 10;
				deviceId += Build.DEVICE.length() % 10;
				deviceId += Build.DISPLAY.length() % 10;
				deviceId += Build.HOST.length() % 10;
				deviceId += Build.ID.length() % 10;
				deviceId += Build.MANUFACTURER.length() % 10;
				deviceId += Build.MODEL.length() % 10;
				deviceId += Build.PRODUCT.length() % 10;
				deviceId += Build.TAGS.length() % 10;
				deviceId += Build.TYPE.length() % 10;
				deviceId += Build.USER.length() % 10;
			}
			channelRequest.clearParams();
			// The channel number comes from the application meta-data and is null when the key is
			// absent.
			channelRequest.addParams("channelNo", getMetaDataString(context, "BaiduMobAd_CHANNEL"));
			channelRequest.addParams("phoneId", deviceId);
			channelRequest.addParams("phoneModel", Build.MODEL + "");
			channelRequest.addParams("sylazaBatch", getVersionName() + "");
			channelRequest.addParams("platformType", "1");
			return request(channelRequest);
		}
		return request(registerRequest);
	}
	
	/**
	 * Returns the meta-data value as a string. It returns null when the key has no value or any
	 * lookup step throws, including when the app has no meta-data bundle.
	 */
	private static String getMetaDataString(Context ctx, String key) {
		try {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Object value = ai.metaData.get(key);
			if (value != null) {
				return value.toString();
			}
		} catch (Exception e) {
			// no-op
		}
		return null;
	}
	
	@Override
	public void onTaskFinish(int taskId, Object data) {
		super.onTaskFinish(taskId, data);
		ApiResponse response = new ApiResponse(data);
		// The channel report's reply carries no user; registration was already handled.
		if (taskId == 261) {
			return;
		}
		
		if (response.isOk() || taskId == 259) {
			// Both the user and the account are saved before `isLoggedIn` is checked, so that
			// check sees this registration's result.
			UserBean user = JsonUtil.fromJson(response.getString("user"), UserBean.class);
			
			UserSession.saveUser(user);
			AccountBean account = JsonUtil.fromJson(response.getString("account"), AccountBean.class);
			UserSession.saveAccount(account);
			if (UserSession.isLoggedIn()) { // 渠道上报
				// channelReported makes sure the channel report is queued at most once per page
				// instance.
				if (channelReported == 0) {
					channelReported = 1;
					newTask(261);
				}
				UserSession.saveUser(user);
				IntentUtils.startActivityClearTop(this, HUserLoginActivity.class);
				IntentUtils.startActivityWithSource(this, GestureSetupActivity.class);
			} else {
				ToastUtils.showMessage("用户注册失败，请稍候再试");
			}
		} else {
			ToastUtils.showMessage(response.getMessage());
		}
	}
}
