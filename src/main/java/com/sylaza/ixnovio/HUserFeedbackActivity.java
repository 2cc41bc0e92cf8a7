/*
 * Collects feedback text and sends it. The title bar's right-hand send button starts task 256 only
 * when the input is non-empty, and onTaskLoading posts the text as feedbackContent. onTaskFinish
 * toasts the server's message, then closes the screen on success or stays open on failure so the
 * user can edit and resend.
 */
package com.sylaza.ixnovio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.ToastUtils;

/***
 * @desc : 意见反馈
 */
public class HUserFeedbackActivity extends BaseActivity {
	private EditText feedbackInput;

	private final RequestBean feedbackRequest = new RequestBean("https://203.0.113.10:8443/hl-service/user/addFeedback.do", HttpMethod.POST);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_user_feedback);
		setHTitle(R.string.tab4_feedback);
		setRightText(R.string.text_send);
	}

	@Override
	protected void initView() {
		feedbackInput = (EditText) getViewById(R.id.et_feedback);
		// Focus goes to the input as soon as the view is set up.
		feedbackInput.requestFocus();
		feedbackInput.setFocusable(true);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		// Only null or zero-length text is rejected, so input made only of spaces still starts a
		// send.
		if (!TextUtils.isEmpty(feedbackInput.getText().toString())) {
			newTask(256);
		} else {
			ToastUtils.showMessage("请输入反馈意见");
		}
	}

	@Override
	public void onTaskStart(int taskId) {
		super.onTaskStart(taskId);
		showLoading();
	}

	@Override
	public Object onTaskLoading(int taskId) {
		feedbackRequest.clearParams();
		// The text is read again when the task loads, so it is taken at send time, not at click
		// time.
		feedbackRequest.addParams("feedbackContent", feedbackInput.getText().toString());
		return request(feedbackRequest);
	}

	@Override
	public void onTaskFinish(int taskId, Object resp) {
		super.onTaskFinish(taskId, resp);
		ApiResponse response = new ApiResponse(resp);
		// A task id of 259 also closes the screen whatever the reply; the send button here only
		// starts task 256.
		if (response.isOk() || taskId == 259) {
			ToastUtils.showMessage(response.getMessage());
			finish();
		} else {
			ToastUtils.showMessage(response.getMessage());
		}
	}
}
