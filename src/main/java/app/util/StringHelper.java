package app.util;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Small text, preference and log helpers shared by the whole app.
 */
public class StringHelper {
    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String appendAll(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendDigit(String s, int digit) {
        return s + digit;
    }

    public static void appendSeparated(StringBuilder sb, String a, String separator, String b) {
        sb.append(a).append(separator).append(b);
    }

    public static boolean contains(String s, String part) {
        return s.contains(part);
    }

    public static ContentValues newContentValues(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    public static void putInt(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void logError(String tag, String prefix, String message, Throwable error) {
        Log.e(tag, prefix + ": " + message, error);
    }

    public static void logWarning(String tag, String prefix, String message) {
        Log.w(tag, prefix + ": " + message);
    }

    public static void logInfo(String tag, String prefix, String message) {
        Log.i(tag, prefix + ": " + message);
    }
}
