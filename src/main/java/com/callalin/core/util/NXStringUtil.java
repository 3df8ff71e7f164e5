/*
 * Static checks and conversions. Several check names share one rule, null or length zero. The
 * email validator and masker use the platform's EMAIL_ADDRESS pattern, and the base64 helpers use
 * UTF-8 and return null for null input.
 */
package com.callalin.core.util;

import android.net.Uri;
import android.util.Base64;
import android.util.Patterns;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Matcher;

/**
 * String checks and conversions used throughout the SDK.
 */
public final class NXStringUtil {

    private NXStringUtil() {
    }

    /**
     * Empty means length zero; a string of spaces is not empty here, and isNullOrBlank handles
     * that case.
     */
    public static boolean isNull(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotNull(String s) {
        return !isNull(s);
    }

    public static boolean isNullOrEmpty(String s) {
        return isNull(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isNull(s);
    }

    public static boolean isNotNullOrEmpty(String s) {
        return !isNull(s);
    }

    /**
     * trim drops leading and trailing chars up to the space char, so a string of spaces and tabs
     * alone counts as blank.
     */
    public static boolean isNullOrBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isNullOrBlank(s);
    }

    public static boolean isValidEmail(String s) {
        // matches needs the whole string to be one address; find in containsEmail accepts an
        // address anywhere in the text.
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    public static boolean containsEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).find();
    }

    /**
     * Hides all but the first two characters of the local part of each e-mail address in s.
     */
    public static String getMaskedEmail(String s) {
        if (s == null) {
            return null;
        }
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(s);
        StringBuffer masked = new StringBuffer();
        while (matcher.find()) {
            String email = matcher.group();
            int at = email.indexOf('@');
            int shown = Math.min(2, at);
            StringBuilder hidden = new StringBuilder(email.substring(0, shown));
            for (int i = shown; i < at; i++) {
                hidden.append('*');
            }
            hidden.append(email.substring(at));
            // quoteReplacement stops a $ or a backslash in the masked text from being read as a
            // group reference.
            matcher.appendReplacement(masked, Matcher.quoteReplacement(hidden.toString()));
        }
        // Text after the last match, or all of s when no address is found, is copied unchanged.
        matcher.appendTail(masked);
        return masked.toString();
    }

    public static boolean isDecimal(String s) {
        // ASCII digits only; signs, points and spaces fail, and an empty string fails through
        // isNotNull.
        return isNotNull(s) && s.matches("[0-9]+");
    }

    public static String escapeNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * The query parameters of a URL, or of a bare query string, by name.
     */
    public static HashMap<String, String> parseQueryString(String urlOrQuery) {
        HashMap<String, String> params = new HashMap<>();
        if (isNull(urlOrQuery)) {
            return params;
        }
        // Keeps everything after the first ?, so "x?a=1&b" gives a as "1" and b as an empty
        // string.
        String query = urlOrQuery.contains("?") ? urlOrQuery.substring(urlOrQuery.indexOf('?') + 1) : urlOrQuery;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A pair without = gets an empty value; when a key repeats, the later value replaces
            // the earlier one.
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // Uri.decode turns percent escapes back into chars; it does not turn + into a space.
            params.put(Uri.decode(key), Uri.decode(value));
        }
        return params;
    }

    public static String base64EncodeStr(String s) {
        // NO_WRAP gives one line with no trailing newline.
        return base64EncodeStr(s, Base64.NO_WRAP);
    }

    public static String base64EncodeStr(String s, int flags) {
        return s == null ? null : base64EncodeStr(s.getBytes(StandardCharsets.UTF_8), flags);
    }

    public static String base64EncodeStr(byte[] data, int flags) {
        return data == null ? null : Base64.encodeToString(data, flags);
    }

    public static String base64DecodeStr(String s) {
        return base64DecodeStr(s, Base64.DEFAULT);
    }

    /**
     * Returns null for null input or input that is not base64.
     */
    public static String base64DecodeStr(String s, int flags) {
        if (s == null) {
            return null;
        }
        try {
            // The decoded bytes are read as UTF-8; invalid sequences become replacement chars and
            // do not fail.
            return new String(Base64.decode(s, flags), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
