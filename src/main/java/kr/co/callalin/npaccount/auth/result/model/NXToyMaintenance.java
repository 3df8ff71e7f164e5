package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A maintenance notice of the enter-toy result.
 */
public class NXToyMaintenance extends NXClassInfo
{
}
