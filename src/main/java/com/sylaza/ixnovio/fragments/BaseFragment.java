/*
 * Gives subclassed fragments a shared wait dialog, a synchronous request helper and a common
 * task-finish step. sendRequest picks POST or GET from the RequestBean and turns any failure into
 * a null result plus a message to handler. onTaskFinish closes the wait dialog and logs the user
 * out when a successful response carries loginState 1.
 */
package com.sylaza.ixnovio.fragments;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiClient;
import com.sylaza.ixnovio.net.ApiResponse;
import com.ixnovio.library.activity.DBaseFragment;
import com.ixnovio.library.app.Logger;
import com.ixnovio.library.exception.ApiException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class BaseFragment extends DBaseFragment {
	private boolean paused = false;
	/**
	 * Holds the dialog only while it may be showing; dismissWaitDialog resets it to null, so the
	 * next show inflates a new one.
	 */
	private Dialog waitDialog = null;
	public Handler handler = new NetErrorHandler(this);

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews(View view) {
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// `paused` is never cleared in this class, so once `onDestroy()` has run, `showWaitDialog` no
		// longer opens anything.
		paused = true;
	}

	public final void showWaitDialog() {

		String message = getString(R.string.loading_message);
		// 保证在屏幕的可见区域弹出,否则不弹出

		if (!paused && (waitDialog == null || !waitDialog.isShowing())) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_wait_dialog, null);

			TextView messageView = (TextView) view
					.findViewById(R.id.wait_message_view);
			messageView.setText(message);

			waitDialog = new Dialog(context, R.style.StyleDialog);
			Window window = waitDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// A dim amount of zero leaves the screen behind the dialog undimmed.
			lp.dimAmount = 0f;
			window.setAttributes(lp);
			waitDialog.show();
			waitDialog.setContentView(view);
			waitDialog.setCanceledOnTouchOutside(false);
			waitDialog.setOnDismissListener(new FragmentDismissListener(this));
		}
	}

	public final void dismissWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so a stale instance is never reused.
		waitDialog = null;
	}

	@Override
	public void onTaskFinish(int taskId, Object result) {
		super.onTaskFinish(taskId, result);

		// Every task completion closes the wait dialog, whether or not its request succeeded.
		dismissWaitDialog();

		ApiResponse response = new ApiResponse(result);

		if (response.isOk()) {
			// Only a response that isOk and has loginState equal to 1 ends the session.
			if (response.getInt("loginState") == 1) {
				UserSession.logoutAndRedirect(context);
			}
		}
	}

	public void onRefresh() {

	}

	public final Object sendRequest(RequestBean requestBean) {
		// A null bean or an empty URL throws instead of returning null.
		if (requestBean == null
				|| TextUtils.isEmpty(requestBean.getUrl())) {
			throw new NullPointerException("Http url is null ...");
		}
		Object result = null;

		ApiClient api = new ApiClient(context);

		// Runs the call on the calling thread. Any exception is logged and reported to handler as
		// message 1 or 2, and null is returned, as it also is for a method other than POST or GET.
		switch (requestBean.getMethod()) {
		case POST:
			try {
				result = api.post(requestBean
						.getUrl(), requestBean.getRequestParams());
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(2);
				Logger.printStackTrace(e);
			} catch (IOException e) {
				handler.sendEmptyMessage(2);
				Logger.printStackTrace(e);
			} catch (ApiException e) {
				handler.sendEmptyMessage(1);
				Logger.printStackTrace(e);
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				Logger.printStackTrace(e);
			}
			break;

		case GET:

			try {
				result = api.get(requestBean
						.getUrl(), requestBean.getRequestParams());
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(2);
				Logger.printStackTrace(e);
			} catch (IOException e) {
				handler.sendEmptyMessage(2);
				Logger.printStackTrace(e);
			} catch (ApiException e) {
				handler.sendEmptyMessage(1);
				Logger.printStackTrace(e);
			} catch (Exception e) {
				handler.sendEmptyMessage(2);
				Logger.printStackTrace(e);
			}
			break;
		}
		return result;
	}

}
