/*
 * Shows a full-width, non-cancelable alert from alert_layout with a title, a message and one or
 * two buttons, chosen by whether negative text was given. A constructor fixes the texts and
 * callback ids, onCreate binds them to the views, and onClick reports the tap to the
 * InterfaceAlertDismiss listener and then dismisses. CALLBACK_ID lets one listener tell several
 * dialogs apart, and PASSED_ID is forwarded only when the eight-argument constructor was used.
 */
package com.beltatix.customer.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;

public class CustomAlertDialogUtils extends Dialog implements View.OnClickListener {

    /**
     * Sent back unchanged in every callback so the listener can tell which dialog fired.
     */
    private int CALLBACK_ID = 0;
    private int PASSED_ID = 0;
    private Context mCtx;
    private InterfaceAlertDismiss mListener;
    private String msg, title, positiveBtnText, negativeBtnText;
    /**
     * Picks the listener overload: true sends CALLBACK_ID and PASSED_ID, false sends CALLBACK_ID
     * only; each longer constructor sets it to match its own arguments.
     */
    private boolean hasID = false;

    /**
     * Leaves the listener, texts and both ids at their defaults; onCreate and onClick read the
     * values that only the two longer constructors fill in.
     */
    public CustomAlertDialogUtils(Context context) {
        super(context);
    }

    public CustomAlertDialogUtils(Context mCtx, InterfaceAlertDismiss mListener, String msg, String title,
                                  String positiveBtnText, String negativeBtnText, int CALLBACK_ID) {
        super(mCtx);
        this.mCtx = mCtx;
        this.mListener = mListener;
        this.msg = msg;
        this.title = title;
        this.positiveBtnText = positiveBtnText;
        this.negativeBtnText = negativeBtnText;
        this.CALLBACK_ID = CALLBACK_ID;
        this.hasID = false;
    }

    /**
     * Same as the seven-argument form, but it also stores PASSED_ID and sets hasID so that every
     * callback carries it.
     */
    public CustomAlertDialogUtils(Context mCtx, InterfaceAlertDismiss mListener, String msg, String title,
                                  String positiveBtnText, String negativeBtnText, int CALLBACK_ID, int PASSED_ID) {
        super(mCtx);
        this.mCtx = mCtx;
        this.mListener = mListener;
        this.msg = msg;
        this.title = title;
        this.positiveBtnText = positiveBtnText;
        this.negativeBtnText = negativeBtnText;
        this.CALLBACK_ID = CALLBACK_ID;
        this.PASSED_ID = PASSED_ID;
        this.hasID = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the window rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_layout);
        // Back presses and outside touches cannot close the dialog, so it closes only through a
        // button, and each button calls the listener first.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own drawable act as the dialog shape,
        // and MATCH_PARENT stretches it across the screen width.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView btnNeutral = (TextView) findViewById(R.id.btnNeutral);
        TextView btnNegative = (TextView) findViewById(R.id.btnNegative);
        TextView btnPositive = (TextView) findViewById(R.id.btnPositive);
        TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        LinearLayout llDoubleButtons = (LinearLayout) findViewById(R.id.llDoubleButtons);
        LinearLayout llSingleButton = (LinearLayout) findViewById(R.id.llSingleButton);

        btnNeutral.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);

        txtTitle.setText(title);
        txtMessage.setText(msg);

        // TextUtils.isEmpty treats null and "" alike. With no negative text only llSingleButton
        // shows, and its btnNeutral carries the positive text; otherwise both llDoubleButtons
        // buttons get their texts.
        if (TextUtils.isEmpty(negativeBtnText)) {
            llDoubleButtons.setVisibility(View.GONE);
            llSingleButton.setVisibility(View.VISIBLE);
            btnNeutral.setText(positiveBtnText);
        } else {
            llDoubleButtons.setVisibility(View.VISIBLE);
            llSingleButton.setVisibility(View.GONE);
            btnNegative.setText(negativeBtnText);
            btnPositive.setText(positiveBtnText);
        }
    }

    @Override
    public void onClick(View view) {
        // btnNegative reports true, while btnNeutral and btnPositive both report false, so the
        // listener sees the same value for a single-button tap and a two-button positive tap. The
        // listener runs before dismiss.
        switch (view.getId()) {
            case R.id.btnNegative:
                if (hasID) {
                    mListener.onButtonClick(true, CALLBACK_ID, PASSED_ID);
                } else {
                    mListener.onButtonClick(true, CALLBACK_ID);
                }
                dismiss();
                break;
            case R.id.btnNeutral:
                if (hasID) {
                    mListener.onButtonClick(false, CALLBACK_ID, PASSED_ID);
                } else {
                    mListener.onButtonClick(false, CALLBACK_ID);
                }
                dismiss();
                break;
            case R.id.btnPositive:
                if (hasID) {
                    mListener.onButtonClick(false, CALLBACK_ID, PASSED_ID);
                } else {
                    mListener.onButtonClick(false, CALLBACK_ID);
                }
                dismiss();
                break;
        }
    }
}
