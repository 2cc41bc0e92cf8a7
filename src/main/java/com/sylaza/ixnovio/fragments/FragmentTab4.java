/*
 * Tab of buttons that open the notices list, a help web page, a share dialog, feedback, an update
 * check, the about screen, or a confirm dialog for calling support. initData prepares the share
 * content, initViews wires all seven buttons to onClick and shows the app version, and
 * onActivityResult passes activity results on to the share service.
 */
package com.sylaza.ixnovio.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sylaza.ixnovio.BaseActivity;
import com.sylaza.ixnovio.HAboutAppActivity;
import com.sylaza.ixnovio.HActivitiesListActivity;
import com.sylaza.ixnovio.HUserFeedbackActivity;
import com.sylaza.ixnovio.HWebActivity;
import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.app.AppUpdater;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.ShareDialog;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.app.ScreenInfo;
import com.ixnovio.library.util.ResourceUtil;
import com.umeng.socialize.sso.v;

public class FragmentTab4 extends BaseFragment implements View.OnClickListener {

    private ShareDialog shareHelper;

    @Override
	protected final void initData() {
        // shareHelper stays null until this runs; onActivityResult checks for that.
        shareHelper = new ShareDialog(context);
        shareHelper.setShareContent(ResourceUtil.getString(context, R.string.app_name), ResourceUtil.getString(context, R.string.app_about1),
                "http://bbs.app.example/plugin.php?id=wlogin:app", null);
    }

    @Override
    protected final void initViews(View view) {
        view.findViewById(R.id.btn_notice).setOnClickListener(this);
        view.findViewById(R.id.btn_help).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        view.findViewById(R.id.btn_feedback).setOnClickListener(this);
        view.findViewById(R.id.btn_update).setOnClickListener(this);
        view.findViewById(R.id.btn_about).setOnClickListener(this);
        view.findViewById(R.id.btn_call).setOnClickListener(this);

        // 当前版本
        ((TextView) view.findViewById(R.id.tv_app_version)).setText("当前版本" + ScreenInfo.versionName);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.layout_fragment_tab4;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_call:// 拨打客服电话
                // Each of the dialog's two buttons gets a listener built with this fragment and
                // the dialog itself.
                final PayAlertDialog confirmDialog = PayAlertDialog.create(context);
                confirmDialog.setDialogTitle("联系我们").setMessage("400-0000-000").centerMessage().setPositiveText("取消").setNegativeText("呼叫")
                        .setPositiveListener(new CallConfirmListener(this,confirmDialog)).setNegativeListener(new CallCancelListener(this,confirmDialog)).show();
                break;
            case R.id.btn_notice:// 公告
                IntentUtils.startActivity(context, HActivitiesListActivity.class);
                break;
            case R.id.btn_help:// 帮助
                intent = new Intent(context, HWebActivity.class);
                intent.putExtra("title", ResourceUtil.getString(context, R.string.tab4_help));
                intent.putExtra("url", "https://203.0.113.10:8443/hl-service/protocol/tzp_help.html");
                startActivity(intent);
                break;
            case R.id.btn_share:
                shareHelper.showShareDialog();
                break;
            case R.id.btn_feedback:// 反馈
                IntentUtils.startActivity(context, HUserFeedbackActivity.class);
                break;
            case R.id.btn_update:// 检查更新
                // getActivity() is cast to BaseActivity, so the hosting activity must extend it.
                AppUpdater.checkUpdate((BaseActivity) getActivity(), true);
                break;
            case R.id.btn_about:
                IntentUtils.startActivity(context, HAboutAppActivity.class);
                break;
        }
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skipped while shareHelper or its share service is null. Otherwise the result is passed
        // on, and a handler found for requestCode, if any, receives requestCode, resultCode and
        // data.
        if (shareHelper != null && shareHelper.getShareService() != null) {
            // SSO授权回调
            shareHelper.getShareService().a();
            v ssoHandler = com.umeng.socialize.bean.k.a(requestCode);
            if (ssoHandler != null) {
                ssoHandler.a(requestCode, resultCode, data);
            }
        }
    }

}
