/*
 * Holds stateless static helpers for the app. They reformat Devanagari verse text by inserting
 * line breaks after danda marks, turn decimal digits into Devanagari digits, and highlight a
 * keyword in a TextView. They also share the app or a verse through a chooser, hide the soft
 * keyboard, and schedule the morning, evening and bookmark notification alarms. scheduleAlarm ties
 * the two private helpers together: createAlarmIntent picks a request code per action, and
 * nextAlarmTime picks the next future firing time.
 */
package com.tallerio.granthsampada;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tallerio.granthsampada.notification.AlarmReceiver;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppHelper {

    /**
     * Maps each value 0–9 to the matching Devanagari digit; toMarathiNumber reads it by the value
     * of each character.
     */
    static Map<Integer, String> DIGITS = new HashMap<Integer, String>();
    static {
        DIGITS.put(0, "०");
        DIGITS.put(1, "१");
        DIGITS.put(2, "२");
        DIGITS.put(3, "३");
        DIGITS.put(4, "४");
        DIGITS.put(5, "५");
        DIGITS.put(6, "६");
        DIGITS.put(7, "७");
        DIGITS.put(8, "८");
        DIGITS.put(9, "९");
    }

    /**
     * With isMulti, only a double danda followed by a space gets a newline. Otherwise each single
     * danda also gets a newline, and a double danda with a space gets a blank line after it, so "क
     * । ख ॥ ग" becomes "क ।\n ख ॥\n\nग". A runtime exception, such as a null input, is printed,
     * and the input is returned unchanged.
     */
    public static String formatVerseBreaks(boolean isMulti, String input){
        try {
            if(isMulti)
                return input.replace("॥ ", "॥\n");
            return input.replace("।", "।\n").replace("॥ ", "॥\n\n");
         }catch (Exception e){    e.printStackTrace();
            return input;
        }
    }

    /**
     * Same layout as formatVerseBreaks, except the double danda match is followed by a period
     * instead of a space.
     */
    public static String formatDanda(boolean isMulti, String input){
         try {
            if(isMulti)
                return     input.replace("॥.", "॥\n\n");
            return   input.replace("।", "।\n").replace("॥.", "॥\n\n");
        }catch (Exception e) { e.printStackTrace();
            return input;
        }
    }

    /**
     * Builds the result one character at a time from DIGITS; for example, "12" gives "१२".
     */
    public static String toMarathiNumber(String text) {
        StringBuilder marathiString = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Character.digit get the numeric value
            int digit = Character.digit(text.charAt(i), 10);
             marathiString.append(DIGITS.get(digit));
        }
        return marathiString.toString();
    }

    /**
     * Double danda plus space becomes a blank line, then every "b" character is replaced with a
     * newline.
     */
    public static String formatLineBreaks(String input) {
        try {
            return input.replace("॥ ", "॥\n\n").replace("b","\n");
        }catch (Exception e) { e.printStackTrace();
            return input;
        }
    }

    public static String formatStanzaBreaks(String input) {
        try {
            return input.replace("॥ ", "॥\n\n");
        }catch (Exception e) { e.printStackTrace();
            return input;
        }
    }


    /**
     * Request codes are 23 for the bookmark action, 24 for evening, and 22 for any other action,
     * including morning. Each action therefore has its own PendingIntent, so cancelling or
     * rescheduling one leaves the others alone. FLAG_UPDATE_CURRENT replaces the filter_by extra
     * of a PendingIntent that already exists.
     */
    private static PendingIntent createAlarmIntent(Context context, String action, String filterBy) {
         int alarmRequestCode = 22;
        switch (action){
            case "com.tallerio.granthsampada.ACTION_SEND_NOTIFICATION_BOOK_MARK":
                alarmRequestCode = 23;
                break;
            case "com.tallerio.granthsampada.ACTION_SEND_NOTIFICATION_EVENING":
                alarmRequestCode = 24;
                break;
        }
        Intent i = new Intent(context, AlarmReceiver.class);
        i.setAction(action);
        i.putExtra("filter_by", filterBy);
        // Create something that acts like an Intent, but fires later
        return PendingIntent.getBroadcast(context, alarmRequestCode, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Seconds and milliseconds are zeroed, and the hour is set to 18 for evening or 6 for morning,
     * while the current minute is kept. Whole days are then added until the time lies in the
     * future. For example, an evening call at 19:30 first gives 18:30 today, which has passed, so
     * it returns 18:30 tomorrow. The bookmark action keeps the current hour and minute, so it
     * lands on the same time on the next day.
     */
    private static long nextAlarmTime(String action) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        switch (action){
            case "com.tallerio.granthsampada.ACTION_SEND_NOTIFICATION_EVENING":
                        calendar.set(Calendar.HOUR_OF_DAY,18);
                break;
            case "com.tallerio.granthsampada.ACTION_SEND_NOTIFICATION_MORNING":
                calendar.set(Calendar.HOUR_OF_DAY,6);
                break;
            case "com.tallerio.granthsampada.ACTION_SEND_NOTIFICATION_BOOK_MARK":
                break;
        }
        while(true) {
            long time = calendar.getTimeInMillis();
            if (time > System.currentTimeMillis()) {
                return time;
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public static void hideKeyboard(View v) {
        if(v != null) {
            InputMethodManager manager = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Cancels any pending alarm with the same intent first, so repeated calls leave at most one
     * alarm per action. On API 19 and above, the alarm fires once at the exact time; only older
     * versions set a daily repeat. Any exception is swallowed, so a failure leaves no alarm and
     * reports nothing.
     */
    public static void scheduleAlarm (Context context, String action, String filterBy) {
        try {
             AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
          PendingIntent pendingIntent = createAlarmIntent(context, action, filterBy);
            alarmManager.cancel(pendingIntent);

            long next = nextAlarmTime(action);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, next, pendingIntent);
                } else {
                   alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next, AlarmManager.INTERVAL_DAY, pendingIntent);
                }
        }catch (Exception e){}

    }

    /**
     * Matches are case-sensitive and found with indexOf on the plain text, and each gets red, 1.2×
     * sized spans. An empty keyword or a null view does nothing.
     */
    public static void highlightText(TextView textView, String keyword, boolean firstMatchOnly) {
        if (textView != null && !TextUtils.isEmpty(keyword)) {
            final int highlightColor = Color.RED;
             String content = textView.getText().toString();
            // Initialize variables for searching
            int start = 0;

            // Search for keywords and apply styling
             int index = content.indexOf(keyword, start);
            Spannable spannable = new SpannableString(textView.getText());
            if (!firstMatchOnly) //Find all instances
            {
                // start advances by one past each match, so overlapping matches are marked; for
                // "aaa" with keyword "aa", spans start at 0 and at 1. The text is set again after
                // every match.
                while (start < content.length() && index != -1) {
                    index = content.indexOf(keyword, start);
                    if (index == -1)
                        return;

                    spannable.setSpan(new RelativeSizeSpan(1.2f), index, index + keyword.length(), 0);
                    spannable.setSpan(new ForegroundColorSpan(highlightColor), index, index + keyword.length(), 0);
                    textView.setText(spannable, TextView.BufferType.SPANNABLE);
                    start = index + 1;
                }
            }else{//Only Find first occurence
                if (index == -1)
                    return;

                spannable.setSpan(new RelativeSizeSpan(1.2f), index, index + keyword.length(), 0);
                spannable.setSpan(new ForegroundColorSpan(highlightColor), index, index + keyword.length(), 0);
                textView.setText(spannable, TextView.BufferType.SPANNABLE);
            }
         }
    }

    /**
     * Shares the app name as the subject and a store link built from the package name; a failure
     * to start the chooser is only printed.
     */
    public static void shareApp(Context context) {

        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    context.getString(R.string.app_name));
            sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    context.getString(R.string.app_detail) + " "
                            + "https://play.google.com/store/apps/details?id="
                            + context.getPackageName());
            context.startActivity(Intent.createChooser(sharingIntent,
                    context.getString(R.string.share_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The verse id and book id go both into the shared link's query parameters and into intent
     * extras, with the verse text on a new line after the link.
     */
    public static void shareVerse(Context context, String text, String bookId, long verseId){
        try {
             Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    context.getString(R.string.content_share_desc));
            sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    context.getString(R.string.content_share_desc)
                            +"https://verses.example?filter_by="+bookId + "&abhang_id="+verseId+"\n"
                            + text);
            sharingIntent.putExtra("filter_by", bookId);
            sharingIntent.putExtra("abhang_id", verseId);
            context.startActivity(Intent.createChooser(sharingIntent,
                    context.getString(R.string.share_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
