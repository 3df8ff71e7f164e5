/*
 * A plain holder with no logic. meta maps string keys to untyped Object values, so readers must
 * cast each value to the type they expect.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.Map;

/**
 * One item of a base plate (the settings menu): its title, the code that picks its action, and the
 * meta values that the action reads.
 */
public class NXToyPlateInfo extends NXClassInfo
{
    public String title;
    public String code;
    public Map<String, Object> meta;
}
