/*
 * Screen that checks the drawn gesture against the encoded pattern stored under gesture_flag and
 * hands the result to VerifyPatternListener. The launch extra verfiyflag decides what the back key
 * does, and gesture_count is loaded from storage at start. The screen finishes itself on resume if
 * no stored pattern is left. It also offers a forget option, which opens a re-login dialog, and a
 * link to gesture management.
 */
package com.sylaza.ixnovio.gesturelock;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylaza.ixnovio.BaseActivity;
import com.sylaza.ixnovio.HUserGesturepwdManagerActivity;
import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;

/**
 * 手势解锁密码
 */
public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener {
	TextView tipView;
    GestureContentView contentView;
    int verifyFlag = -1;
    int gestureCount = 0;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gesture_verify);
        initData();
        initView();
    }

	@Override
	protected void initData() {
		verifyFlag = getIntent().getIntExtra("verfiyflag", -1);
		// A missing or empty stored count gives 0; otherwise the text is parsed as an int.
		gestureCount = TextUtils.isEmpty(UserSession.readStoredValue("gesture_count")) ? 0 : Integer.parseInt(UserSession.readStoredValue("gesture_count"));
	}

	@Override
	protected void initView() {
		this.tipView = (TextView) getViewById(R.id.text_tip);

		// Verify mode: GestureDrawline compares SecurityUtils.encode of the drawn ids with this
		// stored value.
		this.contentView = new GestureContentView(this.context, true, UserSession.readStoredValue("gesture_flag"), new VerifyPatternListener(this));
		this.contentView.setParentView((FrameLayout) getViewById(R.id.gesture_container));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget_gesture:
			final PayAlertDialog dialog = PayAlertDialog.create(this.context);
			dialog.setDialogTitle("温馨提示")
				.setMessage("忘记手势密码，需重新登录")
				.setPositiveText("取消")
				.setNegativeText("重新登录")
				.setPositiveListener(new DialogDismissListener(this, dialog))
				.setNegativeListener(new LogoutDialogListener(this, dialog))
				.show();
			break;
		case R.id.btn_manage_gesture:
			IntentUtils.startActivity(this, HUserGesturepwdManagerActivity.class);
			break;
		}
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
      boolean handled = false;
      // The back key never reaches super, and the method returns false for it. Flag 1 finishes
      // with an "exit" result, flags 2 and 3 simply finish, and -1 or any other value does
      // nothing.
      if ((keyCode != KeyEvent.KEYCODE_BACK)){
    	  handled = super.onKeyDown(keyCode, event);
      }else{
    	// 返回键按打开方式处理
    	switch(verifyFlag){
    	case 1:
    		IntentUtils.setResultAndFinish(context, "exit");
    		break;
    	case 2:
    	case 3:
    		this.finish();
    		break;
    	}
      }

      return handled;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so if the stored pattern is empty when this screen comes back
		// to the front, the screen closes.
		if(TextUtils.isEmpty(UserSession.readStoredValue("gesture_flag")))
			((Activity) context).finish();
	}

}
