/*
 * Shows an alert screen that closes on a tap and reports RESULT_OK to whichever screen started it
 * for a result.
 */
package com.beltatix.customer.activities;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;

public class PSGreatGoingAlertActivity extends BaseCompatActivity {

    private LinearLayout llAlert;

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_psgreat_going_alert);
    }

    @Override
    protected void initVariable() {
        llAlert = findViewById(R.id.llAlert);
        // Any tap on llAlert sets RESULT_OK before finishing, so the result is in place when the
        // caller's onActivityResult runs.
        llAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
