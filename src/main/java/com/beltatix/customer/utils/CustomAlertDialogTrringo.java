/*
 * Modal Android dialog that shows a title, the message as an order reference prefixed with #, and
 * a single OK button. The listener-taking constructors store the texts and IDs; onCreate inflates
 * the layout and fills the views. A click on OK reports to the listener with false and the
 * callback ID, plus the passed ID when the eight-argument constructor was used, then dismisses the
 * dialog.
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
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;

public class CustomAlertDialogTrringo extends Dialog implements View.OnClickListener {

    private InterfaceAlertDismiss mListener;
    private String msg;
    private String title;
    private String positiveBtnText;
    private String negativeBtnText;
    private Context mCtx;
    /**
     * Echoed back unchanged in the click callback.
     */
    private int CALLBACK_ID = 0;

    /**
     * Set by the constructors; when true the click callback also carries PASSED_ID.
     */
    private boolean hasID;
    private int PASSED_ID = 0;


    /**
     * Leaves listener, texts and IDs unset, so only the layout's own texts appear.
     */
    public CustomAlertDialogTrringo(Context context) {
        super(context);

    }


    public CustomAlertDialogTrringo(Context context,
                                    InterfaceAlertDismiss listener,
                                    String msg,
                                    String title, String positiveBtnText, String negativeBtnText, int callbackId) {
        super(context);
        this.mCtx = context;
        this.mListener = listener;
        this.msg = msg;
        this.title = title;
        this.positiveBtnText = positiveBtnText;
        this.negativeBtnText = negativeBtnText;
        this.CALLBACK_ID = callbackId;
        hasID = false;
    }


    public CustomAlertDialogTrringo(Context context,
                                    InterfaceAlertDismiss listener,
                                    String msg,
                                    String title,
                                    String positiveBtnText,
                                    String negativeBtnText,
                                    int callbackId
            , int passedId) {
        super(context);
        this.mCtx = context;
        this.mListener = listener;
        this.msg = msg;
        this.title = title;
        this.positiveBtnText = positiveBtnText;
        this.negativeBtnText = negativeBtnText;
        this.CALLBACK_ID = callbackId;
        this.PASSED_ID = passedId;
        hasID = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_book_order);
        // Back press and outside taps cannot close the dialog, so OK is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // The transparent window background lets the layout's own shape show, and the width spans
        // the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvOk = findViewById(R.id.tvOk);
        TextView txtOrderID = findViewById(R.id.txtOrderID);
        TextView txtTitle = findViewById(R.id.txtTitle);
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
        }

        tvOk.setOnClickListener(this);
        txtOrderID.setText(" #"+msg);
        // positiveBtnText is applied only when no negative text was given; otherwise tvOk keeps
        // the layout's text.
        if (TextUtils.isEmpty(negativeBtnText)) {
            tvOk.setText(positiveBtnText);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvOk) {
            if (hasID) {
                mListener.onButtonClick(false, CALLBACK_ID, PASSED_ID);
            } else {
                mListener.onButtonClick(false, CALLBACK_ID);
            }
            // Dismisses after the listener runs, so the callback sees the dialog still showing.
            dismiss();
        }

    }

}
