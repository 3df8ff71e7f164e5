package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Offerwall settings from the enter-toy result, kept as JSON in the common preferences.
 */
public class NXPToyOfferwall extends NXClassInfo
{
}
