/*
 * Wraps a single NXToyService field so that subclasses inherit it; it has no logic.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Service information; the service-info and init-data results extend it.
 */
public class NXToyServiceInfo extends NXClassInfo
{
    public NXToyService service;
}
