package com.sylaza.ixnovio.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylaza.ixnovio.MainActivity;
import com.sylaza.ixnovio.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PayAlertDialog extends Dialog implements DialogInterface {
    /**
     * Holds the last dialog built by create, weakly so a closed screen can be freed; each call
     * replaces it.
     */
    private static WeakReference<PayAlertDialog> currentDialog = null;
    /**
     * Set by create to the context of the latest dialog, weakly so a closed screen can be freed.
     */
    static WeakReference<Context> appContext = null;
    /**
     * Read by the bottom and main click listeners; when false, those clicks do nothing.
     */
    boolean dismissOnTouch = true;
    private View rootView;
    private RelativeLayout mainLayout;
    LinearLayout parentPanel;
    private LinearLayout topPanel;
    private LinearLayout shareContent;
    private LinearLayout payPwdsPanel;
    private LinearLayout contentPanel;
    private FrameLayout customPanel;
    private EditText shareInput;
    public PasswordInputView passwordInput;
    private LinearLayout systemUpdatePanel;
    private ImageView bankImage;
    private TextView payMoneyText;
    private TextView moneyText;
    private TextView titleText;
    private TextView messageText;
    private ImageView iconImage;
    private Button positiveButton;
    private Button negativeButton;
    private Button shareButton1;
    private Button shareButton2;
    private TextView contentText;
    private TextView timeText;
    private TextView frozenText;
    private final String normalColor = "#FFFFFFFF";
    private final String titleColor = "#FFFFFFFF";
    private final String errorColor = "#FFE74C3C";

    private PayAlertDialog(Context context) {
        super(context, R.style.dialog_untran);
        rootView = View.inflate(context, R.layout.layout_alert_dialog, null);
        contentText = (TextView) rootView.findViewById(R.id.messagecontent);
        timeText = (TextView) rootView.findViewById(R.id.messagetime);
        frozenText = (TextView) rootView.findViewById(R.id.messagedongjie);
        parentPanel = (LinearLayout) rootView.findViewById(R.id.parentPanel);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main);
        topPanel = (LinearLayout) rootView.findViewById(R.id.topPanel);
        shareContent = (LinearLayout) rootView.findViewById(R.id.contentshare);
        payPwdsPanel = (LinearLayout) rootView.findViewById(R.id.paypwds);
        contentPanel = (LinearLayout) rootView.findViewById(R.id.contentPanel);
        customPanel = (FrameLayout) rootView.findViewById(R.id.customPanel);
        shareInput = (EditText) rootView.findViewById(R.id.share_et);
        passwordInput = (PasswordInputView) rootView.findViewById(R.id.him_pay_pwds);
        systemUpdatePanel = (LinearLayout) rootView.findViewById(R.id.contentsystemupdate);
        bankImage = (ImageView) rootView.findViewById(R.id.bankimg);
        payMoneyText = (TextView) rootView.findViewById(R.id.paymoney);
        moneyText = (TextView) rootView.findViewById(R.id.money);
        titleText = (TextView) rootView.findViewById(R.id.alertTitle);
        messageText = (TextView) rootView.findViewById(R.id.message);
        iconImage = (ImageView) rootView.findViewById(R.id.icon);
        positiveButton = (Button) rootView.findViewById(R.id.button1);
        negativeButton = (Button) rootView.findViewById(R.id.button2);
        shareButton1 = (Button) rootView.findViewById(R.id.sharebutton1);
        shareButton2 = (Button) rootView.findViewById(R.id.sharebutton2);
        // The bottom view and the main layout both close the dialog, subject to dismissOnTouch.
        rootView.findViewById(R.id.bottom_blod_tv).setOnClickListener(new BottomDismissListener(this));
        setContentView(rootView);
        // The parent panel is made visible only once the dialog is shown.
        setOnShowListener(new ParentPanelShowListener(this));
        mainLayout.setOnClickListener(new MainDismissListener(this));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window fills the screen in both directions.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Use this factory, since the constructor is private; it also updates the shared static
     * fields.
     */
    public static PayAlertDialog create(Context context) {
        appContext = new WeakReference<Context>(context);
        PayAlertDialog dialog = new PayAlertDialog(context);
        currentDialog = new WeakReference<PayAlertDialog>(dialog);
        return dialog;
    }

    public final PayAlertDialog setDialogTitle(CharSequence title) {
        // A null title hides the whole top panel; an empty string still shows it.
        setVisibleIfNotNull(topPanel, title);
        titleText.setText(title);
        return this;
    }

    public final PayAlertDialog setShareText(String content) {
        // Share mode shows the share panel and hides the title and message panels.
        shareContent.setVisibility(View.VISIBLE);
        topPanel.setVisibility(View.GONE);
        contentPanel.setVisibility(View.GONE);
        shareInput.setText(content);
        return this;
    }

    public final PayAlertDialog setMessage(CharSequence message) {
        // A null message hides the content panel.
        setVisibleIfNotNull(contentPanel, message);
        messageText.setText(message);
        return this;
    }

    public final PayAlertDialog showSystemUpdate() {
        systemUpdatePanel.setVisibility(View.VISIBLE);
        topPanel.setVisibility(View.GONE);
        contentPanel.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.messagetitle)).getPaint().setFakeBoldText(true);
        return this;
    }

    /**
     * Reuses the system update panel but hides its title, time and body rows, leaving the frozen
     * text and call entry.
     */
    public final PayAlertDialog showCallLayout() {
        systemUpdatePanel.setVisibility(View.VISIBLE);
        topPanel.setVisibility(View.GONE);
        contentPanel.setVisibility(View.GONE);
        findViewById(R.id.messagetitle).setVisibility(View.GONE);
        findViewById(R.id.messageline).setVisibility(View.GONE);
        findViewById(R.id.messageneirong).setVisibility(View.GONE);
        findViewById(R.id.messagetime).setVisibility(View.GONE);
        // INVISIBLE rather than GONE, so the content row still takes its space in the layout.
        findViewById(R.id.messagecontent).setVisibility(View.INVISIBLE);
        frozenText.setVisibility(View.VISIBLE);
        findViewById(R.id.messagecall).setVisibility(View.VISIBLE);
        findViewById(R.id.messagecall).setOnClickListener(new CallClickListener(this));
        findViewById(R.id.messagetimetitle).setVisibility(View.GONE);
        return this;
    }

    /**
     * The time string goes to both the frozen and time views, and the second argument goes to the
     * content view.
     */
    public final void setContentAndTime(String time, String amount) {
        contentText.setText(amount);
        frozenText.setText(time);
        timeText.setText(time);
    }

    public static String formatTime(String timestamp) {
        // The timestamp must be epoch milliseconds as a decimal string; other input throws
        // NumberFormatException.
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(Long.parseLong(timestamp)));
    }

    public final PayAlertDialog centerMessage() {
        messageText.setGravity(Gravity.CENTER);
        return this;
    }

    public final PayAlertDialog setPositiveText(CharSequence positiveMessage) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(positiveMessage);
        return this;
    }

    public final PayAlertDialog setNegativeText(CharSequence negativeMessage) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(negativeMessage);
        return this;
    }

    public final PayAlertDialog setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public final PayAlertDialog setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public final PayAlertDialog setShareListener2(View.OnClickListener listener) {
        shareButton2.setOnClickListener(listener);
        return this;
    }

    public final PayAlertDialog setShareListener1(View.OnClickListener listener) {
        shareButton1.setOnClickListener(listener);
        return this;
    }

    public final PayAlertDialog setCustomView(View customView) {
        // Only one custom view is kept: earlier children are removed before the new one is added.
        if (customPanel.getChildCount() > 0) {
            customPanel.removeAllViews();
        }
        customPanel.setVisibility(View.VISIBLE);
        // A custom view replaces the message panel.
        contentPanel.setVisibility(View.GONE);
        customPanel.addView(customView);
        return this;
    }

    public final PayAlertDialog disableOutsideTouch() {
        // Also stops the bottom and main views from dismissing the dialog.
        dismissOnTouch = false;
        setCanceledOnTouchOutside(false);
        return this;
    }

    public final PayAlertDialog disableCancel() {
        // Besides blocking back-key cancel, this also turns off the in-dialog tap-to-dismiss
        // views.
        dismissOnTouch = false;
        setCancelable(false);
        return this;
    }

    public final PayAlertDialog centerMessageHorizontally() {
        messageText.setGravity(Gravity.CENTER_HORIZONTAL);
        return this;
    }

    public final PayAlertDialog alignLeft() {
        messageText.setGravity(Gravity.LEFT);
        return this;
    }

    private static void setVisibleIfNotNull(View view, Object obj) {
        if (obj == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void show() {
        super.show();
    }

    @Override
    public final void dismiss() {
        // Both buttons are hidden again, so each reuse must call setPositiveText or
        // setNegativeText to show them.
        super.dismiss();
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
    }

    public final void saveShareInput() {
        // Copies the share text into a static field of MainActivity.
        MainActivity.shareInputText = shareInput.getText().toString();
    }
}
