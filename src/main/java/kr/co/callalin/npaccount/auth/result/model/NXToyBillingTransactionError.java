/*
 * Holds a numeric code and two texts as public fields. Nothing here maps the code values.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Error of a billing transaction, copied from the store's error.
 */
public class NXToyBillingTransactionError extends NXClassInfo
{
    public int code;
    public String message;
    public String description;
}
