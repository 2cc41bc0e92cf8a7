/*
 * Labelled input row whose EditText is configured from XML attributes: title, hint, length limit
 * and an inputType code. The code also picks which of two EditTexts in the inflated layout is
 * shown, one for identity numbers and one for everything else. Every later setter and getter acts
 * on the chosen one. validateBankCard checks the current text as a bank card number.
 */
package com.sylaza.ixnovio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylaza.ixnovio.R;

public class HInputMenu extends LinearLayout {
    private Context context;

    public int iconRes;
    public int inputType;
    public int maxLength;
    private String title;
    private String hint;

    EditText editText;

    public HInputMenu(Context context) {
        super(context);
        this.context = context;
        // Without attributes every field is 0, so inputType 0 makes this a password field and no
        // length limit is set.
        initView();
    }

    public HInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        readAttributes(attrs);
        initView();
    }

    public HInputMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        readAttributes(attrs);
        initView();
    }

    private void readAttributes(AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HInputMenu);

        iconRes = ta.getResourceId(R.styleable.HInputMenu_him2_icon, 0);
        // Missing attributes give no icon, no length limit and inputType -1, which leaves the
        // layout's own input type.
        maxLength = ta.getInteger(R.styleable.HInputMenu_him4_maxLength, -1);
        inputType = ta.getInteger(R.styleable.HInputMenu_him5_inputType, -1);
        hint = ta.getString(R.styleable.HInputMenu_him3_hint);
        title = ta.getString(R.styleable.HInputMenu_him1_title);

        ta.recycle();
    }

    private void initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.lly_view_inputmenu, this);

        TextView titleView = (TextView) v.findViewById(R.id.tv_desc);
        // Code 4 selects the identity field; the other EditText stays as the layout leaves it.
        if(inputType == 4) {    // 输入证件号码
            editText = (EditText) v.findViewById(R.id.et_input_identity);
            editText.setVisibility(View.VISIBLE);
        } else {
            editText = (EditText) v.findViewById(R.id.et_input);
            editText.setVisibility(View.VISIBLE);
        }

        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        // A null or empty title or hint becomes "", which clears any text from the layout.
        editText.setHint(TextUtils.isEmpty(hint) ? "" : hint);

        // Codes: 0 password text, 1 phone number limited to 11 digits, 2 integer, 3 decimal, 4
        // identity number limited to 18 characters with UpperCaseWatcher, 5 numeric password.
        if (inputType == 0) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (inputType == 1) {   // 手机号
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else if (inputType == 2) { // 整数
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (inputType == 3) {    // 小数
            editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        } else if (inputType == 4) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            editText.addTextChangedListener(new UpperCaseWatcher(this));
        } else if (inputType == 5) {
            editText.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
        }

        // setFilters replaces the whole filter list, so a positive maxLength overrides the 11- or
        // 18-character limits; e.g. inputType 1 with maxLength 6 accepts 6 digits.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        // Added to every field, whatever its code.
        editText.addTextChangedListener(new DecimalLimitWatcher(this));
    }

    public String getText() {
        return editText == null ? "" : editText.getText().toString();
    }

    public void setEnable(boolean enabled) {
        editText.setEnabled(enabled);
        // Unlike setInputEnabled, this also changes whether the field can take focus.
        editText.setFocusable(enabled);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public EditText getInput() {
        return editText;
    }

    public final void setInputEnabled(boolean enabled) {
        if (editText != null) {
            editText.setEnabled(enabled);
        }
    }

    // 检查银行卡号
    public final String validateBankCard() {
        // Returns an error message, or null when the text passes; e.g. a 14-digit entry gets the
        // wrong-length message, while 15 or more characters pass. Only emptiness and length are
        // checked.
        String acct = getText();
        if(TextUtils.isEmpty(acct)) {
            return "请输入银行卡号";
        } else if(acct.length() < 15){
            return "银行卡位数不正确";
        }
        return null;
    }
}
