/*
 * Model of one billing transaction: product, stamp data, service payload, purchase type, error,
 * and a State along a numbered life cycle. Both enums carry Gson serialized names, so JSON holds
 * digits rather than constant names. The no-arg constructor gives every field except type a
 * non-null default.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyBillingTransaction extends NXClassInfo
{
    public enum Type
    {
        @SerializedName("0")
        Inapp,
        @SerializedName("1")
        Subscription
    }

    public enum State
    {
        /**
         * Each constant's serialized name and int value are the same digits, and getStateFromValue
         * lists them a third time, so adding a state means keeping all three in step. The numbers
         * rise in declared order, from 0 to 99.
         */
        @SerializedName("0")
        Initialized(0),
        @SerializedName("2")
        PromotionInitialized(2),
        @SerializedName("3")
        RecoverInitialized(3),
        @SerializedName("5")
        VendorChecked(5),
        @SerializedName("10")
        Issued(10),
        @SerializedName("15")
        VendorPurchased(15),
        @SerializedName("20")
        Purchased(20),
        @SerializedName("30")
        Consumed(30),
        @SerializedName("35")
        PaymentCompleted(35),
        @SerializedName("40")
        Verified(40),
        @SerializedName("50")
        Finished(50),
        @SerializedName("93")
        Canceled(93),
        @SerializedName("99")
        Failed(99);

        private final int value;

        State(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        /**
         * Maps an int back to its State by switch; gaps such as 1, 4 or 60 fall through to default
         * and return null.
         */
        public static State getStateFromValue(int stateValue)
        {
            switch (stateValue)
            {
                case 0:
                    return Initialized;
                case 2:
                    return PromotionInitialized;
                case 3:
                    return RecoverInitialized;
                case 5:
                    return VendorChecked;
                case 10:
                    return Issued;
                case 15:
                    return VendorPurchased;
                case 20:
                    return Purchased;
                case 30:
                    return Consumed;
                case 35:
                    return PaymentCompleted;
                case 40:
                    return Verified;
                case 50:
                    return Finished;
                case 93:
                    return Canceled;
                case 99:
                    return Failed;
                default:
                    return null;
            }
        }
    }

    public State state;
    public String productId;
    public String stampId;
    public String stampToken;
    public String servicePayload;
    public Type type;
    public NXToyBillingTransactionError error;

    /**
     * Leaves type null. Initialized, empty strings, a "{}" empty JSON object and a fresh error
     * object are the starting values until something overwrites them.
     */
    public NXToyBillingTransaction()
    {
        state = State.Initialized;
        productId = "";
        stampId = "";
        stampToken = "";
        servicePayload = "{}";
        error = new NXToyBillingTransactionError();
    }
}
