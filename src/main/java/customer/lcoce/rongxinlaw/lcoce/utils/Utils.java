package customer.lcoce.rongxinlaw.lcoce.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import customer.lcoce.rongxinlaw.lcoce.MConfig;

/**
 * Static helpers shared by the screens: preferences, navigation, dates and countdowns, interest,
 * dialogs and popups, tabs, intents and files.
 */
public class Utils {
    private static final String PREFERENCE = "lcoce_config";
    /** saveTypes/getTypes keep their values here, apart from saveType/getType. */
    private static final String PREFERENCE_TYPES = "lcoce_types";
    private static final int[] COLORS = {0xFF4A90E2, 0xFF50B36B, 0xFFF5A623, 0xFFE2574C, 0xFF9B59B6, 0xFF1ABC9C};

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Starts cls with the bundle's extras; a null bundle starts it with none. */
    public static void toAct(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---------------- preferences ----------------

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void savePreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /** "" for a key never saved. */
    public static String getPreference(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /** false for a key never saved. */
    public static boolean getPreferenceBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void saveType(Context context, String key, int type) {
        prefs(context).edit().putInt(key, type).commit();
    }

    /** 0 (refresh nothing) for a key never saved. */
    public static int getType(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void saveTypes(Context context, String key, int type) {
        context.getSharedPreferences(PREFERENCE_TYPES, Context.MODE_PRIVATE).edit().putInt(key, type).commit();
    }

    public static int getTypes(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE_TYPES, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /** A copy the caller may change; save it back with savecoups. */
    public static Set<String> getCoups(Context context, String key) {
        return new HashSet<>(prefs(context).getStringSet(key, new HashSet<String>()));
    }

    public static void savecoups(Context context, String key, Set<String> set) {
        prefs(context).edit().putStringSet(key, new HashSet<>(set)).commit();
    }

    // ---------------- dates and times ----------------

    public static String timestampToDate(long timestamp, boolean isMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(isMillis ? timestamp : timestamp * 1000));
    }

    /** Today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd HH:mm". */
    public static String timestampToChatDate(long timestamp, boolean isMillis) {
        long millis = isMillis ? timestamp : timestamp * 1000;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        long days = dayIndex(now) - dayIndex(then);
        if (days == 0) return timestampToDate(millis, true, "HH:mm");
        if (days == 1) return "昨天 " + timestampToDate(millis, true, "HH:mm");
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) return timestampToDate(millis, true, "MM-dd HH:mm");
        return timestampToDate(millis, true, "yyyy-MM-dd HH:mm");
    }

    /** Local calendar day number, so that two times on the same date give the same value. */
    private static long dayIndex(Calendar c) {
        return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86400000L;
    }

    /** How long ago: "刚刚", "N分钟前", "N小时前", "N天前", or the date after 30 days. */
    public static String timeDValueDesc(long timestamp, boolean isMillis) {
        long millis = isMillis ? timestamp : timestamp * 1000;
        long seconds = (System.currentTimeMillis() - millis) / 1000;
        if (seconds < 60) return "刚刚";
        if (seconds < 3600) return seconds / 60 + "分钟前";
        if (seconds < 86400) return seconds / 3600 + "小时前";
        if (seconds < 30 * 86400L) return seconds / 86400 + "天前";
        return timestampToDate(millis, true, "yyyy-MM-dd");
    }

    /** Countdown text with hours, "HH:mm:ss". */
    public static String parseTimeStamp(long secondsLeft) {
        return parseTimeStamp(secondsLeft, true);
    }

    /** Countdown text, "HH:mm:ss" or, without hours, "mm:ss"; a countdown past its end shows zero. */
    public static String parseTimeStamp(long secondsLeft, boolean withHours) {
        long s = Math.max(secondsLeft, 0);
        if (withHours) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    /** Time of a notification, given in seconds. */
    public static String analysisDateToString(int seconds) {
        return timestampToChatDate(seconds, false);
    }

    /** Days from start to end, both "yyyy/MM/dd". */
    public static long getTwodateDay(String start, String end) {
        return daysBetween(start, end, "yyyy/MM/dd");
    }

    /** Calendar days between two times in seconds; 0 on the same date. */
    public static long getTwodateDay(long startSeconds, long endSeconds) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startSeconds * 1000);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endSeconds * 1000);
        return dayIndex(end) - dayIndex(start);
    }

    /** Days from start to end, both "yyyy-MM-dd". */
    public static long getTwodateDays(String start, String end) {
        return daysBetween(start, end, "yyyy-MM-dd");
    }

    private static long daysBetween(String start, String end, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Calendar s = Calendar.getInstance();
            s.setTime(format.parse(start));
            Calendar e = Calendar.getInstance();
            e.setTime(format.parse(end));
            return dayIndex(e) - dayIndex(s);
        } catch (ParseException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Interest on principal at an annual rate given in percent, raised by the multiplier, for the
     * days counted on a 365-day year.
     */
    public static double calcRateMoney(double principal, double ratePercent, double multiplier, int days) {
        return principal * ratePercent / 100 * multiplier * days / 365;
    }

    // ---------------- views, dialogs and popups ----------------

    /**
     * A popup holding content: width 0 fills the screen (bottom sheets), any other width is in dp.
     * With focusable the popup takes key events and closes on an outside touch.
     */
    public static PopupWindow getMPopupWindow(Activity activity, View content, int widthDp, int animStyle,
                                              boolean focusable, PopupWindow.OnDismissListener onDismiss) {
        int width = widthDp == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : dip2px(activity, widthDp);
        PopupWindow popupWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(focusable);
        popupWindow.setOutsideTouchable(focusable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(animStyle);
        popupWindow.setOnDismissListener(onDismiss);
        return popupWindow;
    }

    public static View getRootView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** An AlertDialog showing view, already shown. */
    public static AlertDialog myCustomerDialog(View view, Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.show();
        return dialog;
    }

    /** An AlertDialog showing view, already shown; callers show or hide it later. */
    public static AlertDialog getCustomerDialog(View view, Activity activity) {
        return myCustomerDialog(view, activity);
    }

    /** Live "n/max" counter under an input limited to max characters. */
    public static void TextNumber(final EditText editText, final TextView counter, final int max) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        counter.setText(editText.length() + "/" + max);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                counter.setText(s.length() + "/" + max);
            }
        });
    }

    /** Splits screenWidth evenly between the tabs and keeps the indicator as wide as each title. */
    public static void SecondReflex(TabLayout tabLayout, int screenWidth, int tabCount) {
        LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
        int tabWidth = screenWidth / Math.max(tabCount, 1);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tabView = strip.getChildAt(i);
            tabView.setPadding(0, 0, 0, 0);
            int textWidth = tabView.getWidth();
            TextView title = findTextView(tabView);
            if (title != null) {
                textWidth = (int) title.getPaint().measureText(title.getText().toString());
            }
            int margin = Math.max((tabWidth - textWidth) / 2, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth - 2 * margin, ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            tabView.setLayoutParams(params);
        }
        strip.requestLayout();
    }

    /** Equal tabs with marginDp on each side, so the indicator stops short of the tab's edges. */
    public static void reflex(TabLayout tabLayout, int marginDp) {
        LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
        int margin = dip2px(tabLayout.getContext(), marginDp);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tabView = strip.getChildAt(i);
            tabView.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = margin;
            params.rightMargin = margin;
            tabView.setLayoutParams(params);
        }
        strip.requestLayout();
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void closeSoftKeyBoard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** White status bar with dark icons, content kept below it. */
    public static void makeStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.WHITE);
        StatusBarUtil.StatusBarLightMode(activity);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getRadomColor() {
        return COLORS[new Random().nextInt(COLORS.length)];
    }

    /** Height that keeps the refW:refH ratio at actualWidth. */
    public static int calaRatioDimen(Context context, int refW, int refH, int actualWidth) {
        return actualWidth * refH / refW;
    }

    public static int calaRatioDimenWithScreenW(Context context, int refW, int refH) {
        return calaRatioDimen(context, refW, refH, context.getResources().getDisplayMetrics().widthPixels);
    }

    // ---------------- intents ----------------

    public static void call(String phone, Context context) {
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void sendSms(Context context, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        startActivity(context, intent);
    }

    public static void sendMail(Context context, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(context, intent);
    }

    // ---------------- system ----------------

    public static boolean isNetworkAvalible(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isActivityInForeground(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    /** ANDROID_ID, or an id made once and kept in the preferences where the system gives none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = getPreference(context, "device_id");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                savePreference(context, "device_id", id);
            }
        }
        return id;
    }

    // ---------------- files ----------------

    public static String getMimeType(String filePath) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(filePath)).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }

    /** Copies an asset into the app's files folder; null when it cannot. */
    public static File writeAssetsToDataDir(Context context, String assetName) {
        File file = new File(context.getFilesDir(), assetName);
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A JPEG copy of the image, at most 1080 px on its longer side, for upload; null when it cannot. */
    public static File compressImageView(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1080) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        File dir = new File(MConfig.IMAGE_CACHE_PATH);
        dir.mkdirs();
        File file = new File(dir, "upload_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        file.delete();
        return null;
    }
}
