/*
 * Gathers the app's shared helpers behind one lazily created instance. The helpers cover
 * preferences kept in one private SharedPreferences file, dialogs and snackbars, web-service
 * dispatch, date and number formatting, contact and geocoder lookups, file and bitmap handling,
 * side-menu tables and line-chart styling. Most methods take a Context on every call and work only
 * from their arguments. The exceptions are mFileUri, which saveBitmap writes and getURI reads, the
 * request codes picked by the image-option dialog, the dialog kept in custAlertDialog, and the
 * static alarm fields read by deleteAlarms. Many helpers cast the Context to Activity or
 * AppCompatActivity, so they need an activity context. getItemTextArray, getItemImageArray and
 * getNavigationId are parallel tables that must stay aligned index by index.
 */
package com.beltatix.customer.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Transformation;
import com.beltatix.customer.R;
import com.beltatix.customer.asynctasks.WebServiceAsynctask;
import com.beltatix.customer.constants.Config;
import com.beltatix.customer.constants.Constants;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.CustomMarkerView;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.DigisenseModel;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.models.InfoServicesModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.models.WebServiceRequestModel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {

    /**
     * Created on the first getInstance call and never reset, so every caller shares the fields
     * below.
     */
    private static Utilities instance;
    /**
     * Both handles are reassigned on every preference call, always to the same private file, so
     * they carry nothing from one call to the next except the last handle.
     */
    private SharedPreferences mAppPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Static, so the values outlive any one Context. deleteAlarms fills alarmManager lazily and
     * cancels broadcast only when it is non-null.
     */
    private static AlarmManager alarmManager;
    private static PendingIntent broadcast;
    /**
     * The RV variants are used when the image dialog is opened with isFromRV true, so
     * onActivityResult in the activity can tell the two callers apart by the code it receives.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 2, REQUEST_CODE_TAKE_PICTURE_RV = 35,
            REQUEST_CODE_GALLERY = 1, REQUEST_CODE_GALLERY_RV = 19;
    /**
     * Indexed by abbreviateFormat's position argument: 0 gives K, 1 M, 2 B and 3 T. A position
     * above 3 throws ArrayIndexOutOfBoundsException.
     */
    private static char[] suffixes = {'K', 'M', 'B', 'T'};

    /**
     * The context argument is not read; every call returns the same shared object.
     */
    public static Utilities getInstance(Context context) {
        if (instance == null) {
            instance = new Utilities();
        }
        return instance;
    }

    /**
     * Removes every key in the app preference file. apply() updates the in-memory copy at once and
     * writes to disk in the background.
     */
    public void clearAllPreferences(Context context) {
        mAppPreferences = context.getSharedPreferences(Preferences.BELTATIX_CUSTOMER_APP_PREF.name(), Context.MODE_PRIVATE);
        mEditor = mAppPreferences.edit();
        mEditor.clear().apply();
    }

    /**
     * Builds one or two choices. Index 0 is always Take Photo, and index 1, Choose From Photo,
     * exists only when isTakePhotoOptionOnly is false. isProfilePic replaces both request codes
     * with 101 or 102 whatever isFromRV says.
     */
    public void showAlertForChooseImageOptions(Context context, final boolean isTakePhotoOptionOnly, final boolean isProfilePic,
                                               final boolean isFromRV) {
        List<CharSequence> optionList = new ArrayList<>();
        if (isTakePhotoOptionOnly) {
            CharSequence takePhoto = context.getString(R.string.TakePhoto);
            optionList.add(takePhoto);
        } else {
            CharSequence takePhoto = context.getString(R.string.TakePhoto);
            CharSequence chooseFromPhoto = context.getString(R.string.ChooseFromPhoto);
            optionList.add(takePhoto);
            optionList.add(chooseFromPhoto);
        }
        // AlertDialog.setItems needs an array, and the position of each entry is the item index
        // that onClick receives below.
        final CharSequence[] options = optionList.toArray(new CharSequence[]{});
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.MakeYourSelection));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // The chosen code is kept in the field before launching. For example, isFromRV
                    // true and isProfilePic false give 35, which is passed to takePicture.
                    requestCodeCamera = isFromRV ? REQUEST_CODE_TAKE_PICTURE_RV : REQUEST_CODE_TAKE_PICTURE;
                    takePicture(context, isProfilePic ? 101 : requestCodeCamera);
                } else if (item == 1) {
                    // Same selection for the gallery: isFromRV true gives 19, false gives 1,
                    // unless isProfilePic forces 102.
                    requestCodeGallary = isFromRV ? REQUEST_CODE_GALLERY_RV : REQUEST_CODE_GALLERY;
                    openGallery(context, isProfilePic ? 102 : requestCodeGallary);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Wraps the ACTION_PICK image intent in a chooser, and the picked item comes back to the
     * activity's onActivityResult under requestCode. A non-Activity context throws
     * ClassCastException at the cast.
     */
    public void openGallery(Context context, int requestCode) {
        Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(Intent.createChooser(pictureActionIntent, "Select Picture"), requestCode);
    }

    /**
     * Null until saveBitmap runs; after that it points at the most recent temp image written by
     * saveBitmap.
     */
    Uri mFileUri = null;

    /**
     * No output URI is attached to the capture intent, so the camera app returns its image only
     * through the result intent delivered with requestCode.
     */
    public void takePicture(Context context, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ((Activity) context).startActivityForResult(takePictureIntent, requestCode);
    }

    /**
     * Returns whatever saveBitmap stored last, or null before any call.
     */
    public Uri getURI() {
        return mFileUri;
    }

    /**
     * Hold the last codes chosen in showAlertForChooseImageOptions; they are overwritten on every
     * selection.
     */
    private int requestCodeCamera, requestCodeGallary;
    public final static int REQUEST_CODE_CROPPER = 3;

    /**
     * Wipes the external cache directory, and the directory itself, before naming a new file from
     * the current millisecond count plus "tempImage". For example, a clock reading of 12345 gives
     * 12345tempImage. Every earlier temp file is gone after this call.
     */
    public File getTempFile(Context context) {
        File cacheDir = context.getExternalCacheDir();
        deleteDir(cacheDir);
        File tempFile = new File(context.getExternalCacheDir(), System.currentTimeMillis() + "tempImage");
        // deleteDir removed the cache directory too, so it must be recreated here before anything
        // is written into tempFile.
        tempFile.getParentFile().mkdirs();
        return tempFile;
    }

    /**
     * Enabling also pulls focus to the field. Disabling instead hides the soft keyboard through
     * the field's window token. HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED
     * on screen.
     */
    public static void setEditTextFocus(Context context, EditText editTxt, boolean isFocused) {
        editTxt.setCursorVisible(isFocused); // Set cursor visibility
        editTxt.setFocusable(isFocused); // Set focusable it can be (true/false)
        editTxt.setFocusableInTouchMode(isFocused); // Set focusableInTouchMode (true/false)
        if (isFocused) {
            editTxt.requestFocus();
        } else {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTxt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Only the showAlert overload that takes drawableId stores its dialog here. The other
     * showAlert declares a local of the same name that shadows this field and leaves it unchanged.
     */
    public CustomAlertDialogUtils custAlertDialog;

    /**
     * Each call builds and shows a new dialog. The result is reported through
     * alertDialogDismissCallback, and alertDialogType is passed straight to the dialog class.
     */
    public void showAlert(Context context, InterfaceAlertDismiss alertDialogDismissCallback, String title, String message,
                          String btn1Label, String btn2Label, int alertDialogType) {
        CustomAlertDialogUtils custAlertDialog = new CustomAlertDialogUtils(context, alertDialogDismissCallback,
                title, message, btn1Label, btn2Label, alertDialogType);
        custAlertDialog.show();
    }

    /**
     * Same arguments as showAlert, but the dialog is a CustomAlertDialogViolations, and it is not
     * kept anywhere after show().
     */
    public void showSelectLocationAlert(Context context, InterfaceAlertDismiss alertDialogDismissCallback, String title, String message,
                                        String btn1Label, String btn2Label, int alertDialogType) {
        CustomAlertDialogViolations custAlertDialog = new CustomAlertDialogViolations(context, alertDialogDismissCallback,
                title, message, btn1Label, btn2Label, alertDialogType);
        custAlertDialog.show();
    }

    /**
     * Same pattern with a third dialog class, again held only in a local variable.
     */
    public void showOrderPlacedAlert(Context context, InterfaceAlertDismiss alertDialogDismissCallback, String title, String message,
                                     String btn1Label, String btn2Label, int alertDialogType) {
        CustomAlertDialogTrringo custAlertDialog = new CustomAlertDialogTrringo(context, alertDialogDismissCallback,
                title, message, btn1Label, btn2Label, alertDialogType);
        custAlertDialog.show();
    }

    /**
     * Unlike the other overload, this keeps the dialog in the custAlertDialog field, so code
     * holding the singleton can reach it after it is shown.
     */
    public void showAlert(Context context, InterfaceAlertDismiss alertDialogDismissCallback, String title, String message,
                          String btn1Label, String btn2Label, int alertDialogType, int drawableId) {
        this.custAlertDialog = new CustomAlertDialogUtils(context, alertDialogDismissCallback,
                title, message, btn1Label, btn2Label, alertDialogType, drawableId);
        custAlertDialog.show();
    }

    /**
     * Needs an AppCompatActivity whose layout has a view with id mainContainer; when that view is
     * missing a long Toast shows instead. The bar is green for normal messages and red when
     * isErrorMessage is true.
     */
    public void showSnackBar(Context context, String message, boolean isErrorMessage) {

        if(context == null){
            return;
        }
        View snakeView = ((AppCompatActivity) context).findViewById(R.id.mainContainer);
        if(snakeView == null || context == null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }else {
            Snackbar snackbar = Snackbar.make(snakeView, message, Snackbar.LENGTH_LONG);
            View snackView = snackbar.getView();
            final TextView tv = snackView.findViewById(R.id.snackbar_text);
            // Lifts the line limit of the snackbar text so long server messages wrap up to 20
            // lines instead of being cut short.
            tv.setMaxLines(20);
            if (!isErrorMessage) {
                snackView.setBackgroundColor(context.getResources().getColor(R.color.GREEN));
            } else {
                snackView.setBackgroundColor(context.getResources().getColor(R.color.RED));
            }
            snackbar.show();
        }
    }


    /**
     * Same lookup, fallback and colouring as the overload above, plus one action button. The Toast
     * fallback shows no action, so onClickListener is never called in that path.
     */
    public void showSnackBar(Context context, String message, boolean isErrorMessage, String actionText,
                             View.OnClickListener onClickListener) {

        if(context == null){
            return;
        }
        View snakeView = ((AppCompatActivity) context).findViewById(R.id.mainContainer);
        if(snakeView == null || context == null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }else {
            Snackbar snackbar = Snackbar.make(snakeView, message, Snackbar.LENGTH_LONG);
            View snackView = snackbar.getView();
            final TextView tv = snackView.findViewById(R.id.snackbar_text);
            tv.setMaxLines(20);
            if (!isErrorMessage) {
                snackView.setBackgroundColor(context.getResources().getColor(R.color.GREEN));
            }else {
                snackView.setBackgroundColor(context.getResources().getColor(R.color.RED));
            }
            // The action is attached before show(); a button added after the bar is shown would
            // not take part in its first layout.
            snackbar.setAction(actionText, onClickListener);
            snackbar.show();
        }
    }

    /**
     * The uri argument is a package name. getPackageInfo throws NameNotFoundException when no such
     * package is visible, and that is turned into false.
     */
    public boolean isAppInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Upper-cases only the first character using the default locale, so "tractor" becomes
     * "Tractor". An empty string throws StringIndexOutOfBoundsException and null throws
     * NullPointerException.
     */
    public String capFirstLetter(String letter) {
        return letter.substring(0, 1).toUpperCase() + letter.substring(1, letter.length());
    }

    /**
     * Writes message at debug level with logType as the tag; the context argument is not read.
     */
    public void addLog(Context context, String logType, String message) {
        Log.d(logType, message);
    }

    /**
     * Writes a string and reads it straight back. The read sees the new value at once because
     * apply() updates the in-memory map before its background disk write. A null value removes the
     * key, so null comes back.
     */
    public String addPreference(Context context, String key, String value) {
        mAppPreferences = context.getSharedPreferences(Preferences.BELTATIX_CUSTOMER_APP_PREF.name(), Context.MODE_PRIVATE);
        mEditor = mAppPreferences.edit();
        mEditor.putString(key, value);
        mEditor.apply();
        return mAppPreferences.getString(key, null);
    }

    /**
     * Same write-then-read pattern for an int; the read falls back to 0 only if the key were
     * somehow absent.
     */
    public int addPreferenceInt(Context context, String key, int value) {
        mAppPreferences = context.getSharedPreferences(Preferences.BELTATIX_CUSTOMER_APP_PREF.name(), Context.MODE_PRIVATE);
        mEditor = mAppPreferences.edit();
        mEditor.putInt(key, value);
        mEditor.apply();
        return mAppPreferences.getInt(key, 0);
    }

    /**
     * The Boolean is unboxed by putBoolean, so passing null throws NullPointerException before
     * anything is written.
     */
    public boolean addPreferenceBoolean(Context context, String key, Boolean value) {
        mAppPreferences = context.getSharedPreferences(Preferences.BELTATIX_CUSTOMER_APP_PREF.name(), Context.MODE_PRIVATE);
        mEditor = mAppPreferences.edit();
        mEditor.putBoolean(key, value);
        mEditor.apply();
        return mAppPreferences.getBoolean(key, false);
    }

    /**
     * Returns defaultValue when the key is absent. A key stored under another type, such as an
     * int, throws ClassCastException here.
     */
    public String getPreference(Context context, String key, String defaultValue) {
        mAppPreferences = context.getSharedPreferences(Preferences.BELTATIX_CUSTOMER_APP_PREF.name(), Context.MODE_PRIVATE);
        return mAppPreferences.getString(key, defaultValue);
    }

    /**
     * Same lookup for ints. A key that holds a string throws ClassCastException rather than
     * returning defaultValue.
     */
    public int getPreferenceInt(Context context, String key, int defaultValue) {
        mAppPreferences = context.getSharedPreferences(Preferences.BELTATIX_CUSTOMER_APP_PREF.name(), Context.MODE_PRIVATE);
        return mAppPreferences.getInt(key, defaultValue);
    }

    /**
     * defaultValue is unboxed, so a null default throws NullPointerException even when the key
     * exists.
     */
    public boolean getPreferenceBoolean(Context context, String key, Boolean defaultValue) {
        mAppPreferences = context.getSharedPreferences(Preferences.BELTATIX_CUSTOMER_APP_PREF.name(), Context.MODE_PRIVATE);
        return mAppPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Stores any Serializable object as text: Java serialization produces bytes, Base64 with
     * DEFAULT flags turns them into ASCII lines, and that string goes into the preference file. A
     * non-Serializable object makes writeObject throw, the IOException is printed and nothing is
     * saved.
     */
    public void addPreferenceObject(Context context, String key, Object classObject) {
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutput = new ObjectOutputStream(byteOutput);
            objectOutput.writeObject(classObject);
            byte[] objectBytes = byteOutput.toByteArray();
            objectOutput.close();
            byteOutput.close();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, Base64.DEFAULT);
            base64OutputStream.write(objectBytes);
            // Base64OutputStream holds back its last partial group and padding until close, so it
            // must be closed before byteArrayOutputStream is read at the putString call.
            base64OutputStream.close();
            byteArrayOutputStream.close();
            mAppPreferences = context.getSharedPreferences(Preferences.BELTATIX_CUSTOMER_APP_PREF.name(), Context.MODE_PRIVATE);
            mEditor = mAppPreferences.edit();
            mEditor.putString(key, new String(byteArrayOutputStream.toByteArray()));
            mEditor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses addPreferenceObject: Base64 decoding feeds an ObjectInputStream and the object is
     * returned uncast. A null context gives null. An absent key falls back to the text "{}", which
     * still goes through decoding. Any corrupt stream, I/O error or class that no longer exists is
     * printed and leaves null as the result.
     */
    public Object getPreferenceObject(Context context, String key) {
        Object classObject = null;
        if(context == null){
            return  classObject;
        }
        SharedPreferences shpreferences = context.getSharedPreferences(Preferences.BELTATIX_CUSTOMER_APP_PREF.name(), Context.MODE_PRIVATE);
        String objectString = shpreferences.getString(key, "{}");
        byte[] bytes = objectString.getBytes();
        // Only an explicitly stored empty string has zero bytes; the "{}" default has two and
        // passes this check.
        if (bytes.length == 0) {
            return classObject;
        }

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        Base64InputStream base64InputStream = new Base64InputStream(byteArrayInputStream, Base64.DEFAULT);
        ObjectInputStream objectInputStream;
        try {
            objectInputStream = new ObjectInputStream(base64InputStream);
            classObject = objectInputStream.readObject();
            objectInputStream.close();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return classObject;
    }

    public boolean validateEmail(String email) {
        return Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(email).matches();
    }

    /**
     * The literal "1111111111" is accepted without any checks. Any other string must have exactly
     * MAX_PH_LENGTH characters and no single character repeated more than seven times in a row.
     * Characters are not checked to be digits.
     */
    public boolean validatePhoneNumber(Context context, String phoneNumber) {
        if (!phoneNumber.equalsIgnoreCase("1111111111")) {
            int ph_noLength = context.getResources().getInteger(R.integer.MAX_PH_LENGTH);
            if (phoneNumber.length() != ph_noLength) {
                return false;
            } else if (!maxRepeating(phoneNumber)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stricter than validatePhoneNumber: there is no bypass value, and the first digit must be 6
     * to 9. The length test runs first, so with a positive MAX_PH_LENGTH an empty string fails
     * before firstNumber reads charAt(0).
     */
    public boolean validatePhoneNumberNew(Context context, String phoneNumber) {

        int ph_noLength = context.getResources().getInteger(R.integer.MAX_PH_LENGTH);
        if (phoneNumber.length() != ph_noLength) {
            return false;
        } else if (!firstNumber(phoneNumber)) {
            return false;
        } else if (!maxRepeating(phoneNumber)) {
            return false;
        }

        return true;
    }

    /**
     * Check if first number is 6,7,8 or 9
     *
     * @param phoneNumber
     * @return
     */
    private boolean firstNumber(String phoneNumber) {
        String string = Character.toString(phoneNumber.charAt(0));
        return string.equalsIgnoreCase("6") || string.equalsIgnoreCase("7") || string.equalsIgnoreCase("8") || string.equalsIgnoreCase("9");
    }

    // true when no digit repeats consecutively more than 7 times
    private boolean maxRepeating(String numberString) {
        // For each start index the inner loop counts how far the same character runs, and the
        // maximum is kept. For "12222222234" the run of 2s starting at index 1 has length 8, so
        // the result is false. The nested loops are quadratic in length, which only matters for
        // long input.
        int len = numberString.length();
        int maxCount = 0;

        for (int i = 0; i < len; i++) {
            int count = 1;
            for (int j = i + 1; j < len && numberString.charAt(i) == numberString.charAt(j); j++) {
                count++;
            }
            if (count > maxCount) {
                maxCount = count;
            }
        }
        return maxCount <= 7;
    }

    /**
     * setCancelable(false) blocks back-press and outside touches, so the OK button is the only way
     * to close it. The label "OK" is fixed text, not a string resource.
     */
    public void showAlertDialog(final Activity activity, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Renders a view that is not attached to any window into a new ARGB_8888 bitmap at the view's
     * own measured size. The activity's display metrics give the sizes used for measure and
     * layout, so context must be an Activity.
     */
    public Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Raw pixel counts passed as measure specs have zero mode bits, which reads as
        // UNSPECIFIED. For example, 1080 becomes UNSPECIFIED with size 1080, so the view measures
        // at its preferred size rather than filling the screen.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // A view that measures to zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public Bitmap writeTextOnDrawable(int drawableId, String text, Context context) {
        // Resources decode to immutable bitmaps, so a mutable ARGB_8888 copy is made for the
        // Canvas to draw on. A drawable that BitmapFactory cannot decode, such as a vector, yields
        // null and the copy call throws.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), drawableId)
                .copy(Bitmap.Config.ARGB_8888, true);
        Typeface tf = Typeface.create("Helvetica", Typeface.NORMAL);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setTypeface(tf);
        paint.setTextAlign(Paint.Align.CENTER);
        // Starts at 10 dp converted to pixels, for example 20 px at density 2.0. The check below
        // drops it to 7 dp when the text is too wide.
        paint.setTextSize(convertToPixels(context, 10));
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);
        Canvas canvas = new Canvas(bm);
        //If the text is bigger than the canvas , reduce the font size
        if (textRect.width() >= (canvas.getWidth() - 4))     //the padding on either sides is considered as 4, so as to appropriately fit in the text
            paint.setTextSize(convertToPixels(context, 7));        //Scaling needs to be used for different dpi's
        //Calculate the positions
        int xPos = (canvas.getWidth() / 2) - 2;     //-2 is for regulating the x position offset
        //"- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;
        // The text is gray, centred at xPos because of Align.CENTER, and drawn on the copy, so the
        // resource itself is not changed.
        canvas.drawText(text, xPos, yPos, paint);
        return bm;
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * results half-up. At density 2.625, 10 dp gives 26.25 + 0.5 = 26.75 and returns 26.
     */
    public int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;
        return (int) ((nDP * conversionScale) + 0.5f);
    }

    /**
     * PNG is lossless, so the quality value of 100 is ignored by the compressor. The stream holds
     * the complete encoded image when it is returned.
     */
    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream.toByteArray();
    }

    /**
     * Does two things: marks the activity window so the keyboard stays hidden when focus later
     * changes, and hides it now using contextView's window token. contextView must be attached to
     * a window for the token to be non-null.
     */
    public void HideKeyboard(Activity activity, Context context, View contextView) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contextView.getWindowToken(), 0);
    }

    /**
     * True for null, "" or the exact text "null". There is no trimming and no case folding, so " "
     * and "NULL" count as values, unlike in isEmptyString.
     */
    public boolean isNullorEmpty(String strValue) {
        return TextUtils.isEmpty(strValue) || strValue.equals("null");
    }

    /**
     * Reports only whether the active network is connected, not whether any server can be reached.
     * The boxed Boolean is never null. isConnectingToInternet instead scans every network.
     */
    public Boolean isInternetWorking(Context context) {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (networkInfo != null
                && networkInfo.isConnected()) {
            connected = true;
        }
        return connected;
    }

    /**
     * Check in this is enabled for KIT_KAT and high version
     *
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isLocationEnabled(Context context) {
        // On KitKat and above the LOCATION_MODE setting decides. If the setting cannot be read,
        // the exception is printed and locationMode stays 0, which equals LOCATION_MODE_OFF, so
        // the method returns false. Older releases check that the allowed-providers list is
        // non-empty.
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Opens the system location settings. Needs an AppCompatActivity context, and the return from
     * that screen arrives in onActivityResult under requestCode.
     */
    public void openGPSSettings(Context context, int requestCode) {
        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ((AppCompatActivity) context).startActivityForResult(gpsIntent, requestCode);
    }

    /**
     * Colours the label with the parsed colour and appends an asterisk in a fixed dark red.
     * Color.parseColor throws IllegalArgumentException for text it cannot read, such as "#12345"
     * with five digits.
     */
    public SpannableStringBuilder setMandatoryStringBuilder(String labelText, String color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Spannable labelSpannable = new SpannableString(labelText);
        labelSpannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, labelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Spannable mandatorySpannable = new SpannableString("*");
        mandatorySpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#990000")), 0, mandatorySpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(labelSpannable);
        builder.append(mandatorySpannable);
        return builder;
    }

    /**
     * The base URL is picked by request id. 105 and 106 use the product-selector base plus
     * BASE_API_URL, and 107 to 115 a second Config base plus BASE_API_URL. 1001 uses BASE_API_URL
     * alone, and 117 to 122 use getPf04BaseUrl with postUrl appended directly. Every other id, 116
     * included, uses the caller's serviceUrl plus BASE_API_URL.
     */
    public void serviceCalls(Context context, String serviceUrl, String postUrl, int methodType, String jsonData, boolean
            isProgressDialogVisible, int requestServiceId, WebServiceCallback _webserviceCallback, String dialogMessage) {
        WebServiceRequestModel webserviceRequestModel = new WebServiceRequestModel();
        try {
            if (requestServiceId == 105 || requestServiceId == 106) {
                webserviceRequestModel.setUrl(Config.getInstance().getProductSelectorBaseUrl() + context.getResources().getString(R.string.BASE_API_URL) + postUrl);
            } else if (requestServiceId == 107 || requestServiceId == 108
                    || requestServiceId == 109
                    || requestServiceId == 110
                    || requestServiceId == 111
                    || requestServiceId == 112
                    || requestServiceId == 113
                    || requestServiceId == 114
                    || requestServiceId == 115) {
                webserviceRequestModel.setUrl(Config.getInstance().getTringgoBaseUrl() + context.getResources().getString(R.string.BASE_API_URL) + postUrl);
            } else if (requestServiceId == 1001) {
                webserviceRequestModel.setUrl(context.getResources().getString(R.string.BASE_API_URL) + postUrl);
            } else if (requestServiceId == 117
                    || requestServiceId == 118
                    || requestServiceId == 119
                    || requestServiceId == 120
                    || requestServiceId == 121
                    || requestServiceId == 122) {
                webserviceRequestModel.setUrl(Config.getInstance().getPf04BaseUrl() + postUrl);
            } else {
                webserviceRequestModel.setUrl(serviceUrl + context.getResources().getString(R.string.BASE_API_URL) + postUrl);
            }
            // The remaining model fields are copied through unchanged. urlCallType is always 0
            // from this class, and the request id travels with the task so the shared callback can
            // tell responses apart.
            webserviceRequestModel.setDialogEnable(isProgressDialogVisible);
            webserviceRequestModel.setJsonData(jsonData);
            webserviceRequestModel.setMethodType(methodType);
            webserviceRequestModel.setUrlCallType(0);
            webserviceRequestModel.setDialogMessage(dialogMessage);
            // executeOnExecutor with THREAD_POOL_EXECUTOR lets several requests run at once; plain
            // execute() would queue them on AsyncTask's single serial executor. An exception while
            // building the request is printed, no task starts and the callback is never invoked.
            new WebServiceAsynctask(context, _webserviceCallback, webserviceRequestModel, requestServiceId)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing and fields as the overload above. The only difference is the fallback branch,
     * which takes Config's default getBaseUrl() instead of a caller-supplied serviceUrl.
     */
    public void serviceCalls(Context context, String postUrl, int methodType, String jsonData, boolean
            isProgressDialogVisible, int requestServiceId, WebServiceCallback _webserviceCallback, String dialogMessage) {
        WebServiceRequestModel webserviceRequestModel = new WebServiceRequestModel();
        try {
            if (requestServiceId == 105 || requestServiceId == 106) {
                webserviceRequestModel.setUrl(Config.getInstance().getProductSelectorBaseUrl() + context.getResources().getString(R.string.BASE_API_URL) + postUrl);
            } else if (requestServiceId == 107 || requestServiceId == 108
                    || requestServiceId == 109
                    || requestServiceId == 110
                    || requestServiceId == 111
                    || requestServiceId == 112
                    || requestServiceId == 113
                    || requestServiceId == 114
                    || requestServiceId == 115) {
                webserviceRequestModel.setUrl(Config.getInstance().getTringgoBaseUrl() + context.getResources().getString(R.string.BASE_API_URL) + postUrl);
            } else if (requestServiceId == 1001) {
                webserviceRequestModel.setUrl(context.getResources().getString(R.string.BASE_API_URL) + postUrl);
            } else if (requestServiceId == 117
                    || requestServiceId == 118
                    || requestServiceId == 119
                    || requestServiceId == 120
                    || requestServiceId == 121
                    || requestServiceId == 122) {
                webserviceRequestModel.setUrl(Config.getInstance().getPf04BaseUrl() + postUrl);
            } else {
                webserviceRequestModel.setUrl(Config.getInstance().getBaseUrl() + context.getResources().getString(R.string.BASE_API_URL) + postUrl);
            }
            webserviceRequestModel.setDialogEnable(isProgressDialogVisible);
            webserviceRequestModel.setJsonData(jsonData);
            webserviceRequestModel.setMethodType(methodType);
            webserviceRequestModel.setUrlCallType(0);
            webserviceRequestModel.setDialogMessage(dialogMessage);
            new WebServiceAsynctask(context, _webserviceCallback, webserviceRequestModel, requestServiceId)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a prepared multipart RequestBody instead of JSON text. There is no branch for ids 117
     * to 122, so those ids fall through to Config's default base URL plus BASE_API_URL here.
     */
    public void serviceCallsMultiPart(Context context, String postUrl, int methodType, RequestBody requestBody, boolean
            isProgressDialogVisible, int requestServiceId, WebServiceCallback _webserviceCallback, String dialogMessage) {
        WebServiceRequestModel webserviceRequestModel = new WebServiceRequestModel();
        try {
            if (requestServiceId == 105 || requestServiceId == 106) {
                webserviceRequestModel.setUrl(Config.getInstance().getProductSelectorBaseUrl() + context.getResources().getString(R.string.BASE_API_URL) + postUrl);
            } else if (requestServiceId == 107 || requestServiceId == 108
                    || requestServiceId == 109
                    || requestServiceId == 110
                    || requestServiceId == 111
                    || requestServiceId == 112
                    || requestServiceId == 113
                    || requestServiceId == 114
                    || requestServiceId == 115) {
                webserviceRequestModel.setUrl(Config.getInstance().getTringgoBaseUrl() + context.getResources().getString(R.string.BASE_API_URL) + postUrl);
            } else if (requestServiceId == 1001) {
                webserviceRequestModel.setUrl(context.getResources().getString(R.string.BASE_API_URL) + postUrl);
            } else {
                webserviceRequestModel.setUrl(Config.getInstance().getBaseUrl() + context.getResources().getString(R.string.BASE_API_URL) + postUrl);
            }
            webserviceRequestModel.setDialogEnable(isProgressDialogVisible);
            webserviceRequestModel.setBody(requestBody);
            webserviceRequestModel.setMethodType(methodType);
            webserviceRequestModel.setUrlCallType(0);
            webserviceRequestModel.setDialogMessage(dialogMessage);
            new WebServiceAsynctask(context, _webserviceCallback, webserviceRequestModel, requestServiceId)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for the MEDIA_MOUNTED state. A card that is mounted read-only reports
     * MEDIA_MOUNTED_READ_ONLY and gives false.
     */
    public boolean isSDCardPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Does nothing unless external storage is mounted. mkdir creates only the last path segment,
     * so every parent directory must already exist, and its boolean result is not checked.
     */
    public void makeDirectory(Context context, String fullPath) {
        if (Utilities.getInstance(context).isSDCardPresent()) {
            try {
                File f = new File(fullPath);
                if (!f.exists()) {
                    f.mkdir();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The argument holds epoch seconds despite its name: it is multiplied by 1000 before the Date
     * is built, so 60 means one minute after the epoch. Zero or negative input returns the NA
     * string. Output uses the device time zone, and Locale.US keeps digits and month names in
     * English.
     */
    public String getTimeFromMillis(Context context, long timeInMillis) {

        if (timeInMillis > 0) {
            Date date = new Date((timeInMillis) * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.SIMPLE_TIME_FORMAT), Locale.US);
            return sdf.format(date);
        } else {
            return context.getResources().getString(R.string.NA);
        }
    }

    /**
     * Same seconds-to-Date conversion, but with no guard, so 0 prints the epoch start in the
     * device time zone instead of NA.
     */
    public String getDateFromMillis(Context context, long timeInMillis) {
        Date date = new Date((timeInMillis) * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.SIMPLE_DATE_FORMAT), Locale.US);
        return sdf.format(date);
    }

    /**
     * Same seconds input and NA fallback as getTimeFromMillis, formatted with the TIME_FORMAT
     * pattern resource.
     */
    public String getTimeFromMillisWithE(Context context, long timeInMillis) {

        if (timeInMillis > 0) {
            Date date = new Date((timeInMillis) * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.TIME_FORMAT), Locale.US);
            return sdf.format(date);
        } else {
            return context.getResources().getString(R.string.NA);
        }
    }

    /**
     * Converts seconds to whole hours, truncating: 5399 seconds becomes 5,399,000 ms, which is 1
     * hour.
     */
    public String getHoursFromSeconds(Context context, long timeInSeconds) {
        long timeInMillis = timeInSeconds * 1000;

        long hr = TimeUnit.MILLISECONDS.toHours(timeInMillis);

        return String.valueOf(hr);
    }

    /**
     * Returns only the largest non-zero unit, as a bare number with no unit label. For 90,061,000
     * ms (1 day, 1 h, 1 min, 1 s) it returns "1" for days, and 59,000 ms returns "59" for seconds.
     * A caller cannot tell which unit was meant from the text alone.
     */
    public String getEngineHours(Context context, long timeInMillisec) {
        long second = (timeInMillisec / 1000) % 60;
        long minute = (timeInMillisec / (1000 * 60)) % 60;
        long hour = (timeInMillisec / (1000 * 60 * 60)) % 24;
        long day = (timeInMillisec / (1000 * 60 * 60 * 24));
        String time = day == 0 ? hour == 0 ?
                minute == 0 ? String.valueOf(second) :
                        String.valueOf(minute) : String.valueOf(hour) : String.valueOf(day);
        return time;
    }

    /**
     * Whole hours, truncated, so 7,199,999 ms gives 1.
     */
    public String getHoursFromMillis(Context context, long timeInMillis) {


        long hr = TimeUnit.MILLISECONDS.toHours(timeInMillis);

        return String.valueOf(hr);
    }

    /**
     * Whole minutes, truncated, so 119,999 ms gives 1.
     */
    public String getMinutesFromMillis(Context context, long timeInMillis) {


        long min = TimeUnit.MILLISECONDS.toMinutes(timeInMillis);

        return String.valueOf(min);
    }

    /**
     * Seconds input and NA fallback as above, formatted with the SIMPLE_TIME_FORMAT_E pattern
     * resource.
     */
    public String getDateFromMillisWithE(Context context, long timeInMillis) {

        if (timeInMillis > 0) {
            Date date = new Date((timeInMillis) * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.SIMPLE_TIME_FORMAT_E), Locale.US);
            return sdf.format(date);
        } else {
            return context.getResources().getString(R.string.NA);
        }
    }

    /**
     * Seconds input as in the other formatters, with a fixed day, month-name, year and 12-hour
     * pattern, still using the device time zone.
     */
    public String getDateTimeFromMillisWithE(Context context, long timeInMillis) {

        if (timeInMillis > 0) {
            Date date = new Date((timeInMillis) * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.US);
            sdf.format(date);
            return sdf.format(date);
        } else {
            return context.getResources().getString(R.string.NA);
        }
    }

    /**
     * Returns false whenever external storage is not mounted, even for a path on internal storage.
     * File.exists is also true for plain files, not only directories.
     */
    public boolean isDirectoryExist(Context context, String fullPath) {
        boolean isExist = false;
        if (Utilities.getInstance(context).isSDCardPresent()) {
            try {
                File f = new File(fullPath);
                isExist = f.exists();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isExist;
    }


    /**
     * Showing targets the currently focused view with SHOW_FORCED. Hiding happens only while the
     * input method is accepting text and uses the decor view's window token. Any exception,
     * including a ClassCastException from a non-Activity context, is printed.
     */
    public void showHideKeyboard(Context context, boolean isShow) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isShow) {
                imm.showSoftInput(((Activity) context).getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            } else {
                if (imm.isAcceptingText()) {
                    imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getRootView().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // open file through other apps
    @SuppressLint("DefaultLocale")
    public void openFile(Context context, String fileName, Uri path) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String extension = null;
        if (fileName.contains(".doc") || fileName.contains(
                ".docx")) {
            extension = "application/msword";
        } else if (fileName.contains(".pdf")) {
            extension = "application/pdf";
        } else if (fileName.contains(".ppt") || fileName.contains(
                ".pptx")) {
            extension = "application/vnd.ms-powerpoint";
        } else if (fileName.contains(".xls") || fileName.contains(
                ".xlsx")) {
            extension = "application/vnd.ms-excel";
        } else if (fileName.contains(".zip") || fileName.contains(
                ".rar")) {
            extension = fileName.contains(".zip") ? "application/zip" : "application/x-rar-compressed";
        } else if (fileName.contains(".rtf")) {
            extension = "application/rtf";
        } else if (fileName.contains(".wav") || fileName.contains(
                ".mp3")) {
            extension = "audio/x-wav";
        } else if (fileName.contains(".gif")) {
            extension = "image/gif";
        } else if (fileName.contains(".jpg") || fileName.contains(
                ".jpeg") || fileName.contains(".png")) {
            extension = "image/jpeg";
        } else if (fileName.contains(".txt")) {
            extension = "text/plain";
        } else if (fileName.contains(".3gp") ||
                fileName.contains(".mpg") ||
                fileName.contains(".mpeg") ||
                fileName.contains(".mpe") ||
                fileName.contains(".mp4") ||
                fileName.contains(".avi")) {
            extension = "video/*";
        } else {
            extension = "*/*";
        }
        intent.setDataAndType(path, extension);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Blank values become "". Text that contains a dot and parses above zero is rounded half-up to
     * two decimals, so "3.14159" gives "3.14". Anything else, such as "12" or "-1.5", comes back
     * unchanged. A dotted non-number like "a.b" throws NumberFormatException.
     */
    public String formatStringValue(String strValue) {
        String newValue;
        if (isEmptyString(strValue)) {
            newValue = "";
        } else {
            if (strValue.contains(".") && Double.parseDouble(strValue) > 0) {
                newValue = String.format(Locale.US, "%.2f", Double.parseDouble(strValue));
            } else {
                newValue = strValue;
            }
        }
        return newValue;
    }

    /**
     * Replaces null, whitespace-only or "null" with "". Other input is returned as given, without
     * trimming.
     */
    public String stringValueToSave(String strValue) {
        String newValue = "";
        if (!isEmptyString(strValue)) {
            newValue = strValue;
        }
        return newValue;
    }

    /**
     * 0 for blank input. Long.parseLong does not trim, so " 5" passes the blank check but throws
     * NumberFormatException, as does "5.0".
     */
    public long longlongValueToSave(String strValue) {
        long newValue = 0;
        if (!isEmptyString(strValue)) {
            newValue = Long.parseLong(strValue);
        }
        return newValue;
    }

    /**
     * 0 for blank input. As with the long variant, surrounding spaces or a decimal part make
     * Integer.parseInt throw.
     */
    public int validateIntValueToSave(String strValue) {
        int newValue = 0;
        if (!isEmptyString(strValue)) {
            newValue = Integer.parseInt(strValue);
        }
        return newValue;
    }

    /**
     * 0 for blank input. Double.parseDouble ignores surrounding whitespace, so " 2.5 " parses to
     * 2.5, unlike the integer helpers above.
     */
    public double doubleValueToSave(String strValue) {
        double newValue = 0;
        if (!isEmptyString(strValue)) {
            newValue = Double.parseDouble(strValue);
        }
        return newValue;
    }

    /**
     * Cuts at the first dot without rounding and uses "0" for blank input. "12.9" gives "12", and
     * ".5" gives "" because nothing precedes the dot.
     */
    public String longValueToSave(String strDate) {
        String newValue = "0";
        if (!isEmptyString(strDate)) {
            if (strDate.contains(".")) {
                newValue = strDate.substring(0, strDate.indexOf("."));
            } else {
                newValue = strDate;
            }
        }
        return newValue;
    }

    /**
     * Same truncation as longValueToSave, but blank input gives "" rather than "0".
     */
    public String validateLongValue(String strDate) {
        String newValue = "";
        if (!isEmptyString(strDate)) {
            if (strDate.contains(".")) {
                newValue = strDate.substring(0, strDate.indexOf("."));
            } else {
                newValue = strDate;
            }
        }
        return newValue;
    }

    /**
     * The packgeName argument is not read; each running process is compared with this app's own
     * package name. The result is true only when that process has foreground importance, and false
     * when the system returns no list.
     */
    public boolean isProcessInForeground(Context context, String packgeName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches the AlarmManager only on first use and cancels the stored PendingIntent only when
     * one has been set.
     */
    public void deleteAlarms(Context context) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (broadcast != null) {
            alarmManager.cancel(broadcast);
        }
    }

    /**
     * DEFAULT flags accept wrapped Base64 with line breaks. Invalid Base64 throws
     * IllegalArgumentException, which is caught here and turned into null. decodeByteArray also
     * returns null for bytes that are not an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Recursively adds up the lengths of plain files. A missing path gives 0. For a path that
     * exists but is a regular file, listFiles returns null and the loop throws
     * NullPointerException.
     */
    public long getStorageSize(File dir) {
        long size = 0;
        if (dir.exists()) {
            File[] listFiles = dir.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                // Recursive call if it's a directory
                if (listFiles[i].isDirectory()) {
                    size = size + getStorageSize(listFiles[i]);
                } else {
                    // Sum the file size in bytes
                    size = size + listFiles[i].length();
                }
            }
        }

        return size;
    }

    /**
     * exp is the floor of the base-unit logarithm and picks the prefix letter. SI 1,500,000 gives
     * exp 2 and "1.5 MB"; binary 1536 gives exp 1 and "1.5 KiB". Anything below the unit prints as
     * plain bytes, such as "999 B".
     */
    public String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public List<String> getPhoneNumbers(Context context, String id) {
        //list to store the phone numbers for contact with id
        List<String> numberList = new ArrayList<>();
        int i = 0;
        ContentResolver cr = context.getContentResolver();
        //query phone number table to get all phone numbers for a contact with given 'id'
        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
        if (pCur != null && pCur.getCount() > 0) {
            //add phone numbers for a given contact 'id' to the list
            while (pCur.moveToNext()) {
                String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // After stripping spaces, brackets, dashes and '#', only the last ten characters
                // are kept for longer numbers. "+00 12345-67890" becomes "+001234567890", 13
                // characters, and is stored as "1234567890". Reading contacts needs the contacts
                // permission or the query throws SecurityException.
                phoneNo = phoneNo.replace(" ", "").replace("(", "").replace(")", "").replace("-", "").replace("#", "");
                if (phoneNo.length() > 10) {
                    String numToSearch = phoneNo.substring(phoneNo.length() - 10, phoneNo.length());
                    numberList.add(numToSearch);

                } else {
                    numberList.add(phoneNo);
                }
                i++;
                // At most two numbers are returned per contact.
                if (i == 2) {
                    break;
                }
            }
        }
        if (pCur != null) {
            pCur.close();
        }

        return numberList;
    }


    /**
     * Reads at most two addresses for the contact, unmodified. The filter column comes from the
     * Phone class, but both Phone.CONTACT_ID and Email.CONTACT_ID name the same contact_id column,
     * so it applies to the email rows as well.
     */
    public List<String> getEmails(Context context, String id) {
        List<String> numberList = new ArrayList<>();
        int i = 0;
        ContentResolver cr = context.getContentResolver();
        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
        if (pCur != null && pCur.getCount() > 0) {
            while (pCur.moveToNext()) {
                String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                numberList.add(phoneNo);
                i++;
                if (i == 2) {
                    break;
                }
            }
        }
        if (pCur != null) {
            pCur.close();
        }
        return numberList;
    }

    /**
     * Only the text after the last '/' of fileName is used, so a URL ending in "images/a.jpg"
     * targets "a.jpg" inside filePath. The result reports whether the file existed; delete()'s own
     * return value is not checked.
     */
    public boolean deleteFile(String fileName, String filePath) {
        boolean isFileDeleted = false;
        String[] splittedFromURLArray = fileName.split("/");
        String imageName = splittedFromURLArray[splittedFromURLArray.length - 1];
        File file = new File(filePath, imageName);
        if (file.exists()) {
            file.delete();
            isFileDeleted = true;
        }
        return isFileDeleted;
    }

    /**
     * True for any existing path, including directories.
     */
    public boolean isFileAvailable(String filepath) {

        File file = new File(filepath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Same existence-based result as the overload above. File.delete removes a directory only when
     * it is empty, so a non-empty directory stays but still gives true.
     */
    public boolean deleteFile(File file) {
        boolean isFileDeleted = false;
        if (file.exists()) {
            file.delete();
            isFileDeleted = true;
        }
        return isFileDeleted;
    }

    /**
     * Removes children depth-first before the directory itself, because File.delete refuses
     * directories that still have entries. The directory passed in is removed as well.
     */
    void deleteDir(File dir) {
        if (dir.isDirectory()) {
            File[] listDir = dir.listFiles();
            for (File child : listDir)
                deleteDir(child);

        }
        dir.delete();
    }

    /**
     * Uses the Indian English currency format for grouping and two fraction digits, with the
     * currency symbol blanked. Non-breaking spaces left around the empty symbol are turned into
     * plain spaces and trimmed off.
     */
    public String formatCurrency(BigDecimal currency) {
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        DecimalFormat decimalFormat = (DecimalFormat) format;
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        symbols.setCurrencySymbol("");
        decimalFormat.setDecimalFormatSymbols(symbols);
        return format.format(currency).replace('\u00A0', ' ').trim();
    }

    public String formatToDecimalFormat(Double amount) {
        // new BigDecimal(double) keeps the exact binary value, so 1.005, stored as 1.00499999...,
        // rounds half-up to 1.00 rather than 1.01. A null amount throws NullPointerException on
        // unboxing.
        BigDecimal bigDecimal = new BigDecimal(amount);
        // setScale is immutable
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return formatCurrency(bigDecimal);

    }

    /**
     * Below Marshmallow nothing is requested, because permissions there are granted at install.
     * The answer arrives in the activity's onRequestPermissionsResult under requestCode, and the
     * context must be an Activity.
     */
    public void askForPermission(Context context, String permission, int requestCode) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).requestPermissions(new String[]{permission}, requestCode);
        }
    }

    // 0: not granted, no rationale needed; 1: not granted, rationale should be shown; 2: granted
    public int getPermissionStatus(Activity activity, String androidPermissionName) {
        // Below Marshmallow the method always returns 2. Code 0 covers both a permission never
        // asked for and one refused with don't-ask-again, since the rationale check is false in
        // both cases.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(activity, androidPermissionName) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, androidPermissionName)) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return 2;
            }
        }
        return 2;
    }

    /**
     * Returns the manifest versionName, or "" when the lookup throws.
     */
    public String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Tries the store app's market: scheme first. If no activity handles it, the
     * ActivityNotFoundException falls back to the store's web page in a browser.
     */
    public void goToAppStore(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * A colorCode of 0 is treated as white, so fully transparent black cannot be requested.
     * Drawables that are not bitmaps, such as vectors, return null. The icon is copied onto a new
     * mutable bitmap, and SRC_ATOP paints the colour only where the icon has pixels, keeping its
     * alpha shape.
     */
    public BitmapDrawable setIconColor(int iconId, Context context, int colorCode) {
        int setColor = colorCode == 0 ? Color.WHITE : colorCode;
        Resources res = context.getResources();
        Drawable drawable = res.getDrawable(iconId);
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(setColor);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawRect(0, 0, width, height, paint);
        return new BitmapDrawable(res, mutableBitmap);
    }

    /**
     * ACTION_SENDTO with mailto data limits the choice to mail apps. Subject and body are added
     * only when non-empty. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it, and a
     * device with no mail app only prints the exception.
     */
    public void sendEmail(Context context, String subject, String body, String email) {

        Intent mailer = new Intent(Intent.ACTION_SENDTO);

        mailer.setType("message/rfc822");
        if (!TextUtils.isEmpty(email)) {
            mailer.putExtra(Intent.EXTRA_EMAIL, email);
            mailer.setData(Uri.parse("mailto:" + email));
        } else {
            mailer.putExtra(Intent.EXTRA_EMAIL, "");
            mailer.setData(Uri.parse("mailto:"));
        }

        if (!TextUtils.isEmpty(subject)) {
            mailer.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(body)) {
            mailer.putExtra(Intent.EXTRA_TEXT, body);
        }
        mailer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mailer.addFlags(Intent.FLAG_FROM_BACKGROUND);

        try {
            context.startActivity(mailer);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, and looser than isInternetWorking: true when any known network reports CONNECTED,
     * not just the active one.
     */
    public static boolean isConnectingToInternet(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scales each loaded bitmap to the ImageView's current width and keeps the aspect ratio. A
     * 400x300 source with a 200 px view gives 200 x (200 x 0.75) = 200x150. A view not yet laid
     * out has width 0, and the source is returned unscaled.
     */
    public Transformation getTransformation(final ImageView imageView) {
        return new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                int targetWidth = imageView.getWidth();

                if (targetWidth > 0) {
                    double aspectRatio = (double) source.getHeight() / source.getWidth();
                    int targetHeight = (int) (targetWidth * aspectRatio);

                    // filter false uses nearest-neighbour sampling, which is faster but rougher
                    // than bilinear.
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }
                    return result;
                }
                return source;
            }

            @Override
            public String key() {
                // The key is the same text for every ImageView and width.
                return "transformation" + " desiredWidth";
            }
        };
    }

    /**
     * try-with-resources closes both the reader and the asset stream. Every line, including the
     * last, gets a '\n', so line endings come out as '\n' and non-empty files end with one. A
     * missing asset prints the exception and returns whatever was read, possibly "".
     */
    public String readTextFileFromAssets(Context context,String assetsPath) {
        StringBuilder strBuilder = new StringBuilder();
        try (InputStream is = context.getAssets().open(assetsPath);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String str;
            while ((str = reader.readLine()) != null) {
                strBuilder.append(str).append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strBuilder.toString();
    }

    /**
     * Returns the label alone: no asterisk and no colour are added, and the context is not read.
     */
    public SpannableStringBuilder setMandatorySign(Context context, String labelText) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Spannable labelSpannable = new SpannableString(labelText);
        builder.append(labelSpannable);
        return builder;
    }

    public void setBackgroundThemeForTiles(Context context, View targetView, int backgroudLayerDrawableId,
                                           int drawableColorId,
                                           int tiledLayerDrawableId, int tiledDrawableId) {
        // The view's background must be a LayerDrawable holding a GradientDrawable under
        // backgroudLayerDrawableId, or the casts throw ClassCastException. Both branches pass
        // drawableColorId to setColor as a colour int, not a resource id.
        LayerDrawable shape = (LayerDrawable) targetView.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) shape.findDrawableByLayerId(backgroudLayerDrawableId);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gradientDrawable.setColor(drawableColorId);
        } else {
            gradientDrawable.setColor(drawableColorId);
        }
        //repeat the drawable
        BitmapDrawable bd = (BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), tiledDrawableId, context.getTheme());
        // The tile repeats on both axes at alpha 60 of 255, about 24% opacity, and replaces the
        // layer at tiledLayerDrawableId. tiledDrawableId must resolve to a BitmapDrawable for the
        // cast to work.
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setAlpha(60);
        shape.setDrawableByLayerId(tiledLayerDrawableId, bd);
    }


    public String getNameFromPath(String path) {
        // Takes what follows the last '/' and trims it. With no slash, lastIndexOf gives -1 and
        // the whole string is used, so "/a/ c.jpg " gives "c.jpg".
        String name = path.substring(path.lastIndexOf("/") + 1, path.length());
        return name.trim();
    }

    /**
     * Delegates to getFilePathFromURI, so it also copies the content to external storage.
     */
    public String getRealPath(Context context, Uri uri) {
        return getFilePathFromURI(context, uri);
    }

    /**
     * Turns a content URI into a file path by copying the content into the external storage root
     * under the URI's last path segment, then returning the copy's absolute path. It returns null
     * when the URI has no last segment to use as a name.
     */
    public static String getFilePathFromURI(Context context, Uri contentUri) {
        String path = null;
        String fileName;
        fileName = getFileName(contentUri);
        if (!TextUtils.isEmpty(fileName)) {

            File copyFile = new File(Environment.getExternalStorageDirectory() + File.separator + fileName);
            copy(context, contentUri, copyFile);
            path = copyFile.getAbsolutePath();
        }

        return path;
    }

    /**
     * Reads the last segment of the URI's path, not the provider's display name, so a path ending
     * in "/media/42" gives "42". Null input gives null.
     */
    public static String getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }

    /**
     * Copies in 1 KB chunks until read returns -1, overwriting dstFile. When the resolver yields
     * no stream nothing is written. An IOException is printed, and bytes already copied stay in
     * the file.
     */
    public static void copy(Context context, Uri srcUri, File dstFile) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(srcUri)) {
            if (inputStream == null) return;
            try (OutputStream outputStream = new FileOutputStream(dstFile)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * FEATURE_CAMERA_ANY is true for a camera facing either way, or an external one.
     */
    public boolean isCameraAvailable(Context context) {
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_ANY)) {
            // success! we have a camera
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only a front-facing camera counts here.
     */
    public boolean isFrontCameraAvailable(Context context) {
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FRONT)) {
            // success! we have a front camera available
            return true;
        } else {
            return false;
        }
    }

    /**
     * Context must be an Activity. getTempFile empties the external cache first, so the file
     * behind any earlier getURI value is deleted. On Nougat and later the URI comes from
     * FileProvider with authority package name plus ".fileprovider". That authority must match a
     * provider in the manifest whose paths include the external cache, or getUriForFile throws
     * IllegalArgumentException.
     */
    public File saveBitmap(Context context, Bitmap bitmap) {

        Activity activity = (Activity) context;
        File file = getTempFile(activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // mFileUri is assigned before the bitmap is written, so getURI points at this file
            // even when the write below fails.
            mFileUri = FileProvider.getUriForFile
                    (activity,
                            activity.getPackageName() + ".fileprovider",
                            file);
        } else {
            mFileUri = Uri.fromFile((file));
        }
        try {
            OutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            Log.e("file", "" + file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    // postType 0 shares text, 1 shares the image at the given path
    public void postPicOnFB(Context context, String postText, int postType) {
        Intent share = new Intent(Intent.ACTION_SEND);
        switch (postType) {
            case 0:
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, postText);
                break;
            case 1:
                // postText must be a readable image path. The image is inserted into MediaStore
                // and the returned content URI is shared. Values of postType other than 0 and 1
                // leave the intent with no type or extras.
                Bitmap bitmap = BitmapFactory.decodeFile(postText);
                share.setType("image/jpeg");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                break;
        }

        boolean installed = false;
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
        // Looks for an activity class name containing "facebook" among the targets that handle the
        // share intent, and pins the intent to the first match. Context must be an Activity. When
        // no match is found, a red snackbar shows NO_FB_ERROR_MSG.
        for (final ResolveInfo app : activityList) {
            if ((app.activityInfo.name).contains("facebook")) {
                final ActivityInfo activity = app.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                share.setComponent(name);
                ((Activity) context).startActivity(Intent.createChooser(share, "Select"));
                installed = true;
                break;
            }
        }
        if (!installed) {
            showSnackBar(context, context.getResources().getString(R.string.NO_FB_ERROR_MSG), true);
        }
    }

    /**
     * Opens the system details page for this app, where the user can change permissions. Needs an
     * AppCompatActivity context.
     */
    public void openPermissionScreen(Context context) {
        Intent settingsIntent = new Intent();
        settingsIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        ((AppCompatActivity) context).startActivity(settingsIntent);
    }

    public String getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        int mYear = calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        // Returns characters 2 and 3 of the four-digit year, that is, its last two digits.
        String currentYear = String.valueOf(mYear).substring(2, 4);
        return currentYear;
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 0.1 stays "0.1" rather than its long
     * binary expansion. toPlainString avoids exponent form, so 1.0E10 prints as "10000000000".
     * Null throws on unboxing.
     */
    public String decimalToStringConversion(Double decimalVal) {
        BigDecimal getAmount = BigDecimal.valueOf(decimalVal);
        return getAmount.toPlainString();
    }

    /**
     * Encodes as UTF-8, where "é" becomes two bytes, and uses NO_WRAP so the result has no line
     * breaks. UTF-8 is always supported, so the empty fallback is not reached in practice.
     */
    public String convertToBase64(String message) {
        String encodedString = "";
        try {
            byte[] data = message.getBytes("UTF-8");
            encodedString = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedString;
    }

    /**
     * True for null, whitespace-only text, or text that trims to exactly "null". The comparison is
     * case-sensitive, so "NULL" counts as a value.
     */
    public boolean isEmptyString(String str) {
        return !(str != null && str.trim().length() > 0 && !str.trim().equals("null"));
    }

    /**
     * Expects values of at least 1000. Integer division by 100 then division by 10.0 keep one
     * decimal of thousands: 12345 gives 12.3, and values of 1000 or more after that step recurse
     * with the next suffix. 1234 gives "1.2K", 1000 gives "1K", 1234567 gives "1.2M", and 99 gives
     * "0K".
     */
    public String abbreviateFormat(double value, int position) {
        //Seek upto thousands
        double truncated = (long) value / 100 / 10.0;
        // A whole value, as in 12.0 (120 % 10 == 0), shows its whole part alone.
        boolean isWhole = truncated * 10 % 10 == 0;
        // The cast binds before the multiply, so (int) truncated * 10 / 10 is just the truncated
        // integer. 12.3 therefore prints as "12K": from 10 upward the decimal is dropped.
        return (truncated < 1000 ?
                //below 1000
                ((truncated > 99.9 || isWhole || (!isWhole && truncated > 9.99) ?
                        //if the number is bigger than 99.9 or is a whole number
                        //OR if the number has a decimal part and the number is at least 10;
                        String.valueOf((int) truncated * 10 / 10) : String.valueOf(truncated))
                        + "")
                //append K, M, B, T
                + suffixes[position]
                //if the number is 1000 or more, then divide the number further.
                : abbreviateFormat(truncated, position + 1));
    }

    /**
     * Parallel to getItemImageArray and getNavigationId: entry i of all three describes one menu
     * item. Keep lengths (20 without isLoggedIn, 22 with it) and order in step.
     */
    public int[] getItemTextArray(boolean isLoggedIn) {
        int[] itemsArray;
        if (!isLoggedIn) {
            // The signed-out list omits SMART_CONNECT and gallery. It holds 20 ids against 22 in
            // the signed-in list, matching the two lists in getItemImageArray and getNavigationId.
            itemsArray = new int[]{R.string.home,
                    R.string.COVID_,
                    R.string.FAB_VIDEO,
                    R.string.SATKAR_PRGRM,
                    R.string.agriculture_news,
                    R.string.request_for_demo,
                    R.string.do_it_yourself,
                    R.string.my_services,
                    R.string.WARRANTY_ACTIVATION,
                    R.string.product_selector,
                    R.string.USER_MANUAL,
                    R.string.REFER_A_FRIEND,
                    R.string.SHARE_APP,
                    R.string.notifications,
                    R.string.language,
                    R.string.settings,
                    R.string.privacy_policy,
                    R.string.CONTACT_US,
                    R.string.NEED_HELP,
                    R.string.LOGOUT};
        } else {
            itemsArray = new int[]{
                    R.string.home,
                    R.string.COVID_,
                    R.string.FAB_VIDEO,
                    R.string.SATKAR_PRGRM,
                    R.string.agriculture_news,
                    R.string.request_for_demo,
                    R.string.do_it_yourself,
                    R.string.my_services,
                    R.string.WARRANTY_ACTIVATION,
                    R.string.product_selector,
                    R.string.USER_MANUAL,
                    R.string.REFER_A_FRIEND,
                    R.string.SHARE_APP,
                    R.string.notifications,
                    R.string.language,
                    R.string.settings,
                    R.string.SMART_CONNECT,
                    R.string.gallery,
                    R.string.privacy_policy,
                    R.string.CONTACT_US,
                    R.string.NEED_HELP,
                    R.string.LOGOUT};
        }

        return itemsArray;
    }

    /**
     * Each group gets an empty child list, 12 when signed out and 10 when signed in. Those counts
     * are below the 20 and 22 menu entries, so only the leading groups have a child list. The
     * context is not read.
     */
    public List<ArrayList<String>> getChildArray(boolean isLoggedIn, Context context) {
        List<ArrayList<String>> itemsList = new ArrayList<>();
        if (!isLoggedIn) {
            for (int i = 0; i < 12; i++) {
                itemsList.add(new ArrayList<>());
            }
        } else {
            for (int i = 0; i < 10; i++) {
                itemsList.add(new ArrayList<>());
            }
        }

        return itemsList;
    }

    public int[] getItemImageArray(boolean isLoggedIn) {
        int[] itemsArray;
        if (!isLoggedIn) {
            // Index-aligned with getItemTextArray. Index 3 uses a different Satkar icon resource
            // in each list.
            itemsArray = new int[]{R.drawable.ic_sidemenu_home,
                    R.drawable.ic_sidemenu_covid,
                    R.drawable.ic_sidemenu_fab_video,
                    R.drawable.ic_satkar_white,
                    R.drawable.ic_sidemenu_agri_news,
                    R.drawable.ic_sidemenu_request_for_demo,
                    R.drawable.ic_sidemenu_do_it_yourself,
                    R.drawable.ic_sidemenu_my_services,
                    R.drawable.ic_sidemenu_warranty,
                    R.drawable.ic_sidemenu_productselector,
                    R.drawable.ic_sidemenu_user_manual,
                    R.drawable.ic_sidemenu_refer,
                    R.drawable.ic_sidemenu_share,
                    R.drawable.ic_sidemenu_notofication,
                    R.drawable.ic_sidemenu_langicon,
                    R.drawable.ic_sidemenu_settings,
                    R.drawable.ic_side_menu_privacy,
                    R.drawable.ic_sidemenu_contact,
                    R.drawable.ic_sidemenu_help,
                    R.drawable.ic_sidemenu_logout};
        } else {
            // Indexes 16 and 17 are the two signed-in extras, placed at the same positions as
            // SMART_CONNECT and gallery in the text list.
            itemsArray = new int[]{R.drawable.ic_sidemenu_home,
                    R.drawable.ic_sidemenu_covid,
                    R.drawable.ic_sidemenu_fab_video,
                    R.drawable.ic_sidemenu_satkar_white,
                    R.drawable.ic_sidemenu_agri_news,
                    R.drawable.ic_sidemenu_request_for_demo,
                    R.drawable.ic_sidemenu_do_it_yourself,
                    R.drawable.ic_sidemenu_my_services,
                    R.drawable.ic_sidemenu_warranty,
                    R.drawable.ic_sidemenu_productselector,
                    R.drawable.ic_sidemenu_user_manual,
                    R.drawable.ic_sidemenu_refer,
                    R.drawable.ic_sidemenu_share,
                    R.drawable.ic_sidemenu_notofication,
                    R.drawable.ic_sidemenu_langicon,
                    R.drawable.ic_sidemenu_settings,
                    R.drawable.ic_sidemenu_digisence,
                    R.drawable.ic_side_menu_gallery,
                    R.drawable.ic_side_menu_privacy,
                    R.drawable.ic_sidemenu_contact,
                    R.drawable.ic_sidemenu_help,
                    R.drawable.ic_sidemenu_logout};
        }

        return itemsArray;
    }

    /**
     * Values are stable ids, not positions, and index i matches index i of getItemTextArray and
     * getItemImageArray. Id 13 is never used; 17 and 18 appear only with isLoggedIn. For
     * example, privacy_policy sits at index 16 in the short list and at 18 in the long one, yet
     * maps to id 19 in both.
     */
    public int[] getNavigationId(boolean isLoggedIn) {
        int[] nav_Array;
        if (!isLoggedIn) {
            // The two extras take ids 17 and 18, so each item keeps the same id in both lists even
            // though its index changes.
            nav_Array = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 16, 19, 20, 21, 22};
        } else {
            nav_Array = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 16, 17, 18, 19, 20, 21, 22};
        }

        return nav_Array;
    }

    /**
     * validateStringValue, defaultNA, defaultStopped and validateIntValue all use isEmptyString to
     * decide. They swap in "", "NA", "Stopped" or "0" and otherwise return the original, untrimmed
     * text.
     */
    public String validateStringValue(String str) {
        return isEmptyString(str) ? "" : str;
    }

    public String defaultNA(String str) {
        return isEmptyString(str) ? "NA" : str;
    }
    public String defaultStopped(String str) {
        return isEmptyString(str) ? "Stopped" : str;
    }

    public String validateIntValue(String str) {
        return isEmptyString(str) ? "0" : str;
    }

    /**
     * Each array entry is a JSON object string keyed by the names of the JsonTags constants. A
     * malformed entry is still added, empty or half-filled, because the add follows the catch, so
     * the list length always equals the array length.
     */
    public ArrayList<InfoItemModel> getTractorModelsList(Context context) {
        ArrayList<InfoItemModel> tractorModelsList = new ArrayList<>();
        String[] tractorModelArray = context.getResources().getStringArray(R.array.arrTractorModels);
        for (String strTractorModel : tractorModelArray) {
            InfoItemModel infoItemModel = new InfoItemModel();
            try {
                JSONObject obj = new JSONObject(strTractorModel);
                infoItemModel.setID(obj.getString(JsonTags.ModelId.name()));
                infoItemModel.setName(obj.getString(JsonTags.TractorModel.name()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tractorModelsList.add(infoItemModel);
        }
        return tractorModelsList;
    }

    /**
     * Same parsing as getTractorModelsList, filling ID, name and code from the LanguageId, Name
     * and Code keys. Every entry is added even when parsing fails.
     */
    public ArrayList<InfoItemModel> getLanguagesList(Context context) {
        ArrayList<InfoItemModel> languagesList = new ArrayList<>();
        String[] languagesArray = context.getResources().getStringArray(R.array.arrLanguages);
        for (String strLang : languagesArray) {
            InfoItemModel infoItemModel = new InfoItemModel();
            try {
                JSONObject obj = new JSONObject(strLang);
                infoItemModel.setID(obj.getString(JsonTags.LanguageId.name()));
                infoItemModel.setName(obj.getString(JsonTags.Name.name()));
                infoItemModel.setCode(obj.getString(JsonTags.Code.name()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            languagesList.add(infoItemModel);
        }
        return languagesList;
    }

    /**
     * Three resource arrays are read in step by one counter, so the description and icon arrays
     * need at least as many entries as the titles. The counter also becomes each model's type.
     * recycle() returns the TypedArray to the system pool and must come after the last
     * getResourceId.
     */
    public ArrayList<InfoServicesModel> getInfoServicesList(Context context) {
        ArrayList<InfoServicesModel> servicesArrayList = new ArrayList<>();
        String[] services = context.getResources().getStringArray(R.array.arrInfoServicesTitle);
        String[] servicesDescription = context.getResources().getStringArray(R.array.arrInfoServicesDescription);
        TypedArray serviceIcons = context.getResources().obtainTypedArray(R.array.arrInfoServiceIcons);
        int counter = 0;
        for (String service : services) {
            InfoServicesModel obj = new InfoServicesModel();
            obj.setTitle(services[counter]);
            obj.setDescription(servicesDescription[counter]);
            obj.setImageSource(serviceIcons.getResourceId(counter, 0));
            obj.setType(counter);
            servicesArrayList.add(obj);
            counter++;
        }
        serviceIcons.recycle();
        return servicesArrayList;
    }


    /**
     * Same parallel-array pattern with titles, icons and showcase descriptions; the icon
     * TypedArray is recycled once the loop has finished.
     */
    public ArrayList<DigisenseModel> getDigisenseList(Context context) {
        ArrayList<DigisenseModel> digisenseListArray = new ArrayList<>();
        String[] strDigiSenesList = context.getResources().getStringArray(R.array.arrDigiSenseTitle);
        TypedArray digiSenesListIcon = context.getResources().obtainTypedArray(R.array.arrDigiSenseIcons);
        String[] strDigiSenseShowCaseDescription = context.getResources().getStringArray(R.array.arrDigiSenseShowcaseDescription);
        int index = 0;
        for (String digiSenseList : strDigiSenesList) {
            DigisenseModel obj = new DigisenseModel();
            obj.setTitle(strDigiSenesList[index]);
            obj.setImageSource(digiSenesListIcon.getResourceId(index, 0));
            obj.setType(index);
            obj.setShowcaseViewDescription(strDigiSenseShowCaseDescription[index]);
            digisenseListArray.add(obj);
            index++;
        }
        digiSenesListIcon.recycle();
        return digisenseListArray;
    }


    /**
     * isLwt selects the alternate title and icon arrays. When the selected tractor's model text
     * contains either TRACTOR_MODEL constant, the last item is removed. If the list were empty at
     * that point, remove(-1) would throw.
     */
    public ArrayList<DigisenseModel> getDigisenseMonitorList(Context context, TractorModel selectedTractorModel, boolean isLwt) {
        ArrayList<DigisenseModel> digisenseListArray = new ArrayList<>();
        String[] strDigiSenesList;
        TypedArray digiSenesListIcon;
        if (isLwt) {
            strDigiSenesList = context.getResources().getStringArray(R.array.arrDigiSenseMonitorLwt);
            digiSenesListIcon = context.getResources().obtainTypedArray(R.array.arrDigiSenseMonitorIconsLwt);
        } else {
            strDigiSenesList = context.getResources().getStringArray(R.array.arrDigiSenseMonitor);
            digiSenesListIcon = context.getResources().obtainTypedArray(R.array.arrDigiSenseMonitorIcons);
        }
        int counter = 0;
        for (String digiSenseList : strDigiSenesList) {
            DigisenseModel obj = new DigisenseModel();
            obj.setTitle(strDigiSenesList[counter]);
            obj.setImageSource(digiSenesListIcon.getResourceId(counter, 0));
            obj.setType(counter);
            digisenseListArray.add(obj);
            counter++;
        }
        digiSenesListIcon.recycle();

        if (selectedTractorModel != null && selectedTractorModel.getTractorModel() != null && (selectedTractorModel.getTractorModel().contains(DigisenseConstants.TRACTOR_MODEL_855) || selectedTractorModel.getTractorModel().contains(DigisenseConstants.TRACTOR_MODEL_744))) {
            digisenseListArray.remove(digisenseListArray.size() - 1);
        }
        return digisenseListArray;
    }

    /**
     * Each item's ID is its position as text, "0", "1" and so on, and its name is the array
     * string.
     */
    public ArrayList<InfoItemModel> getHPsList(Context context) {
        ArrayList<InfoItemModel> arrHPs = new ArrayList<>();
        String[] strHPs = context.getResources().getStringArray(R.array.arrHPs);
        int index = 0;
        for (String hp : strHPs) {
            InfoItemModel obj = new InfoItemModel();
            obj.setID(String.valueOf(index));
            obj.setName(hp);
            arrHPs.add(obj);
            index++;
        }
        return arrHPs;
    }

    /**
     * Copies the string array into a mutable list in the same order.
     */
    public ArrayList<String> getLHList(Context context) {
        ArrayList<String> arrLandHoldings = new ArrayList<>();
        String[] strLandHoldings = context.getResources().getStringArray(R.array.arrLandHolding);
        for (String lh : strLandHoldings) {
            arrLandHoldings.add(lh);
        }
        return arrLandHoldings;
    }

    /**
     * PNG is lossless, so the quality value of 40 has no effect. NO_WRAP gives one line with no
     * line breaks.
     */
    public String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 40, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /**
     * Flag 0 is Base64.DEFAULT, which also accepts wrapped input. Unlike StringToBitMap, invalid
     * Base64 throws here; bytes that are not an image return null.
     */
    public Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Formats the current time in the device time zone with US digits.
     */
    public String getTodayDate() {
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        return df.format(new Date());
    }

    /**
     * Changes both the JVM default locale and the configuration of the given context's resources,
     * including layout direction for right-to-left languages. Text already shown keeps its old
     * language; only resources looked up after this call use the new locale.
     */
    public void setLocale(Context context, String myLocale) {
        Locale locale = new Locale(myLocale);
        Locale.setDefault(locale);
        System.out.println("My current language: " + Locale.getDefault());
        Configuration config = new Configuration();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLayoutDirection(config.locale);
        }
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Parses with currentFormat and re-prints with requiredFormat, both in Locale.US. Parsing
     * starts at the beginning and may ignore trailing text. Input that cannot be parsed gives "".
     */
    public String formatDate(String dateToFormat, String currentFormat, String requiredFormat) {
        SimpleDateFormat currentDateFormat = new SimpleDateFormat(currentFormat, Locale.US);
        SimpleDateFormat requiredDateFormat = new SimpleDateFormat(requiredFormat, Locale.US);
        String formattedDate = "";
        try {
            Date oldDate = currentDateFormat.parse(dateToFormat);
            formattedDate = requiredDateFormat.format(oldDate);
            return formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Same parse-then-format steps and "" fallback as formatDate; only the names differ.
     */
    public String formatTime(String dateToFormat, String currentFormat, String requiredFormat) {

        SimpleDateFormat currentDateFormat = new SimpleDateFormat(currentFormat, Locale.US);
        SimpleDateFormat requiredDateFormat = new SimpleDateFormat(requiredFormat, Locale.US);
        String formattedTime = "";
        try {
            Date oldDate = currentDateFormat.parse(dateToFormat);
            formattedTime = requiredDateFormat.format(oldDate);
            return formattedTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedTime;
    }

    /**
     * getFromLocation does blocking network I/O, so this belongs off the main thread. It returns
     * the first address line of the single best match, or "" when there is no match or an
     * IOException occurs.
     */
    public String getDigiSenseLastLocation(Context mContext, double LATITUDE, double LONGITUDE) {
        // first convert lat and long to address
        String strAdd = "";

        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);

            if (addresses.size() > 0) {
                strAdd = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return strAdd;
    }


    /**
     * Uses the device locale for the lookup. getLocality may be null, and that null is returned as
     * is.
     */
    public String getCity(Context mContext, double LATITUDE, double LONGITUDE) {
        // first convert lat and long to address
        String cityName = "";

        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);

            if (addresses.size() > 0) {
                cityName = addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cityName;
    }

    /**
     * Requests Locale.US results rather than the device locale and returns the admin area of the
     * first match, or "" on failure.
     */
    public String getState(Context mContext, double LATITUDE, double LONGITUDE) {
        // first convert lat and long to address
        String cityName = "";

        Geocoder geocoder = new Geocoder(mContext, Locale.US);
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);

            if (addresses.size() > 0) {
                cityName = addresses.get(0).getAdminArea();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cityName;
    }

    /**
     * cityName is assigned twice, and the sub-locality overwrites the admin area. It is stored
     * under LOCALITY even when the lookup fails (as ""), and the returned value is the sub-admin
     * area.
     */
    public String getDistrict(Context mContext, double LATITUDE, double LONGITUDE) {
        // first convert lat and long to address

        String district = "", cityName = "";

        Geocoder geocoder = new Geocoder(mContext, Locale.US);
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE,
                    LONGITUDE, 1);
            if (addresses.size() > 0) {

                cityName = addresses.get(0).getAdminArea();
                district = addresses.get(0).getSubAdminArea();
                cityName = addresses.get(0).getSubLocality();

                String laitu = String.valueOf(addresses.get(0).getLatitude());
                String loungi = String.valueOf(addresses.get(0).getLongitude());

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        addPreference(mContext, Preferences.LOCALITY.name(), cityName);
        return district;
    }


    /**
     * Stores state, district and city under their preference keys, even when the lookup failed,
     * and null values remove those keys. Sub-locality is preferred as the city, with locality as
     * fallback. "Old Town" with district "North" returns "Old Town, North"; an empty city or one
     * equal to the district, ignoring case, returns the district alone.
     */
    public String getCityDistrict(Context mContext, double LATITUDE, double LONGITUDE) {
        // first convert lat and long to address

        String district = "", cityName = "", state = "";

        Geocoder geocoder = new Geocoder(mContext, Locale.US);
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE,
                    LONGITUDE, 1);
            if (addresses.size() > 0) {

                state = addresses.get(0).getAdminArea();
                district = addresses.get(0).getSubAdminArea();
                cityName = addresses.get(0).getSubLocality();
                if(TextUtils.isEmpty(cityName)) {
                    cityName = addresses.get(0).getLocality();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        addPreference(mContext, Preferences.LOCALITY.name(), cityName);
        addPreference(mContext, Preferences.STATE.name(), state);
        addPreference(mContext, Preferences.DISTRICT.name(), district);
        String city = "";
        if(!TextUtils.isEmpty(cityName) && !cityName.equalsIgnoreCase(district)){
            city = cityName + ", " + district;
        }else{
            city = district;
        }
        return city;
    }

    public void openMonthYearPicker(final Context context, final TextView txtField) {
        final Calendar calendar = Calendar.getInstance();
        // Starts the picker at the month in the field, parsed with the MONTH_YEAR pattern. Text
        // that cannot be parsed leaves the current date.
        if(!isEmptyString(txtField.getText().toString().trim())) {
            try {
                calendar.setTime(new SimpleDateFormat(context.getString(R.string.MONTH_YEAR), Locale.US).parse(txtField.getText().toString().trim()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SimpleDateFormat")
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only year and month are set on the shared calendar, and only those two are
                // written back to the field through the same MONTH_YEAR pattern.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.MONTH_YEAR), Locale.US);
                txtField.setText(sdf.format(calendar.getTime()));
            }
        };

        // The day argument is fixed at 1, and the holo-light theme selects the spinner layout
        // whose day column is hidden in onCreate.
        final DatePickerDialog dialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // hide the day column so only month and year can be picked
                getDatePicker().findViewById(context.getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
            }
        };
        dialog.setTitle(context.getString(R.string.select_date));
        // The maximum is now, so months after the current one cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Sets up a light-background line chart: dashed grid lines, black axis text, no legend, no
     * zoom or scaling, no right axis, and a CustomMarkerView for tapped values.
     */
    public void setChartAttributes(Context context, LineChart mChart) {

        XAxis xAxis = mChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setGridColor(context.getResources().getColor(R.color.ORANGE));
        xAxis.setGranularity(1f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setGridColor(context.getResources().getColor(R.color.ORANGE));

        mChart.getXAxis().setDrawGridLines(true);
        // Runs after the orange set above, so the X grid ends up light gray; the left axis keeps
        // orange.
        mChart.getXAxis().setGridColor(Color.LTGRAY);

        mChart.getXAxis().setTextSize(context.getResources().getDimension(R.dimen.TEXT_LINE_CHART_DATA_SET_VALUE));
        mChart.getAxisLeft().setTextSize(context.getResources().getDimension(R.dimen.TEXT_LINE_CHART_DATA_SET_VALUE));

        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        mChart.getXAxis().setTextColor(Color.BLACK);
        mChart.getAxisLeft().setTextColor(Color.BLACK);

        Legend l = mChart.getLegend();

        l.setEnabled(false);

        mChart.setDoubleTapToZoomEnabled(false);

        mChart.setPinchZoom(false);
        mChart.setScaleEnabled(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        CustomMarkerView markerView = new CustomMarkerView(context, R.layout.layout_char_marker);
        mChart.setMarker(markerView);
    }

    /**
     * The message argument is not read. The chart shows graphName in black as its description, and
     * invalidate() redraws it.
     */
    public void setChartDescription(Context context, LineChart lineChart, String graphName, String message) {
        Description description = new Description();
        description.setText(graphName);
        description.setTextColor(Color.BLACK);
        lineChart.setDescription(description);
        lineChart.invalidate();
    }

    public LineDataSet setActualDataSet(Context context, ArrayList<Entry> values) {

        // create a dataset and give it a type
        LineDataSet clowdDataSet = new LineDataSet(values, "DataSet 1");

        clowdDataSet.setDrawIcons(true);

        clowdDataSet.setColor(context.getResources().getColor(R.color.ORANGE));

        clowdDataSet.setCircleColor(Color.BLACK);

        clowdDataSet.setLineWidth(2f);
        clowdDataSet.setCircleRadius(2f);
        clowdDataSet.setCircleHoleRadius(2f);
        clowdDataSet.setDrawCircleHole(false);
        clowdDataSet.setValueTextColor(Color.BLACK);
        clowdDataSet.setDrawValues(false);
        clowdDataSet.setValueTextSize(context.getResources().getDimension(R.dimen.TEXT_LINE_CHART_DATA_SET_VALUE));

        clowdDataSet.setFormLineWidth(1f);
        clowdDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        clowdDataSet.setFormSize(15f);

        clowdDataSet.setMode(LineDataSet.Mode.LINEAR);
        clowdDataSet.setDrawFilled(false);

        return clowdDataSet;
    }

    /**
     * The target series: a thin red dashed line, 10 on and 10 off, with no dots and no value
     * labels.
     */
    public LineDataSet setTargetDataSet(Context context, ArrayList<Entry> values) {
        // create a dataset and give it a type
        LineDataSet mDataSet = new LineDataSet(values, "DataSet 2");
        mDataSet.setDrawIcons(false);

        mDataSet.setLineWidth(1f);
        mDataSet.setDrawCircles(false);
        mDataSet.setValueTextColor(Color.WHITE);
        mDataSet.setColor(context.getResources().getColor(R.color.RED));
        mDataSet.setDrawValues(false);

        mDataSet.setFormLineWidth(1f);
        mDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        // set the line to be drawn like this "- - - - - -"
        mDataSet.enableDashedLine(10f, 10f, 0f);
        mDataSet.setFormSize(15f);

        mDataSet.setMode(LineDataSet.Mode.LINEAR);
        mDataSet.setDrawValues(false);
        return mDataSet;
    }

    /**
     * Fixed at y = 20 with the label "Upper Limit" at the top right; each call makes a new
     * LimitLine.
     */
    public LimitLine getLimitLine(Context context) {
        LimitLine ll = new LimitLine(20f, "Upper Limit");
        ll.setLineWidth(1f);
        ll.enableDashedLine(10f, 10f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll.setTextSize(context.getResources().getDimension(R.dimen.TEXT_LINE_CHART_DATA_SET_VALUE));
        return ll;
    }


    /**
     * Because the old lines are removed first, repeated calls leave just one limit line. The 14
     * and 10 dash pattern replaces the 10 and 10 one set by setChartAttributes when this runs
     * afterwards.
     */
    public void setLimitLine(Context context, LineChart lineChart) {
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.addLimitLine(getLimitLine(context));
        leftAxis.enableGridDashedLine(14f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);
    }

    /**
     * The dark-background variant: white axis text, no legend, zoom or scaling, right axis off.
     * Left grid lines are enabled here and then turned off further down, so they end up hidden.
     */
    public void setServiceLogChartAttributes(Context context, LineChart mChart) {

        mChart.setDrawGridBackground(false);
        mChart.setGridBackgroundColor(Color.WHITE);
        mChart.getAxisLeft().setDrawGridLines(true);

        mChart.getXAxis().setDrawGridLines(true);
        mChart.getAxisRight().setEnabled(false);
        mChart.getAxisRight().setDrawGridLines(false);
        mChart.getXAxis().setTextSize(context.getResources().getDimension(R.dimen.TEXT_LINE_CHART_DATA_SET_VALUE));

        mChart.getAxisLeft().setTextSize(context.getResources().getDimension(R.dimen.TEXT_LINE_CHART_DATA_SET_VALUE));

        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        mChart.getXAxis().setTextColor(Color.WHITE);
        mChart.getAxisRight().setTextColor(Color.WHITE);
        mChart.getAxisLeft().setDrawGridLines(false);
        mChart.getAxisLeft().setTextColor(Color.WHITE);

        Legend l = mChart.getLegend();

        l.setEnabled(false);


        mChart.setDrawGridBackground(false);

        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setPinchZoom(false);

        mChart.setScaleEnabled(false);

        CustomMarkerView markerView = new CustomMarkerView(context, R.layout.layout_char_marker);
        mChart.setMarker(markerView);
    }

    /**
     * Same as setChartDescription but in white for the dark chart; message is likewise not read.
     */
    public void setServiceLogChartDescription(Context context, LineChart lineChart, String graphName, String message) {
        Description description = new Description();
        description.setText(graphName);
        description.setTextColor(Color.WHITE);
        lineChart.setDescription(description);
        lineChart.invalidate();
    }

    /**
     * Thick orange line, width 5, with white dots of radius 5 and an orange hole of radius 2. No
     * values or fill are drawn.
     */
    public LineDataSet setServiceActualDataSet(Context context, ArrayList<Entry> values) {

        // create a dataset and give it a type
        LineDataSet clowdDataSet = new LineDataSet(values, "DataSet 1");

        clowdDataSet.setDrawIcons(true);
        clowdDataSet.setColor(context.getResources().getColor(R.color.ORANGE));
        clowdDataSet.setCircleColor(Color.WHITE);
        clowdDataSet.setCircleHoleColor(context.getResources().getColor(R.color.ORANGE));
        clowdDataSet.setLineWidth(5f);
        clowdDataSet.setCircleRadius(5f);
        clowdDataSet.setCircleHoleRadius(2f);
        clowdDataSet.setDrawCircleHole(true);
        clowdDataSet.setValueTextColor(Color.WHITE);
        clowdDataSet.setDrawValues(false);
        clowdDataSet.setValueTextSize(context.getResources().getDimension(R.dimen.TEXT_LINE_CHART_DATA_SET_VALUE));
        clowdDataSet.setDrawFilled(false);

        clowdDataSet.setFormLineWidth(1f);
        clowdDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        clowdDataSet.setFormSize(15f);

        clowdDataSet.setMode(LineDataSet.Mode.LINEAR);

        return clowdDataSet;
    }

    /**
     * The same thin red target line as setTargetDataSet, but solid, since no dash is enabled here.
     */
    public LineDataSet setServiceTargetDataSet(Context context, ArrayList<Entry> values) {
        // create a dataset and give it a type
        LineDataSet mDataSet = new LineDataSet(values, "DataSet 2");
        mDataSet.setDrawIcons(false);

        mDataSet.setLineWidth(1f);
        mDataSet.setDrawCircles(false);
        mDataSet.setValueTextColor(Color.WHITE);
        mDataSet.setColor(context.getResources().getColor(R.color.RED));
        mDataSet.setDrawValues(false);

        mDataSet.setFormLineWidth(1f);
        mDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        mDataSet.setFormSize(15f);

        mDataSet.setMode(LineDataSet.Mode.LINEAR);
        mDataSet.setDrawValues(false);
        return mDataSet;
    }

    /**
     * A missing key gives "". A JSON null reads back from getString as the text "null", which
     * stringValueToSave also turns into "".
     */
    public String getStringFromJsonObject(JSONObject jsonObject, String name) {
        String value;
        try {
            if (jsonObject.has(name)) {
                value = stringValueToSave(jsonObject.getString(name));
            } else {
                value = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * Missing, empty or "null" values give false. getBoolean accepts real booleans and the strings
     * "true" and "false" in any case. Anything else, such as "1", throws JSONException, which is
     * caught and gives false.
     */
    public boolean getBoolFromJsonObject(JSONObject jsonObject, String name) {
        boolean value;
        try {
            if (jsonObject.has(name)) {
                if (!isEmptyString(jsonObject.getString(name))) {
                    value = jsonObject.getBoolean(name);
                } else {
                    value = false;
                }
            } else {
                value = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            value = false;
        }

        return value;
    }

    public boolean isValidMobile(String phone) {

        boolean check = false;
        // The pattern allows exactly ten digits starting with 6 to 9, so once it matches the
        // 10-to-13 length test always holds. "6000000000" is true, while "5000000000" and
        // "+916000000000" are false. Null throws.
        if (!Pattern.matches("^[6-9]\\d{9}$", phone)) {

            check = false;

        } else if (phone.length() >= 10 && phone.length() <= 13) {

            check = true;

        } else {
            check = false;
        }

        return check;
    }

    /**
     * Never returns null. A missing key, a JSON null or a non-object value all give a new empty
     * JSONObject.
     */
    public JSONObject getObjectFromJsonObject(JSONObject jsonObject, String name) {
        JSONObject userObject;
        try {
            if (jsonObject.has(name) && !jsonObject.isNull(name)) {
                userObject = jsonObject.getJSONObject(name);
            } else {
                userObject = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            userObject = new JSONObject();
        }
        return userObject;
    }

    /**
     * Never returns null. A missing key gives an empty array, and a JSON null or non-array value
     * makes getJSONArray throw, which also ends in an empty array.
     */
    public JSONArray getArrayFromJsonObject(JSONObject jsonObject, String name) {

        JSONArray jsonArray;
        try {
            if (jsonObject.has(name)) {
                jsonArray = jsonObject.getJSONArray(name);
            } else {
                jsonArray = new JSONArray();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    /**
     * Shares fixed text with both store links and this package's id. There is no chooser and no
     * NEW_TASK flag, so the context should be an activity.
     */
    public void shareApp(Context context) {
        String packageName = context.getPackageName();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "Please download Farm Example app from below links:\n" +
                "Android Link: https://play.google.com/store/apps/details?id=" + packageName +
                "\n\n iOS Link : https://apps.apple.com/us/app/id0000000000");
        share.setType("text/plain");
        context.startActivity(share);
    }

    /**
     * Same parsing as getLanguagesList, but from the arrLanguagesAgriGuru array.
     */
    public ArrayList<InfoItemModel> getLanguagesListForAgriGuru(Context context) {
        ArrayList<InfoItemModel> languagesList = new ArrayList<>();
        String[] languagesArray = context.getResources().getStringArray(R.array.arrLanguagesAgriGuru);
        for (String strLang : languagesArray) {
            InfoItemModel infoItemModel = new InfoItemModel();
            try {
                JSONObject obj = new JSONObject(strLang);
                infoItemModel.setID(obj.getString(JsonTags.LanguageId.name()));
                infoItemModel.setName(obj.getString(JsonTags.Name.name()));
                infoItemModel.setCode(obj.getString(JsonTags.Code.name()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            languagesList.add(infoItemModel);
        }
        return languagesList;
    }

    /**
     * Nothing is logged unless Config reports the live URL. The event uses analytics' SCREEN_VIEW
     * name with screen_name and screen_class parameters.
     */
    public void recordScreenViews(Context context, String screenName, String activityName) {
        if (Config.getInstance().isLiveUrl()) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", screenName);
            bundle.putString("screen_class", activityName);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
    }

    public void changeMapType(FragmentActivity activity, View view, final GoogleMap googleMap, final int mapSelection) {

        LayoutInflater layoutInflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Builds the map-type popup from its layout, with one radio button for each map type.
        View popupView = layoutInflater.inflate(R.layout.layout_change_map_type, null);
        final AppCompatRadioButton rbNormal = popupView.findViewById(R.id.rbNormal);
        final AppCompatRadioButton rbHybrid = popupView.findViewById(R.id.rbHybrid);
        final AppCompatRadioButton rbTerrain = popupView.findViewById(R.id.rbTerrain);
        final AppCompatRadioButton rbSatellite = popupView.findViewById(R.id.rbSatellite);
        final RadioGroup rgMapType = popupView.findViewById(R.id.rgMapType);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Creating the PopupWindow
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches and focus are enabled so the popup closes on a tap outside and its
        // content view can receive the back key handled below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.setFocusable(true);

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.getContentView().setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                popupWindow.dismiss();
                return true;
            }
            return false;
        });

        // Terrain and satellite are hidden, so only normal and hybrid can be chosen. A
        // mapSelection of 2 or 3 checks a button the user cannot see.
        rbTerrain.setVisibility(View.GONE);
        rbSatellite.setVisibility(View.GONE);

        // 1: normal, 2: satellite, 3: terrain, 4: hybrid
        switch (mapSelection) {
            case 1:
                rbNormal.setChecked(true);
                break;
            case 2:
                rbSatellite.setChecked(true);
                break;
            case 3:
                rbTerrain.setChecked(true);
                break;
            case 4:
                rbHybrid.setChecked(true);
                break;
        }
        // Attached after the initial setChecked, so pre-selecting the current type does not change
        // the map. Each real pick sets the map type and closes the popup. The isChecked guards
        // keep a listener call for an unchecked button from acting.
        rgMapType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbNormal:
                    if (rbNormal.isChecked()) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                    break;
                case R.id.rbSatellite:
                    if (rbSatellite.isChecked()) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }
                    break;
                case R.id.rbTerrain:
                    if (rbTerrain.isChecked()) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    }
                    break;
                case R.id.rbHybrid:
                    if (rbHybrid.isChecked()) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }
                    break;
                default:
                    break;
            }
            popupWindow.dismiss();

        });

        // Anchors the popup just below the given view.
        popupWindow.showAsDropDown(view);
    }

    /**
     * Records the visit before opening, so it is counted even if no app can open the channel. No
     * ActivityNotFoundException is caught.
     */
    public void openBeltatixYouTybeChannel(Context ctx) {
        recordSocialMediaEvent(ctx, Constants.YOUTUBE);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
        ctx.startActivity(intent);
    }

    /**
     * Reads the installed version of the Facebook app to pick its deep-link form. When the app is
     * absent, NameNotFoundException falls back to the web page.
     */
    public void openBeltatixFacebookPage(Context ctx) {
        recordSocialMediaEvent(ctx, Constants.FACEBOOK);
        try {
            int versionCode = ctx.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/ExamplePage/");
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://www.facebook.com/" + "EXAMPLE_PAGE_ID")));
            }
        } catch (PackageManager.NameNotFoundException e) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage/")));
        }
    }

    /**
     * Logs the visit, then opens the site with ACTION_VIEW.
     */
    public void openBeltatixWebsite(Context ctx) {
        recordSocialMediaEvent(ctx, Constants.BELTATIX_WEBSITE);
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.maker.example")));
    }

    /**
     * Context must be an AppCompatActivity for Config.getInstance. The event is not gated on the
     * live URL here, unlike recordScreenViews.
     */
    public void recordSocialMediaEvent(Context ctx, String socialMediaName) {
        Bundle bundle = new Bundle();
        bundle.putString("Social_Media_Name", socialMediaName);
        Config.getInstance((AppCompatActivity) ctx).logFirebaseEvent("Social_Media_Visits", bundle);
    }

    /**
     * Same Indian English currency format as formatCurrency, but the locale's currency symbol is
     * kept in the output.
     */
    public String formatCurrencyWithRuppePrefix(BigDecimal currency) {
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        DecimalFormat decimalFormat = (DecimalFormat) format;
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        decimalFormat.setDecimalFormatSymbols(symbols);
        return format.format(currency).replace('\u00A0', ' ').trim();
    }

    /**
     * Boxes each colour int from the arrColors resource into a list, in resource order.
     */
    public List<Integer> fetchColorListing(Context context) {
        int[] colorTypedArray = context.getResources().getIntArray(R.array.arrColors);
        ArrayList<Integer> arrColorList = new ArrayList<>();
        for (int i = 0; i < colorTypedArray.length; i++) {
            arrColorList.add(colorTypedArray[i]);
        }
        return arrColorList;
    }

}
