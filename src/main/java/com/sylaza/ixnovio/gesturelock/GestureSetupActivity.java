/*
 * Screen for recording a new gesture pattern. It hosts a GestureContentView in setup mode, whose
 * finger lifts go to GestureSetupListener, and a LockIndicator that shows whatever path is passed
 * to setIndicatorPath. firstSetup and pendingPattern are package-private, so other classes in this
 * package can read and change them. When the screen is opened from the login or registration
 * activity, a right-side action shows a notice dialog that lets the user skip setup.
 */
package com.sylaza.ixnovio.gesturelock;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylaza.ixnovio.BaseActivity;
import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.views.PayAlertDialog;

/**
 * 设置手势解锁密码
 */
public class GestureSetupActivity extends BaseActivity implements View.OnClickListener {

	TextView tipView;
	Button resetButton;

	GestureContentView contentView;

	boolean firstSetup = true;

	String pendingPattern = null;

	private LockIndicator indicator;

	private int sdkVersion;

	private boolean hasNoMenuKey;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try
        {
          // Build.VERSION.SDK is a string; if parsing fails, sdkVersion stays 0, hasNoMenuKey
          // stays false and the default layout is used.
          sdkVersion = Integer.valueOf(Build.VERSION.SDK).intValue();
        }
        catch (NumberFormatException e)
        {
        }
        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
        	if (!ViewConfiguration.get(this).hasPermanentMenuKey())
        	  hasNoMenuKey = true;
        	else
        	  hasNoMenuKey = false;
        }

        // Devices on ICE_CREAM_SANDWICH or later that have no hardware menu key get the _h layout.
        if (hasNoMenuKey)
        	setContainerView(R.layout.act_gesture_setup_h);
        else
        	setContainerView(R.layout.act_gesture_setup);
        setHTitle(R.string.gesutre_pwd_setup);
    }

	@Override
	protected void initData() {
		String coming_page = getIntent().getStringExtra("ClassName");
		// Only the login and registration activities, matched by class name in the ClassName extra
		// and ignoring case, get the right-side skip action.
		if(!TextUtils.isEmpty(coming_page)) {
			if(coming_page.equalsIgnoreCase("com.sylaza.ixnovio.HUserLoginActivity") 
				|| coming_page.equalsIgnoreCase("com.sylaza.ixnovio.HUserRegisterInfoActivity")) 
				setRightText("以后设置");
		}
	}

	@Override
	protected void initView() {
		this.tipView = (TextView) getViewById(R.id.text_tip);
		this.resetButton = (Button) getViewById(R.id.btn_reset);
		this.resetButton.setEnabled(false);

		this.indicator = (LockIndicator) getViewById(R.id.lock_indicator);
		// Setup mode with an empty expected value, so each finger lift is reported through
		// onPatternComplete.
		this.contentView = new GestureContentView(this.context, false, "", new GestureSetupListener(this));
		this.contentView.setParentView((FrameLayout) getViewById(R.id.gesture_container));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset:
			// pendingPattern is left as it is; only the step flag, the indicator and the tip are
			// reset.
			this.firstSetup = true;
			setIndicatorPath("");
			this.tipView.setText(getString(R.string.gesutre_pattern));
			break;
		}
	}


	// 跳过设置
	@Override
	public void onRightClick(View rightView) {
		final PayAlertDialog dialog = PayAlertDialog.create(context);
		dialog.setDialogTitle("温馨提示")
			.setMessage("可在  个人中心-手势密码管理中进行设置")
			.setPositiveText("确定")
			.setPositiveListener(new ExitDialogClickListener(this, dialog))
			.show();
	}

	// 手势至少连接 4 个点
	static boolean isValidPattern(String pattern) {
		// Node ids are single digits, so the length counts nodes: "123" fails and "1235" passes,
		// while null and empty fail.
		return !TextUtils.isEmpty(pattern) && pattern.length() >= 4;
	}

	final void setIndicatorPath(String data) {
		this.indicator.setPath(data);
	}
}
