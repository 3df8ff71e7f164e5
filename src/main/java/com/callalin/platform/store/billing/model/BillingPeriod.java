/*
 * Represents a billing period as a count plus a unit, built either from a count and a unit prefix
 * or by parsing an ISO 8601-style duration string such as "P1M". Both constructors resolve the
 * unit through Unit.valueOfPrefix, which falls back to Day. A string with one number and one
 * letter keeps that unit. A string that combines several parts is turned into a whole number of
 * days measured from the current date. Anything that cannot be parsed is logged and becomes 0 Day.
 */
package com.callalin.platform.store.billing.model;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import java.util.Calendar;

/**
 * Billing Period 단위입니다.
 */
public class BillingPeriod {
    public final int numberOfPeriods;
    public final Unit unit;

    /**
     * 결제 주기 단위입니다.
     */
    public enum Unit {
        /**
         * 일 단위
         */
        Day,
        /**
         * 주 단위
         */
        Week,
        /**
         * 월 단위
         */
        Month,
        /**
         * 연 단위
         */
        Year,
        ;

        /**
         * Returns the first constant in declaration order whose name starts with prefix, so "M"
         * gives Month, "W" gives Week and "Y" gives Year; a prefix that matches nothing yields
         * Day.
         */
        private static Unit valueOfPrefix(String prefix) {
            for (Unit value : values()) {
                if (value.name().startsWith(prefix)) {
                    return value;
                }
            }
            return Day;
        }
    }

    public BillingPeriod(int numberOfPeriods, String prefix) {
        this.numberOfPeriods = numberOfPeriods;
        unit = Unit.valueOfPrefix(prefix);
    }

    @NonNull
    @Override
    public String toString() {
        return BillingPeriod.class.getSimpleName() + ": " + NXJsonUtil.toJsonString(this);
    }

    public BillingPeriod(@NonNull final String period) {


        String usePeriod = period;

        // Drops everything from "T" onward, so "P1DT12H" is parsed as "P1D" and hours or minutes
        // never count toward the period.
        if (period.contains("T")) {
            usePeriod = period.substring(0, period.indexOf("T"));
        }

        // A string without the leading "P" is rejected, and the period becomes 0 Day.
        if (!usePeriod.startsWith("P")) {
            ToyLog.e("failed to create billing period. period:" + usePeriod);

            numberOfPeriods = 0;
            unit = Unit.Day;
            return;

        }

        // "1D", "1W", "1M", "1Y"
        // str.split("[A-Z]")
        // ["1"]
        final String[] numberSplits = usePeriod.substring(1).split("[A-Z]");

        // str.split("[0-9]+")
        // ["", "Y"]
        final String[] subSplits = usePeriod.substring(1).split("[0-9]+");


        // Single-part case: for "P3M", numberSplits is ["3"] and subSplits is ["", "M"], which
        // gives 3 Month.
        if (numberSplits.length == 1 && subSplits.length == 2) {
            this.numberOfPeriods = new Double(numberSplits[0]).intValue();
            this.unit = Unit.valueOfPrefix(subSplits[1]);
        // "1D1Y2M3W", "1D1M", "1Y1W2D"
        } else if (numberSplits.length + 1 == subSplits.length) {
            // calculate day
            Calendar start = Calendar.getInstance();
            // Multi-part case: each count is added to a calendar that starts at now, and the span
            // is converted to days. "P1D2W" gives 1 + 14 = 15 Day; for months and years the result
            // depends on the current date.
            Calendar end = Calendar.getInstance();

            for (int i = 0; i < numberSplits.length; ++i) {
                int count = new Double(numberSplits[i]).intValue();
                // Letters other than Y, M, W and D match no case and are skipped.
                switch (subSplits[i + 1]) {
                    case "Y":
                        end.add(Calendar.YEAR, count);
                        break;
                    case "M":
                        end.add(Calendar.MONTH, count);
                        break;
                    case "W":
                        end.add(Calendar.WEEK_OF_YEAR, count);
                        break;
                    case "D":
                        end.add(Calendar.DAY_OF_YEAR, count);
                        break;
                }
            }

            // 86400000 ms is one day; integer division drops any partial day.
            int days = (int) ((end.getTimeInMillis() - start.getTimeInMillis()) / 86400000l);

            this.numberOfPeriods = days;
            this.unit = Unit.Day;
        } else {
            ToyLog.e("failed to create billing period. period:" + usePeriod);

            this.numberOfPeriods = 0;
            this.unit = Unit.Day;
        }
    }
}
