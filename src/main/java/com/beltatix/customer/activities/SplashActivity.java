/*
 * Entry screen that first makes sure a language is chosen, then plays a bundled splash video and
 * routes the user onward. On first launch, when no language code is stored, it shows a language
 * list with the first entry preselected; Submit stores the selected code and id and moves on to
 * the video. The video plays on a SurfaceView whose callback creates a MediaPlayer with the
 * surface and releases it when the surface goes. When the player reports prepared, a 6.2-second
 * timer calls navigateScreen, which picks the disclaimer, main or login screen from stored flags.
 * A separate path fetches general info from a web service, stores the parsed lists and then
 * navigates the same way.
 */
package com.beltatix.customer.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.LanguageListAdapter;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.GeneralInfoModel;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements WebServiceCallback {

    private SurfaceView surfaceView;
    private MediaPlayer mMediaPlayer;
    private Utilities utils;
    private LinearLayout llSelectLanguage;
    private RecyclerView rvLanguages;
    /**
     * Languages shown in the picker. Selection state lives on the items themselves, and
     * selectLanguage leaves exactly one of them selected.
     */
    private ArrayList<InfoItemModel> listLanguages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        utils = Utilities.getInstance(getApplicationContext());
        llSelectLanguage = findViewById(R.id.llSelectLanguage);
        surfaceView = findViewById(R.id.surfaceView);
        rvLanguages = findViewById(R.id.rvLanguages);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvLanguages.setLayoutManager(layoutManager);
        rvLanguages.setItemAnimator(new DefaultItemAnimator());

        TextView txtSubmit = findViewById(R.id.txtSubmit);
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stores the first selected language and stops. If none is selected, nothing is
                // saved, yet the video screen still opens.
                for (int i = 0; i < listLanguages.size(); i++) {
                    if (listLanguages.get(i).isSelected()) {
                        utils.addPreference(SplashActivity.this, Preferences.LANGUAGE_CODE.name(), listLanguages.get(i).getCode());
                        utils.addPreference(SplashActivity.this, Preferences.LANGUAGE_ID.name(), listLanguages.get(i).getID());
                        break;
                    }
                }

                initializeScreen();
            }
        });

        // A stored language code means the picker was already completed, so it is skipped.
        // Otherwise get(0) requires the languages list to hold at least one entry.
        if (utils.isEmptyString(utils.getPreference(SplashActivity.this, Preferences.LANGUAGE_CODE.name(), ""))) {
            listLanguages = utils.getLanguagesList(SplashActivity.this);
            listLanguages.get(0).setSelected(true);
            llSelectLanguage.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.GONE);
            setLanguageListAdapter();
        } else {
            initializeScreen();
        }
    }

    private void initializeScreen() {
        llSelectLanguage.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);

        setSurfaceView();
    }

    private void setSurfaceView() {
        // Points at the raw resource named video1 in this app's own package.
        final Uri mVideoUri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/video1");

        this.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mVideoUri == null) {
                    return;
                }

                // MediaPlayer.create binds the player to this surface. This runs each time the
                // surface is created, so showing the surface again after surfaceDestroyed starts
                // the video anew.
                mMediaPlayer = MediaPlayer.create(getApplicationContext(), mVideoUri, holder);

                // Navigation waits for the prepared callback plus a further timer; it does not
                // wait for the video to end.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        startTimer();
                    }
                });

                mMediaPlayer.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Releasing along with the surface keeps the player from outliving the view it
                // renders to. The null check covers a surface that is destroyed before any player
                // was made.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }

            }
        });
    }

    private void navigateScreen() {
        // The checks run in this order. An unaccepted disclaimer always wins. With the disclaimer
        // accepted, either the login flag or a stored phone number goes straight to the main
        // screen. Otherwise login opens for a result with request code 1, and this activity stays
        // alive to receive it.
        if (utils.getPreferenceBoolean(this, Preferences.IS_DISCLAIMER.name(), false)) {
            if (utils.getPreferenceBoolean(this, Preferences.IS_LOGIN.name(), false) || !utils.isEmptyString(utils.getPreference(this, Preferences.PHONE_NUMBER.name(), ""))) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();
            } else {
                Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivityForResult(loginIntent, 1);
            }
        } else {
            startActivity(new Intent(SplashActivity.this, DisclaimerActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            finish();
        }
    }

    private void fetchBasicInformation() {
        // This activity is passed as the callback, so the reply comes back through
        // onServiceResponse.
        utils.serviceCalls(SplashActivity.this, getString(R.string.GENERAL_INFO_URL),
                1, "", false,
                0, SplashActivity.this, "");
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int requestCode) {

        // Each failure is shown in a snackbar. When isSuccess is false, response itself is the
        // message; when Status is false, the server's Message is shown; malformed JSON shows a
        // generic error. requestCode is not consulted, so every successful reply is parsed as
        // general info.
        if (isSuccess) {
            try {
                JSONObject jObj = new JSONObject(response);
                if (jObj.getBoolean(JsonTags.Status.name())) {
                    // Data is read as a string and parsed again as a JSON object in parseResponse.
                    parseResponse(jObj.getString(JsonTags.Data.name()));

                } else {
                    utils.showSnackBar(SplashActivity.this, jObj.getString(JsonTags.Message.name()), true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                utils.showSnackBar(SplashActivity.this, getString(R.string.something_wrong), true);
            }
        } else {
            utils.showSnackBar(SplashActivity.this, response, true);
        }
    }

    private void parseResponse(String dataValue) {
        try {
            // These lists are local, and listLanguages here is separate from the field the picker
            // uses.
            ArrayList<InfoItemModel> listHP = new ArrayList<>();
            ArrayList<InfoItemModel> listModels = new ArrayList<>();
            ArrayList<InfoItemModel> listLanguages = new ArrayList<>();

            // Any missing array or field throws JSONException, which skips storing and navigation
            // and shows the generic error instead.
            JSONObject jObj = new JSONObject(dataValue);

            // Add HP List
            JSONArray listHPArray = jObj.getJSONArray(JsonTags.HPList.name());
            for (int i = 0; i < listHPArray.length(); i++) {
                JSONObject obj = listHPArray.getJSONObject(i);
                InfoItemModel infoItemModel = new InfoItemModel();
                infoItemModel.setID(obj.getString(JsonTags.HpId.name()));
                infoItemModel.setName(obj.getString(JsonTags.Name.name()));
                listHP.add(infoItemModel);
            }

            // Add Tractor Models
            JSONArray listModelsArray = jObj.getJSONArray(JsonTags.TractorList.name());
            for (int i = 0; i < listModelsArray.length(); i++) {
                JSONObject obj = listModelsArray.getJSONObject(i);
                InfoItemModel infoItemModel = new InfoItemModel();
                infoItemModel.setID(obj.getString(JsonTags.ModelId.name()));
                infoItemModel.setName(obj.getString(JsonTags.TractorModel.name()));
                listModels.add(infoItemModel);
            }

            // Add Languages
            JSONArray listLanguagesArray = jObj.getJSONArray(JsonTags.LanguageList.name());
            for (int i = 0; i < listLanguagesArray.length(); i++) {
                JSONObject obj = listLanguagesArray.getJSONObject(i);
                InfoItemModel infoItemModel = new InfoItemModel();
                // Language entries receive only an id and a name here; no code is set.
                infoItemModel.setID(obj.getString(JsonTags.LanguageId.name()));
                infoItemModel.setName(obj.getString(JsonTags.Name.name()));
                listLanguages.add(infoItemModel);
            }

            GeneralInfoModel infoModel = new GeneralInfoModel();
            infoModel.setListHP(listHP);
            infoModel.setListLanguages(listLanguages);
            infoModel.setListModels(listModels);

            // The whole model is saved under GENERAL_INFO before navigating, so other screens can
            // read the lists from preferences.
            utils.addPreferenceObject(SplashActivity.this, Preferences.GENERAL_INFO.name(), infoModel);

            navigateScreen();

        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(SplashActivity.this, getString(R.string.something_wrong), true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setLanguageListAdapter() {
        // Swapping in a new adapter would reset the scroll. So the first fully visible row is
        // recorded first and scrolled back to after the swap.
        LinearLayoutManager manager = (LinearLayoutManager) rvLanguages.getLayoutManager();
        int position = manager.findFirstCompletelyVisibleItemPosition();

        LanguageListAdapter adapter = new LanguageListAdapter(listLanguages);
        rvLanguages.setAdapter(adapter);

        ((LinearLayoutManager) rvLanguages.getLayoutManager()).scrollToPosition(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the login request at startActivityForResult. On RESULT_OK the surface, shown
        // again, replays the splash video through the callback already added, and its timer runs
        // navigateScreen again. Any other result closes the app's entry screen.
        if (requestCode == 1 && resultCode != Activity.RESULT_OK) {
            finish();
        }
    }

    private void startTimer() {
        // The Handler binds to the looper of the thread running the prepared callback, and it
        // posts navigateScreen 6200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateScreen();
            }
        }, 6200);
    }

    /**
     * Marks the item at position as selected and clears every other one. For example, position 2
     * in a list of 4 leaves only index 2 selected. The adapter is then rebuilt so the list
     * redraws.
     */
    public void selectLanguage(int position) {
        for (int i = 0; i < listLanguages.size(); i++) {
            if (i == position) {
                listLanguages.get(i).setSelected(true);
            } else {
                listLanguages.get(i).setSelected(false);
            }
        }

        setLanguageListAdapter();
    }
}
