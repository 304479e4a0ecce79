/*
 * Shows a non-cancelable, full-width dialog from a fixed layout and reports its closing to an
 * InterfaceAlertDismiss listener together with the stored callback ids. onCreate wires only
 * tvCancel to onClick, so the path this code sets up is: tvCancel, then the listener with true,
 * then dismiss.
 */
package com.beltatix.customer.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.beltatix.customer.R;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;

/**
 * Same constructor and click contract as CustomAlertDialogUtils, but it shows a fixed layout.
 * onCreate sets no texts; its Cancel closes the dialog as the negative button does.
 */
public class CustomAlertDialogViolations extends Dialog implements View.OnClickListener {

    /**
     * Both values are sent back unchanged in each callback; PASSED_ID is added only when hasID is
     * true, and only the eight-argument constructor sets it.
     */
    private int CALLBACK_ID = 0;
    private int PASSED_ID = 0;
    private Context mCtx;
    private InterfaceAlertDismiss mListener;
    private String msg, title, positiveBtnText, negativeBtnText;
    private boolean hasID = false;

    /**
     * Leaves the listener and ids at their defaults, while onClick reads mListener, so a dialog
     * that will be clicked has to come from one of the longer constructors.
     */
    public CustomAlertDialogViolations(Context context) {
        super(context);
    }

    public CustomAlertDialogViolations(Context mCtx, InterfaceAlertDismiss mListener, String msg, String title,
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

    public CustomAlertDialogViolations(Context mCtx, InterfaceAlertDismiss mListener, String msg, String title,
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
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_violations_selection_location_alert);
        // With both cancel paths turned off, tvCancel is the only way this code closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A transparent background lets the layout draw its own shape, and the window width
        // matches its parent.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only tvCancel is wired here; the three button ids reach onClick only if something else
        // registers this dialog as their listener.
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // true means btnNegative or Cancel. Neutral and positive both send false, and the
        // listener is called before dismiss.
        switch (view.getId()) {
            // tvCancel falls through into the btnNegative case, so both send true.
            case R.id.tvCancel:
            case R.id.btnNegative:
                // hasID selects the overload that carries PASSED_ID; otherwise only CALLBACK_ID is
                // sent.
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
