/*
 * Exposes a tag and margins read-only; getTag can return null, unlike getMargins.
 */
package kr.co.callalin.npaccount.web;

import android.graphics.Rect;

/**
 * Settings of an in-app web view, given by a game as JSON: a tag that names the screen in its
 * close result, and the margins around the web view.
 */
public class NXPWebSettings {
    private String tag;
    private Rect margins;

    public String getTag() {
        return tag;
    }

    /**
     * Never null: without margins the web view fills its container.
     */
    public Rect getMargins() {
        // When margins is null, each call returns a new empty Rect with all sides zero.
        return margins == null ? new Rect() : margins;
    }
}
