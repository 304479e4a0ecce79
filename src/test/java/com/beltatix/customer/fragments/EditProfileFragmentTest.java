/*
 * Checks profile editing from the main screen for a guest. A changed name and birthday are sent,
 * saved to the stored customer and shown again on reopening, while an answer with Data 0 shows an
 * error and leaves the stored profile unchanged. Both answers carry Status true, so the Data value
 * alone decides success in these tests.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.CustomerModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EditProfileFragmentTest extends MenuScreenTestCase {

    @Test
    public void guestChangesNameAndBirthdayAndTheProfileIsSaved() throws Exception {
        answer("/api/edit-profile", "{\"Status\":true,\"Message\":\"\",\"Data\":1}");
        MainActivity activity = startMain(false);
        activity.findViewById(R.id.imgEditProfile).performClick();
        waitForScreen(activity, EditProfileFragment.class);

        ((EditText) activity.findViewById(R.id.edtFullName)).setText("Ravi K");
        // The date picker appears only after the main looper is idled, so it is read from the
        // latest dialog afterwards.
        activity.findViewById(R.id.txtDateOfBirth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The saved date is 15-03-1985: the picker opens on March (month index 2).
        assertEquals(2, picker.getDatePicker().getMonth());
        assertEquals(15, picker.getDatePicker().getDayOfMonth());
        // updateDate takes a zero-based month, so month 3 is April and the field shows it as 04 in
        // day-month-year order.
        picker.updateDate(1985, 3, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20-04-1985", ((TextView) activity.findViewById(R.id.txtDateOfBirth)).getText().toString());

        activity.findViewById(R.id.txtSubmit).performClick();
        waitFor(() -> snackShown(activity, activity.getString(R.string.profile_update_success_msg)));

        // The request sends the date in year-month-day order while the stored customer keeps the
        // day-month-year form shown on screen, and the guest is flagged with IsGuestUser true.
        JSONObject sent = new JSONObject(body("/api/edit-profile"));
        assertEquals("Ravi K", sent.getString("Name"));
        assertEquals("1985-04-20", sent.getString("DOB"));
        assertEquals(true, sent.getBoolean("IsGuestUser"));
        CustomerModel saved = (CustomerModel) utils.getPreferenceObject(app, Preferences.CUSTOMER_INFO.name());
        assertEquals("Ravi K", saved.getName());
        assertEquals("20-04-1985", saved.getDateofBirth());

        // Opened again, the address shows once, as it was saved.
        activity.getSupportFragmentManager().popBackStack();
        waitForScreen(activity, HomeFragment.class);
        activity.findViewById(R.id.imgEditProfile).performClick();
        waitForScreen(activity, EditProfileFragment.class);
        assertEquals("Village Road, Khanna, 141401", ((EditText) activity.findViewById(R.id.edtAddress)).getText().toString());
    }

    @Test
    public void aRefusedUpdateKeepsTheStoredProfile() throws Exception {
        // Status is true but Data is 0, which the screen must treat as a refused update.
        answer("/api/edit-profile", "{\"Status\":true,\"Message\":\"\",\"Data\":0}");
        MainActivity activity = startMain(false);
        activity.findViewById(R.id.imgEditProfile).performClick();
        waitForScreen(activity, EditProfileFragment.class);

        ((EditText) activity.findViewById(R.id.edtFullName)).setText("Ravi K");
        activity.findViewById(R.id.txtSubmit).performClick();
        waitFor(() -> snackShown(activity, activity.getString(R.string.profile_update_error_msg)));
        // The stored name is still the one from before the edit.
        assertEquals("Ravi Kumar", ((CustomerModel) utils.getPreferenceObject(app, Preferences.CUSTOMER_INFO.name())).getName());
    }
}
