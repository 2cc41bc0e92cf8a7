/*
 * Builds the shared frame for these screens: a root layout with a title bar, a content container
 * that subclasses fill, and one loading dialog that is opened on demand and closed when a task
 * finishes. Network work runs through newTask, which checks connectivity first, and through
 * request, which calls the API client synchronously. Request failures are turned into message
 * codes for baseHandler and a null result rather than exceptions. After each task, onTaskFinish
 * closes the loading dialog and can log a signed-in user out based on the response.
 */
package com.sylaza.ixnovio;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiClient;
import com.sylaza.ixnovio.net.ApiResponse;
import com.ixnovio.library.activity.DBaseActivity;
import com.ixnovio.library.app.Logger;
import com.ixnovio.library.exception.ApiException;
import com.ixnovio.library.util.NetworkUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public abstract class BaseActivity extends DBaseActivity {

	/**
	 * Codes posted to baseHandler. 2 is sent for protocol and I/O errors, and 1 when newTask finds
	 * no connection or a POST fails with an API or other error.
	 */
	static final int HTTP_NET_LOSE = 2;
	static final int HTTP_NO_NET = 1;
	/**
	 * Set in onDestroy so that showLoading refuses to open a dialog on an activity that is going
	 * away.
	 */
	private boolean isDestroyed = false;
	/**
	 * The single loading dialog, or null when none has been built or after endLoading, which lets
	 * showLoading tell whether one is already up.
	 */
	private Dialog mDialog = null;

	public Handler baseHandler = new LoadingErrorHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContainerView and the title and button helpers look their views up in this layout, so
		// subclasses must call super.onCreate before using them.
		setContentView(R.layout.act_root);
	}

	/**
	 * Inflates the screen's layout into the root container, then runs initData before initView, so
	 * a subclass can read intent extras in initData and show them when it binds views.
	 */
	public void setContainerView(int layoutResID) {
		RelativeLayout container = (RelativeLayout) getViewById(R.id.rl_root_container);
		getLayoutInflater().inflate(layoutResID, container);
		initData();
		initView();
	}

	public void setHTitle(int resId) {
		TextView tv = (TextView) getViewById(R.id.tv_title_text);
		tv.setText(resId);
	}

	public void setHTitle(String text) {
		TextView tv = (TextView) getViewById(R.id.tv_title_text);
		tv.setText(text);
	}

	/**
	 * By default the left title button closes the screen; subclasses override this to intercept
	 * it.
	 */
	public void onLeftClick(View v) {
		finish();
	}

	public void onRightClick(View v) {
	}

	public void onCenterClick(View v) {
	}

	public void hideLeft() {
		View btn = getViewById(R.id.btn_left);
		btn.setVisibility(View.GONE);
	}

	public void setLeftText(String text) {
		Button btn = (Button) getViewById(R.id.btn_left);
		btn.setVisibility(View.VISIBLE);
		btn.setText(text);
	}

	public void setLeftText(int resId) {
		Button btn = (Button) getViewById(R.id.btn_left);
		btn.setVisibility(View.VISIBLE);
		btn.setText(resId);
	}

	public void setLeftDrawable(int resId) {
		Button btn = (Button) getViewById(R.id.btn_left);
		btn.setVisibility(View.VISIBLE);
		btn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setRightText(String text) {
		Button btn = (Button) getViewById(R.id.btn_right);
		btn.setVisibility(View.VISIBLE);
		btn.setText(text);
	}

	public void setRightText(int resId) {
		Button btn = (Button) getViewById(R.id.btn_right);
		btn.setVisibility(View.VISIBLE);
		btn.setText(resId);
	}

	public void setRightEnable(boolean enables) {
		Button btn = (Button) getViewById(R.id.btn_right);
		btn.setEnabled(enables);
	}

	public void setRightDrawable(int resId) {
		Button rightBtn = (Button) getViewById(R.id.btn_right);
		rightBtn.setVisibility(View.VISIBLE);
		// Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, does not size the drawable.
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		rightBtn.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	protected void onDestroy() {
		// The flag is raised before endLoading so that no new dialog can be opened while the
		// activity is torn down.
		isDestroyed = true;
		endLoading();
		super.onDestroy();
	}

	public void showLoading() {
		showLoading(getString(R.string.loading_message));
	}

	public void showLoading(int messageId) {
		showLoading(getString(messageId));
	}

	public void showLoading(String message) {
		// Repeated calls while a dialog is showing do nothing, so the first message stays and
		// dialogs never stack.
		if (!isDestroyed && (mDialog == null || !mDialog.isShowing())) {
			View view = getLayoutInflater().inflate(
					R.layout.layout_wait_dialog, null);

			// 进度框上显示的文本
			TextView tv = (TextView) view.findViewById(R.id.wait_message_view);
			tv.setText(message);

			mDialog = new Dialog(this, R.style.StyleDialog);
			Window window = mDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// A dim amount of 0 leaves the screen behind the dialog undimmed.
			lp.dimAmount = 0;
			window.setAttributes(lp);
			mDialog.show();
			mDialog.setContentView(view);
			// Touches outside the dialog do not close it; it goes away through endLoading.
			mDialog.setCanceledOnTouchOutside(false);

			mDialog.setOnDismissListener(new BaseDismissListener(this));
		}
	}

	public void endLoading() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so the next showLoading
		// always builds a fresh dialog.
		mDialog = null;
	}

	public void goToNextPage() {

	}

	/**
	 * Blocks until the client returns. A failure never propagates: it is logged, a code is posted
	 * to baseHandler, and null is returned. A null bean or an empty URL throws
	 * NullPointerException, and any method other than POST or GET also yields null.
	 */
	public Object request(RequestBean requestBean) {
		if (requestBean == null || TextUtils.isEmpty(requestBean.getUrl())) {
			throw new NullPointerException("Http url is null ...");
		}
		String requestURL = requestBean.getUrl();

		Object result = null;
		ApiClient client = new ApiClient(this);
		switch (requestBean.getMethod()) {
		case POST:
			try {
				result = client.post(requestURL, requestBean.getRequestParams());
			} catch (ClientProtocolException e) {
				baseHandler.sendEmptyMessage(HTTP_NET_LOSE);
				Logger.printStackTrace(e);
			} catch (IOException e) {
				baseHandler.sendEmptyMessage(HTTP_NET_LOSE);
				Logger.printStackTrace(e);
			} catch (ApiException e) {
				baseHandler.sendEmptyMessage(HTTP_NO_NET);
				Logger.printStackTrace(e);
			} catch (Exception e) {
				baseHandler.sendEmptyMessage(HTTP_NO_NET);
				Logger.printStackTrace(e);
			}
			break;
		case GET:
			try {
				result = client.get(requestURL, requestBean.getRequestParams());
			} catch (ClientProtocolException e) {
				baseHandler.sendEmptyMessage(HTTP_NET_LOSE);
				Logger.printStackTrace(e);
			} catch (IOException e) {
				baseHandler.sendEmptyMessage(HTTP_NET_LOSE);
				Logger.printStackTrace(e);
			} catch (ApiException e) {
				baseHandler.sendEmptyMessage(HTTP_NO_NET);
				Logger.printStackTrace(e);
			} catch (Exception e) {
				baseHandler.sendEmptyMessage(HTTP_NET_LOSE);
				Logger.printStackTrace(e);
			}
			break;

		default:
			break;
		}
		return result;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void newTask(int taskId) {
		// When offline, the task is not started at all; HTTP_NO_NET is reported and onTaskFinish
		// runs at once with id -1 and a null result.
		if (!NetworkUtil.isConnected(this)) {
			baseHandler.sendEmptyMessage(HTTP_NO_NET);
			onTaskFinish(-1, null);
		} else {
			super.newTask(taskId);
		}
	}

	@Override
	public void onTaskFinish(int taskId, Object result) {
		super.onTaskFinish(taskId, result);
		// Every finished task closes the loading dialog, whichever task opened it.
		endLoading();

		ApiResponse response = new ApiResponse(result);

		if (UserSession.isLoggedIn()) {
			// a successful response with loginState 1 logs the user out
			if (response.isOk() && response.getInt("loginState") == 1) {
				UserSession.logoutAndRedirect(this);
			}
		}
	}

	public void exitApp() {
		finish();
		// finish only closes this screen; System.exit(0) then ends the whole process.
		System.exit(0);
	}
}
