/*
 * SMS code entry row: inflates a layout with a hint label and an EditText, exposes the typed code,
 * and writes a hint naming the masked phone number the code was sent to. Unlike the other input
 * rows it reads no XML attributes, so all three constructors build the same view.
 */
package com.sylaza.ixnovio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.util.StringUtils;

public class HSmsLayout extends RelativeLayout {
    private Context context;

    private TextView hintView;
    private EditText editText;

    public HSmsLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HSmsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HSmsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.lly_view_smslayout, this);

        hintView = (TextView) v.findViewById(R.id.tv_sms_hint);
        editText = (EditText) v.findViewById(R.id.et_sms);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * 短信验证码提示tv 设置
     *
     * @param phone 手机号
     * @param code  类型码 0：手机号
     *              1：原手机号
     */
    public void setPhoneNumber(String phone, int code) {
        // Any code other than 0 or 1 leaves the hint empty, which clears the label.
        String hint = "";
        if (code == 0) {
            // Code 0 names the number plainly; code 1 words it as the original phone number.
            hint = "已发送短信验证码到" + StringUtils.maskString(phone) + "的手机上，请注意查收";
        } else if (code == 1) {
            hint = "已发送短信验证码到原手机号为" + StringUtils.maskString(phone) + "的手机上，请注意查收";
        }
        hintView.setText(hint);
    }
}
