/*
 * Static helpers used across the Android app, grouped loosely by job: logging, converting dp and
 * screen sizes, formatting durations and dates, toasts and the soft keyboard, bitmap capture and
 * flipping, OkHttp request bodies, a network check, login state read from shared preferences, and
 * seek-bar analytics events. The methods are independent and hold no state apart from the log TAG
 * and the public, mutable globalBrandForName. A few delegate to one another: the int overload and
 * formatSeconds go through milliToStringTrim(long), hideKeyboard(Activity) ends in
 * hideKeyboard(Context, View), and both seek-bar methods go through sendSeekBarEvent. isLoggedIn
 * and getCurrentUserObject read the same "genu_user" preference.
 */
package com.lanmedor.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lanmedor.core.data.model.MembersModel;
import com.lanmedor.lanmedor.GenuInApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Utility {
    /**
     * Tag used by printErrorLog and showLogException; showLog takes its tag from the caller
     * instead.
     */
    private static final String TAG = "Genuin";

    /** Brand name shown where content has no owner of its own. */
    public static String globalBrandForName = "Lanmedor";

    public static void showLog(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so a null message is still
        // logged.
        Log.d(tag, String.valueOf(message));
    }

    public static void printErrorLog(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void showLogException(Throwable e) {
        // getMessage() can be null, which logs as "null", and the throwable is passed as well so
        // the stack trace is logged; a null e throws a NullPointerException here.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static float dpToPx(float dp, Context context) {
        // Without a context the system display metrics are used, which carry no app-specific
        // configuration. At density 2.0, 16 dp gives 32.0 px.
        DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenWidthHeight(Activity activity) {
        // Uses the same fallback to system metrics as dpToPx when activity is null.
        DisplayMetrics metrics = activity != null ? activity.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** Time in ms as "mm:ss" (minutes go past 59), e.g. 75000 gives "01:15". */
    public static String milliToStringTrim(long millis) {
        // A negative input is clamped to 0 and gives "00:00". Integer division drops the
        // sub-second part, so 75999 gives "01:15". Minutes do not wrap into hours, so 3600000
        // gives "60:00".
        long totalSeconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    public static String milliToStringTrim(int millis) {
        // The int is widened to long, so the int and long overloads give the same text for the
        // same value.
        return milliToStringTrim((long) millis);
    }

    /** Time in ms as seconds with milliseconds, as FFmpeg takes it: 2500 gives "2.500". */
    public static String milliToString(long millis) {
        // The remainder takes the sign of millis, so it goes through Math.abs before padding:
        // -2500 gives -2 and 500, which formats as "-2.500".
        return String.format(Locale.US, "%d.%03d", millis / 1000, Math.abs(millis % 1000));
    }

    /** Whole seconds as "mm:ss", e.g. 65 gives "01:05". */
    public static String formatSeconds(int seconds) {
        // Multiplying by 1000L makes the product a long, so a large second count cannot overflow
        // int before it is formatted.
        return milliToStringTrim(seconds * 1000L);
    }

    /** A duration in ms rounded to whole seconds: 12500 gives 13. */
    public static int getDurationInt(long millis) {
        // Rounds half up on the exact quotient: 12499 gives 12 and 12500 gives 13.
        return (int) Math.round(millis / 1000.0);
    }

    /** A duration given as seconds ("75") as "m:ss" ("1:15"); text that is no number is returned as is. */
    public static String getDurationText(String seconds) {
        try {
            // Decimal text is accepted and rounded: "74.6" gives 75, which formats as "1:15". A
            // null input raises a NullPointerException, which the catch handles by returning null.
            long total = Math.round(Double.parseDouble(seconds));
            return String.format(Locale.US, "%d:%02d", total / 60, total % 60);
        } catch (NumberFormatException | NullPointerException e) {
            return seconds;
        }
    }

    /** A gallery item's date (epoch ms) as e.g. "05 Mar 2024". */
    public static String formatGalleryDate(long millis) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared. Month
        // names follow the device locale and the day follows the default time zone.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(millis));
    }

    public static void showToast(Context context, String message) {
        // Shows nothing for a null context or for a null or empty message.
        if (context == null || TextUtils.isEmpty(message)) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showFeatureComingSoonToast(Activity activity) {
        showToast(activity, "This feature is coming soon");
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view stands in, because hideSoftInputFromWindow needs
        // a view to supply a window token.
        hideKeyboard(activity, view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was opened.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Draws [view] as it is laid out into a new bitmap. */
    public static Bitmap loadBitmapFromView(View view) {
        // A view that has not been laid out has a width or height of 0, and Bitmap.createBitmap
        // rejects 0, so each side is at least 1 px.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** [source] mirrored left-right and/or upside down; null stays null. */
    public static Bitmap createFlippedBitmap(Bitmap source, boolean xFlip, boolean yFlip) {
        if (source == null) return null;
        Matrix matrix = new Matrix();
        // Scaling by -1 about the bitmap's centre mirrors it in place. With both flags false the
        // matrix is the identity and the result is a plain copy.
        matrix.postScale(xFlip ? -1 : 1, yFlip ? -1 : 1, source.getWidth() / 2f, source.getHeight() / 2f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static RequestBody getRequestBody(String json) {
        // The body is sent with a JSON media type whose charset is UTF-8, so the string is encoded
        // as UTF-8.
        return RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
    }

    public static RequestBody getDPRequestBody(File file) {
        // The file is sent labelled image/png whatever format it actually holds.
        return RequestBody.create(file, MediaType.parse("image/png"));
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        // Both the active network and its capabilities may be absent, and either case reads as
        // offline. Only the INTERNET capability is tested, not whether the network has been
        // validated.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** The app's local store of uploads in progress; null before the application has started. */
    public static com.lanmedor.ui.data.local.db.QueryDataHelper getDBHelper() {
        Context context = GenuInApplication.getAppContext();
        // Built from the application context, so the helper does not depend on any activity.
        return context == null ? null : com.lanmedor.ui.data.local.db.QueryDataHelper.getInstance(context);
    }

    /** A user is logged in once their id is stored under "genu_user". */
    public static boolean isLoggedIn(Context context) {
        // A missing or empty stored value means no one is logged in.
        return !TextUtils.isEmpty(SharedPrefUtils.getStringPreference(context, "genu_user"));
    }

    /**
     * The logged-in user: the JSON stored under "genu_user_object" (else [fallbackJson]), with the
     * id from "genu_user" when the JSON has none. Never null.
     */
    public static MembersModel getCurrentUserObject(Context context, String fallbackJson) {
        // The stored JSON wins. fallbackJson is used only when nothing is stored.
        String json = SharedPrefUtils.getStringPreference(context, "genu_user_object");
        if (TextUtils.isEmpty(json)) json = fallbackJson;
        MembersModel user = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // Gson reports malformed JSON with a RuntimeException subclass, so bad JSON is
                // logged and an empty model is used instead. The JSON literal null also parses to
                // null.
                user = new Gson().fromJson(json, MembersModel.class);
            } catch (RuntimeException e) {
                showLogException(e);
            }
        }
        if (user == null) user = new MembersModel();
        // The user id is filled from the "genu_user" preference when the JSON has none, so the id
        // stays consistent with isLoggedIn.
        if (TextUtils.isEmpty(user.getUserId())) {
            user.setUserId(SharedPrefUtils.getStringPreference(context, "genu_user"));
        }
        return user;
    }

    /** Whether the app's manifest asks for [permission]. */
    public static boolean checkPermissionDeclared(Context context, String permission) {
        if (context == null) return false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests no permissions, which counts
            // as not declared.
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void changeWindowStatusBarColor(Context context, int colorRes) {
        // Contexts that are not activities have no window here, so nothing changes for them.
        // colorRes must be a colour resource id.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, colorRes));
        }
    }

    public static void vibrateDevice(Activity activity) {
        if (activity == null) return;
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // A single 50 ms pulse at the default amplitude, and only when the device has a
            // vibrator.
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    public static Typeface setFontFromRes(Context context, int fontRes) {
        try {
            // Font loading errors are logged and give null, so callers must handle a null
            // typeface.
            return ResourcesCompat.getFont(context, fontRes);
        } catch (RuntimeException e) {
            showLogException(e);
            return null;
        }
    }

    public static void displayBrandImage(Context context, String url, ImageView imageView) {
        if (context == null) return;
        if (TextUtils.isEmpty(url)) {
            // An empty url clears the view rather than leaving an earlier image in it. A null
            // imageView throws here.
            imageView.setImageDrawable(null);
        } else {
            // Glide's request is bound to the lifecycle of the given context.
            Glide.with(context).load(url).into(imageView);
        }
    }

    public static void sendSeekBarScrubStarted(Context context, String screen) {
        sendSeekBarEvent(context, "Seek Bar Scrub Started", screen);
    }

    public static void sendSeekBarScrubEnded(Context context, String screen) {
        sendSeekBarEvent(context, "Seek Bar Scrub Ended", screen);
    }

    private static void sendSeekBarEvent(Context context, String event, String screen) {
        GenuInApplication app = GenuInApplication.getInstance();
        // Before the application instance exists, the event is dropped.
        if (app == null) return;
        HashMap<String, Object> params = new HashMap<>();
        // The screen name is the only parameter sent with either seek-bar event.
        params.put("screen", screen);
        app.sendEventLogs(context, event, params);
    }
}
