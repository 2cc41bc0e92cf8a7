/*
 * Lets the user set, change or cancel a gesture password. refreshGestureState runs from initView
 * and on every onResume. It sends a logged-out user back to MainActivity with IntentFlag 2 and
 * closes this screen. It then shows the set-up row when the stored "gesture_flag" value is empty
 * and the change row otherwise. Set-up opens GestureSetupActivity, while change and cancel both
 * open GestureVerifyActivity and are told apart by the "verfiyflag" extra. Because the check
 * repeats on resume, coming back from those screens updates which row is shown.
 */
package com.sylaza.ixnovio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.gesturelock.GestureSetupActivity;
import com.sylaza.ixnovio.gesturelock.GestureVerifyActivity;
import com.sylaza.ixnovio.util.IntentUtils;

/***
 * @desc : 手势密码管理
 */
public class HUserGesturepwdManagerActivity extends BaseActivity implements View.OnClickListener {

    private View changeLayout, setupLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_user_gesturepwd_manager);
        setHTitle(R.string.gesutre_pwd_manage);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setupLayout = getViewById(R.id.lly2);
        changeLayout = getViewById(R.id.lly3);
        refreshGestureState();
    }

    private void refreshGestureState() {
        if (!UserSession.isLoggedIn()) {
            Intent intent = new Intent(context, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in the
            // task instead of stacking a new copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("IntentFlag", 2);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
        // finish() does not leave this method, so the rows below are still updated after the
        // redirect.
        if (changeLayout != null || setupLayout != null) {
            String flag = UserSession.readStoredValue("gesture_flag");
            // Any non-empty stored value counts as a gesture password being set; the value itself
            // is not otherwise used.
            if (TextUtils.isEmpty(flag)) {//未设置
                setupLayout.setVisibility(View.VISIBLE);
                changeLayout.setVisibility(View.GONE);
            } else {
                setupLayout.setVisibility(View.GONE);
                changeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The verify intent is built on every click but used only by the change and cancel
        // buttons.
        Intent intent = new Intent(this, GestureVerifyActivity.class);
        switch (view.getId()) {
            case R.id.btn_gesturepwd_set:
                IntentUtils.startActivity(this, GestureSetupActivity.class);
                break;
            case R.id.btn_gesturepwd_change:
                // The verfiyflag value tells GestureVerifyActivity which case it is: 2 for change
                // and 3 for cancel.
                intent.putExtra("verfiyflag", 2);
                startActivity(intent);
                break;
            case R.id.btn_gesturepwd_cancel:
                intent.putExtra("verfiyflag", 3);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshGestureState();

    }

}
