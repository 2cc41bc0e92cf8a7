package com.sylaza.ixnovio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 支付密码输入框
 */
public class PasswordInputView extends EditText {

	/**
	 * Only the layout constructor exists, so it is built from XML.
	 */
	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
