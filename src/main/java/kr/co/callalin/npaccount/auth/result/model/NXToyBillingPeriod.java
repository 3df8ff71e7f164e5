/*
 * Billing period given as a count of units, with Unit serialized through Gson names as the digits
 * 0 to 3.
 */
package kr.co.callalin.npaccount.auth.result.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.util.NXStringUtil;

public class NXToyBillingPeriod
{
    public enum Unit
    {
        @SerializedName("0")
        Day,
        @SerializedName("1")
        Week,
        @SerializedName("2")
        Month,
        @SerializedName("3")
        Year;

        @Nullable
        public static Unit valueOrNullOf(String name)
        {
            if (NXStringUtil.isNull(name))
            {
                return null;
            }

            for (Unit unit : values())
            {
                if (name.equals(unit.name()))
                {
                    return unit;
                }
            }

            return null;
        }
    }

    public final int numberOfPeriods;
    public final Unit unit;

    public NXToyBillingPeriod(int numberOfPeriods, String unit)
    {
        this.numberOfPeriods = numberOfPeriods;
        // Built-in valueOf, which throws IllegalArgumentException for an unmatched name and
        // NullPointerException for null.
        this.unit = Unit.valueOf(unit);
    }
}
