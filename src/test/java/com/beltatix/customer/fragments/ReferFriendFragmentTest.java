/*
 * Fills the refer-a-friend form opened from the side menu and checks what is sent. Models and
 * states come from the models answer, and the saved state is preselected. The request fields must
 * echo the form: name, mobile number, state id, model name and remarks. Other checks cover a
 * missing model or an invalid number being refused before any request, a failed model load still
 * leaving the form asking for a model, and a refusal keeping the form with the server's message.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

public class ReferFriendFragmentTest extends MenuScreenTestCase {

    /**
     * Two models and two states are served, and the tests read positions against them: Punjab, id
     * "3", is the second state.
     */
    private static final String MODELS = ok("{\"objManufacturers\":[{\"listobjOtherManufacturersModel\":["
            + "{\"ModelId\":\"11\",\"ModelName\":\"BT 4510\"},{\"ModelId\":\"12\",\"ModelName\":\"BT 5520\"}]}],"
            + "\"objStates\":[{\"StateId\":\"2\",\"Name\":\"Haryana\"},{\"StateId\":\"3\",\"Name\":\"Punjab\"}]}");

    private MainActivity openForm() throws Exception {
        answer("/api/beltatix-models", MODELS);
        MainActivity activity = startMain(true);
        openMenu(activity, 11, ReferFriendFragment.class);
        Spinner models = activity.findViewById(R.id.spTractors);
        // The model spinner gets its adapter only once the answer has been applied, so the fields
        // are filled after that.
        waitFor(() -> models.getAdapter() != null);
        ((EditText) activity.findViewById(R.id.edtName)).setText("Amit Singh");
        ((EditText) activity.findViewById(R.id.edtMobileNo)).setText("9812300011");
        ((EditText) activity.findViewById(R.id.edtRemarks)).setText("Wants a demo");
        return activity;
    }

    @Test
    public void aFriendIsReferredWithModelAndStateAndTheServersMessageShows() throws Exception {
        answer("/api/refer-friend", "{\"Status\":true,\"Message\":\"Thank you for the referral\",\"Data\":null}");
        MainActivity activity = openForm();
        Spinner models = activity.findViewById(R.id.spTractors);
        Spinner states = activity.findViewById(R.id.spStates);
        // Three entries for two served models means a leading entry sits before them, so selection
        // 2 below picks BT 5520.
        assertEquals(3, models.getAdapter().getCount());
        // The saved state (STATE_ID 3) is preselected.
        assertEquals(1, states.getSelectedItemPosition());
        models.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> snackShown(activity, "Thank you for the referral"));
        JSONObject sent = new JSONObject(body("/api/refer-friend"));
        assertEquals("Amit Singh", sent.getString("CustomerName"));
        assertEquals("9812300011", sent.getString("MobileNumber"));
        // StateID "3" comes from the preselected state, not from any choice made in this test.
        assertEquals("3", sent.getString("StateID"));
        assertEquals("BT 5520", sent.getString("ModelName"));
        assertEquals("Wants a demo", sent.getString("Remarks"));
        // A successful referral leaves the form for the home screen.
        waitForScreen(activity, HomeFragment.class);
    }

    @Test
    public void noModelOrABadNumberIsRefusedBeforeSending() throws Exception {
        MainActivity activity = openForm();
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> snackShown(activity, activity.getString(R.string.VALIDATION_MSG_MODEL)));

        ((Spinner) activity.findViewById(R.id.spTractors)).setSelection(1);
        ((EditText) activity.findViewById(R.id.edtMobileNo)).setText("1234567890");
        // "1234567890" must fail the phone check, while "9812300011" passes it in the other tests.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> snackShown(activity, activity.getString(R.string.VALIDATION_PHONE)));
        // No request is recorded, so both refusals happened before anything was sent.
        assertNull(lastRequest("/api/refer-friend"));
    }

    @Test
    public void withoutAModelListTheFormAsksForAModel() throws Exception {
        // No models answer is set up here, so the load reports something_wrong and the spinner
        // holds no model, which the model check then catches on submit.
        MainActivity activity = startMain(true);
        openMenu(activity, 11, ReferFriendFragment.class);
        waitFor(() -> snackShown(activity, activity.getString(R.string.something_wrong)));
        ((EditText) activity.findViewById(R.id.edtName)).setText("Amit Singh");
        ((EditText) activity.findViewById(R.id.edtMobileNo)).setText("9812300011");
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> snackShown(activity, activity.getString(R.string.VALIDATION_MSG_MODEL)));
        assertNull(lastRequest("/api/refer-friend"));
    }

    @Test
    public void aRefusedReferralShowsTheServersMessageAndStays() throws Exception {
        answer("/api/refer-friend", "{\"Status\":false,\"Message\":\"Already referred\",\"Data\":null}");
        MainActivity activity = openForm();
        ((Spinner) activity.findViewById(R.id.spTractors)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> snackShown(activity, "Already referred"));
        waitForScreen(activity, ReferFriendFragment.class);
    }
}
