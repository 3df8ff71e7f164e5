/*
 * Holds only the title, as one public string field with no logic of its own.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Offerwall settings from the enter-toy result, kept as JSON in the common preferences: the title
 * that the offerwall dialog shows.
 */
public class NXPToyOfferwall extends NXClassInfo
{
    public String title;
}
