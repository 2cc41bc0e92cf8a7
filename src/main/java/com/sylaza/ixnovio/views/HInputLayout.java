/*
 * Compound input row: an EditText between a left icon and an optional right icon, inflated from a
 * layout and configured from XML attributes. The constructors read the attributes first and then
 * build the view, because initView applies the fields that readAttributes fills. Callers reach the
 * text through getText or through the EditText itself.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylaza.ixnovio.R;

public class HInputLayout extends LinearLayout {
    private Context context;

    private int leftIconRes;
    private int rightIconRes;
    private int inputType;
    private int maxLength;
    private String hint;

    EditText editText;

    public HInputLayout(Context context) {
        super(context);
        this.context = context;
        // Built in code, no attributes are read, so every field keeps Java's default of 0;
        // inputType 0 then selects password input.
        initView();
    }

    public HInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        readAttributes(attrs);
        initView();
    }

    public HInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        readAttributes(attrs);
        initView();
    }

    private void readAttributes(AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HInputLayout);
        // Attributes absent from XML fall back to the defaults here: no icons, no length limit,
        // and inputType -1, which matches neither branch in initView.
        leftIconRes = ta.getResourceId(R.styleable.HInputLayout_hil1_leftIcon, 0);
        rightIconRes = ta.getResourceId(R.styleable.HInputLayout_hil2_rightIcon, 0);
        maxLength = ta.getInteger(R.styleable.HInputLayout_hil5_maxLength, 0);
        inputType = ta.getInteger(R.styleable.HInputLayout_hil4_inputType, -1);
        hint = ta.getString(R.styleable.HInputLayout_hil3_hint);

        // The TypedArray has to be recycled once the values are read.
        ta.recycle();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout.
        View v = LayoutInflater.from(context).inflate(R.layout.lly_view_inputlayout, this);

        ImageView leftImage = (ImageView) v.findViewById(R.id.iv_left);
        ImageView rightImage = (ImageView) v.findViewById(R.id.iv_right);
        editText = (EditText) v.findViewById(R.id.et_input);

        // With a resource id of 0, the left image keeps whatever the layout gives it.
        if (leftIconRes > 0) {
            leftImage.setImageResource(leftIconRes);
        }

        if (rightIconRes > 0) {
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setImageResource(rightIconRes);
        } else {
            // Without a right icon the slot is hidden, so it takes no space.
            rightImage.setVisibility(View.GONE);
            rightImage.setImageResource(0);
        }

        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }

        // Only 0 (password) and 1 (numbers) are recognised; the right icon gets the touch listener
        // only in password mode.
        if (inputType == 0) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            rightImage.setOnTouchListener(new PasswordToggleListener(this));
        } else if (inputType == 1) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // A value of 0 or less means no length limit.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }


        // Attached whatever the attributes say, with the left icon handed to the listener.
        editText.setOnFocusChangeListener(new FocusToggleListener(this, leftImage));
    }

    public String getText() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }
}
