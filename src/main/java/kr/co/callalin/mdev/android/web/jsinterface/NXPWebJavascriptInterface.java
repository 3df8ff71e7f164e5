package kr.co.callalin.mdev.android.web.jsinterface;

/**
 * A JavaScript bridge object; getName gives the name under which a web view exposes it.
 */
public interface NXPWebJavascriptInterface {
    String getName();
}
