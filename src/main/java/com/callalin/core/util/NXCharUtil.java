/*
 * Helpers that take and return char arrays: JSON escaping, copying the text of an Editable, and a
 * check for empty.
 */
package com.callalin.core.util;

import android.text.Editable;

/**
 * Password handling on char arrays, so that no String copy of the secret is made.
 */
public class NXCharUtil {

    /**
     * Escapes quotes, backslashes and control characters so the chars can stand inside a JSON string.
     */
    public static char[] escape(char[] s) {
        // The capacity leaves eight spare chars for escapes, and the builder grows if more are
        // needed. An escape takes two chars, or six for the hex form.
        StringBuilder escaped = new StringBuilder(s.length + 8);
        for (char c : s) {
            switch (c) {
                case '"': escaped.append("\\\""); break;
                case '\\': escaped.append("\\\\"); break;
                case '\b': escaped.append("\\b"); break;
                case '\f': escaped.append("\\f"); break;
                case '\n': escaped.append("\\n"); break;
                case '\r': escaped.append("\\r"); break;
                case '\t': escaped.append("\\t"); break;
                default:
                    // Other control chars below 0x20 become a backslash, the letter u and four hex
                    // digits; char 1 gives the digits 0001.
                    if (c < 0x20) {
                        escaped.append(String.format("\\u%04x", (int) c));
                    } else {
                        escaped.append(c);
                    }
            }
        }
        char[] result = new char[escaped.length()];
        escaped.getChars(0, escaped.length(), result, 0);
        escaped.setLength(0);
        return result;
    }

    public static char[] getChars(Editable editable) {
        // Copies all of the text into a new array; the Editable itself is left unchanged.
        char[] chars = new char[editable.length()];
        editable.getChars(0, editable.length(), chars, 0);
        return chars;
    }

    /**
     * Null and length zero count the same.
     */
    public static boolean isNullOrEmpty(char[] chars) {
        return chars == null || chars.length == 0;
    }
}
