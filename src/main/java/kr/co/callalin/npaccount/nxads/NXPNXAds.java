/*
 * Forwards user-id, event and purchase tracking to an optional ads wrapper class that is looked up
 * by name through reflection, so callers work unchanged when that class is absent. Each public
 * method first checks its input and looks up the wrapper class. If the class is missing it returns
 * quietly; otherwise it calls a static wrapper method through invokeStaticMethod. Purchase
 * tracking also sends a first-purchase event. For each billing transaction it then asks NXPBilling
 * for the product details before reporting price, currency and stamp id.
 */
package kr.co.callalin.npaccount.nxads;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;
import kr.co.callalin.npaccount.billing.NXPBilling;
import kr.co.callalin.toy.listener.NPListener;

public class NXPNXAds {

    public static final String NXADS_EVENT_NAME_1ST_PURCHASE = "1ST_PURCHASE";
    public static final String NXADS_EVENT_NAME_NPSN_COMPLETE = "NPSN_COMPLETE";

    private static final String NXADS_WRAPPER_CLASS_NAME = "com.callalin.platform.nxads.NXAdsWrapper";
    private static final String NXADS_WRAPPER_METHOD_TRACKING_EVENT = "trackingEvent";
    private static final String NXADS_WRAPPER_METHOD_TRACKING_PURCHASE = "trackingPurchase";
    private static final String NXADS_WRAPPER_METHOD_SET_USER_ID = "setUserID";

    /**
     * Returns null instead of throwing when the class cannot be loaded; every caller treats null
     * as the ads module being absent and stops.
     */
    @Nullable
    private static Class<?> getNXAdsWrapperClass() {

        try {
            return Class.forName(NXADS_WRAPPER_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            // NXAds module is not included
        }

        return null;
    }

    /**
     * Looks up a public method by name and exact parameter types and invokes it with a null
     * receiver, so only static methods work. Lookup, access and wrapper-thrown failures are logged
     * by method name and swallowed. paramTypes must match the wrapper's signature exactly,
     * including primitive double versus Double.
     */
    private static void invokeStaticMethod(
            @NonNull Class<?> clazz ,
            @NonNull String methodName ,
            Class<?>[] paramTypes ,
            Object ... args ) {

        try {
            Method method = clazz.getMethod(methodName , paramTypes);
            method.invoke(null , args);
        } catch( NoSuchMethodException e ) {
            ToyLog.d("NoSuchMethodException : " + methodName);
        } catch( IllegalAccessException e ) {
            ToyLog.d("IllegalAccessException : " + methodName);
        } catch( InvocationTargetException e ) {
            ToyLog.d("InvocationTargetException : " + methodName);
        }
    }

    public static void setUserId(String toyId) {

        // Null or empty ids are dropped before any reflection takes place.
        if(NXStringUtil.isNullOrEmpty(toyId)) {
            return;
        }

        Class<?> clazz = NXPNXAds.getNXAdsWrapperClass();

        if( clazz == null ) {
            return;
        }

        NXPNXAds.invokeStaticMethod(
                clazz ,
                NXPNXAds.NXADS_WRAPPER_METHOD_SET_USER_ID ,
                new Class<?>[] {String.class} ,
                toyId
                );
    }

    public static void trackingAdsEvent(Context context, String eventName) {

        if(context == null || NXStringUtil.isNullOrEmpty(eventName)) {
            return;
        }

        Class<?> clazz = NXPNXAds.getNXAdsWrapperClass();

        if( clazz == null ) {
            return;
        }

        NXPNXAds.invokeStaticMethod(
                clazz ,
                NXPNXAds.NXADS_WRAPPER_METHOD_TRACKING_EVENT ,
                new Class<?>[] {Context.class , String.class} ,
                context ,
                eventName
                );

    }

    public static void trackingAdsPurchase(Context context, NXToyResult result) {

        if(context == null || result == null) {
            return;
        }

        Class<?> clazz = NXPNXAds.getNXAdsWrapperClass();

        if( clazz == null ) {
            return;
        }

        // Only successful billing results are tracked; any other error code ends the call with
        // nothing reported.
        if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            return;
        }

        // The cast requires result to be an NXToyBillingResult; any other NXToyResult subclass
        // carrying a success code would throw ClassCastException here.
        List<NXToyBillingTransaction> billingTransactions =
                ((NXToyBillingResult) result).result.billingTransactions;

        if(billingTransactions == null || billingTransactions.isEmpty()) {
            return;
        }

        // The first-purchase event goes out once per call, before any product lookup, whenever at
        // least one transaction is present.
        NXPNXAds.trackingAdsEvent(context , NXPNXAds.NXADS_EVENT_NAME_1ST_PURCHASE);

        for( NXToyBillingTransaction billingTransaction : billingTransactions ) {

            // A fresh one-element list is built per transaction, so each product lookup and its
            // callback are tied to a single transaction.
            List<String> productIds = new ArrayList<>();

            productIds.add(billingTransaction.productId);

            // Captured by the listener below so that the purchase report carries this
            // transaction's stamp id.
            final String stampId = billingTransaction.stampId;

            NXPBilling.getInstance().requestProductsInSerialTask(context , productIds , new NPListener() {
                @Override
                public void onResult(NXToyResult result) {

                    // A failed product lookup skips only this transaction's purchase report.
                    if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        return;
                    }

                    List<NXToyBillingProduct> products = ((NXToyRequestProductsResult) result).result.products;
                    // Only the first product is read, since the request asked for a single id; an
                    // empty list here would throw IndexOutOfBoundsException.
                    String productId = products.get(0).productId;
                    // Converts micro-units to whole currency units; for example, 1990000 micros
                    // becomes 1.99.
                    double price = products.get(0).priceAmountMicros / 1000000.0f;
                    String priceCurrency = products.get(0).priceCurrencyCode;

                    // The parameter types must line up with the wrapper's trackingPurchase
                    // signature: context, product id, price as a primitive double, currency code,
                    // then stamp id.
                    NXPNXAds.invokeStaticMethod(
                            clazz ,
                            NXPNXAds.NXADS_WRAPPER_METHOD_TRACKING_PURCHASE ,
                            new Class<?>[] {
                                    Context.class ,
                                    String.class ,
                                    double.class ,
                                    String.class ,
                                    String.class
                            } ,
                            context ,
                            productId ,
                            price ,
                            priceCurrency ,
                            stampId
                    );
                }
            });
        }
    }
}
