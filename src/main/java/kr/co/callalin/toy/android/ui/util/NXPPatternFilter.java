/*
 * Input filter that lets an insertion in only when the whole inserted text matches the regular
 * expression given to the constructor.
 */
package kr.co.callalin.toy.android.ui.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Takes typed or pasted text only when all of it matches the pattern; other text is refused
 * whole. Deleting is always allowed.
 */
public class NXPPatternFilter implements InputFilter {

    private final Pattern pattern;

    public NXPPatternFilter(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // start == end means nothing is inserted, as in a deletion. matches() needs the whole span
        // to match: with "[0-9]*", pasting "12a" is refused entirely.
        if (start == end || pattern.matcher(source.subSequence(start, end)).matches()) {
            return null;
        }
        // An empty result drops the insertion; null above keeps it as typed.
        return "";
    }
}
