/*
 * Picks one in-app billing backend for the whole process and hands it out through static
 * accessors. The first call to get or getType builds the single holder, which reads the configured
 * store type, matches it to a VendorType, checks by reflection that the wrapper class and its
 * store library can be loaded, and then instantiates the wrapper. If any step fails, a stub vendor
 * is built instead that answers requests with an error chosen by which step failed. Callers
 * therefore always receive a non-null VendorInterface, until the finalizer clears the holder.
 */
package com.callalin.platform.store.billing.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;

import java.util.Collections;
import java.util.List;

public class VendorHolder {
	/**
	 * Fully qualified names resolved with Class.forName; each wrapper name is paired with the
	 * store library class it depends on, except the legacy Google wrapper, which has no library
	 * name.
	 */
	private final String GOOGLE_STORE_CLASS_NAME = "com.callalin.platform.store.vendor.GooglePlayBillingManager";
	private final String GOOGLE_STORE_LIB_CLASS_NAME = "com.android.billingclient.api.BillingClient";
	private final String GOOGLE_LEGACY_STORE_CLASS_NAME = "com.callalin.platform.store.vendor.BillingGoogleManager";
	private final String ONE_STORE_CLASS_NAME = "com.callalin.platform.store.vendor.BillingOneStoreManager";
	private final String ONE_STORE_LIB_CLASS_NAME = "com.onestore.iap.api.PurchaseClient";
	private final String SAMSUNG_STORE_CLASS_NAME = "com.callalin.platform.store.vendor.BillingSamsungStoreManager";
	private final String SAMSUNG_STORE_LIB_CLASS_NAME = "com.samsung.android.sdk.iap.lib.helper.IapHelper";
	private VendorInterface vendorInterface;
	private VendorType vendorType;
	/**
	 * Lazily created singleton, set by getInstance and reset to null by the finalizer.
	 */
	private static VendorHolder instance = null;

	public enum VendorType {
		GOOGLE,
		ONE,
		SAMSUNG,
		GOOGLE_LEGACY
	}

	/**
	 * Fills vendorType and vendorInterface; afterwards vendorInterface is never null, while
	 * vendorType stays null when no enum name matches.
	 */
	private void initialize(String setStoreType) {
		VendorType[] types = VendorType.values();
		for (VendorType type : types) {
			// Matching is by exact enum name ignoring case, so "one" selects ONE, but "onestore"
			// or an empty string selects nothing and leads to StoreUserSettingError below.
			if (type.name().equalsIgnoreCase(setStoreType)) {
				vendorType = type;
				break;
			}
		}

		String className = null;
		if (vendorType == VendorType.SAMSUNG) {
			// Both the wrapper and the store SDK class must load; if either is absent, className
			// stays null.
			if (isIncludedClasses(SAMSUNG_STORE_CLASS_NAME, SAMSUNG_STORE_LIB_CLASS_NAME)) {
				className = SAMSUNG_STORE_CLASS_NAME;
			}
		} else if (vendorType == VendorType.ONE) {
			if (isIncludedClasses(ONE_STORE_CLASS_NAME, ONE_STORE_LIB_CLASS_NAME)) {
				className = ONE_STORE_CLASS_NAME;
			}
		} else if (vendorType == VendorType.GOOGLE_LEGACY) {
			// Only the wrapper class is checked for the legacy Google store.
			if (isIncludedClasses(GOOGLE_LEGACY_STORE_CLASS_NAME)) {
				className = GOOGLE_LEGACY_STORE_CLASS_NAME;
			}
		} else if (vendorType == VendorType.GOOGLE) {
			if (isIncludedClasses(GOOGLE_STORE_CLASS_NAME, GOOGLE_STORE_LIB_CLASS_NAME)) {
				className = GOOGLE_STORE_CLASS_NAME;
			}
		}
		allocateManagerInstance(className);

		// Null here means either no class was selected or reflection failed in
		// allocateManagerInstance.
		if (vendorInterface == null) {

			Constants.ErrorCode defaultError;
			if (vendorType == null) {  //store setting error
				defaultError = Constants.ErrorCode.StoreUserSettingError;
			} else if (className == null) {  //library not found
				defaultError = Constants.ErrorCode.StoreLibraryNotFound;
			} else {
				defaultError = Constants.ErrorCode.StoreInitializeFailError;
			}

			vendorInterface = createDefaultVendor(defaultError);
		}
	}

	/**
	 * Returns true only when every named class loads, and stops at the first missing one; with no
	 * names at all it returns true.
	 */
	private boolean isIncludedClasses(String... classNames) {
		for (String className : classNames) {
			try {
				Class.forName(className);
			} catch (ClassNotFoundException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Leaves vendorInterface unchanged when the name is empty or the class cannot be loaded or
	 * constructed; these errors are only logged, and initialize then supplies the fallback.
	 */
	private void allocateManagerInstance(String className) {
		if (Utility.isNullOrEmpty(className)) {
			ToyLog.d("in allocateManagerInstance, ClassName is Null or Empty.");
			return;
		}

		try {
			Class<?> classReference = Class.forName(className);
			try {
				// Needs an accessible no-argument constructor, and the new object is cast to
				// VendorInterface.
				vendorInterface = (VendorInterface)classReference.newInstance();
				ToyLog.d("Finished allocate Manager Instance : " + className);
			} catch (InstantiationException e) {
				ToyLog.e("in allocateManagerInstance, instantiation exception :" + e.getMessage());
			} catch (IllegalAccessException e) {
				ToyLog.e("in allocateManagerInstance, illegal access exception :" + e.getMessage());
			} catch (SecurityException e) {
				ToyLog.e("in allocateManagerInstance, security exception :" + e.getMessage());
			}
		} catch (ClassNotFoundException e) {
			ToyLog.d("in allocateManagerInstance, Cannot find Store class. Please add Store library you wish to integrate. " +
					"className:" + className);
		}
	}
   //GoogleXXX.class initialize fail default object
	private VendorInterface createDefaultVendor(Constants.ErrorCode defaultError) {
		// Every request method reports the given error through its callback, except
		// queryPurchases, which returns an empty list with no error, and consumeProduct, which
		// does nothing when its callback is null; the stub also reports itself as not ready, with
		// store type "unknown".
		return new VendorInterface() {

			@Override
			public void requestProductDetails(@NonNull List<String> productIds, @NonNull IABProductDetailsCallback iabProductDetailsCallback) {
				iabProductDetailsCallback.onResult(Collections.<ProductInterface>emptyList(), defaultError);
			}

			@Override
			public void checkPurchasableProduct(@NonNull String itemId, @NonNull IABPurchasableProductCallback callback) {
				callback.onResult(null, defaultError);
			}

			@Override
			public void purchaseProduct(@NonNull Activity context, @NonNull String itemId, String userId, String developerPayload, @NonNull IABPurchaseCallback callback) {
				callback.onFailed(defaultError);
}

			@Override
			public void queryPurchases(@NonNull IABQueryPurchasesCallback callback) {
				callback.onResult(Collections.<PurchaseInterface>emptyList());
			}

			@Override
			public void consumeProduct(@NonNull String purchaseToken, @Nullable IABConsumeCallback callback) {
				if (callback != null) {
					callback.onFailed(defaultError);
				}
			}

			@Override
			public void initializeIAB(Context context, String developerPayload, @NonNull IABInitCallback initCallback) {
				// Passes the error's numeric value and message rather than the enum, since
				// IABInitCallback takes those two values.
				initCallback.onFailedToRequest(defaultError.getValue(), defaultError.getMessage());
			}

			@Override
			public void dispose() {

			}

			@Override
			public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
				return false;
			}

			@Override
			public String getStoreType() {
				return "unknown";
			}

			@Override
			public boolean isReadyVendor() {
				return false;
			}

			@Override
			public boolean isNotReadyVendor() {
				return true;
			}

			@Override
			public boolean isPromotionPurchase(@NonNull PurchaseInterface purchase) {
				return false;
			}

			@Override
			public String getStampIdFromDeveloperPayload(String developerPayload) {
				return null;
			}
		};
	}

	@NonNull
	/**
	 * Returns the instance of the VendorInterface associated with this holder.
	 *
	 * @return the VendorInterface
	 */
	public static VendorInterface get() {
		return getInstance().getVendorInterface();
	}

	/**
	 * Returns the type of store that the vendor is associated with.
	 * It can be one of the following types: GOOGLE, ONE, SAMSUNG, or GOOGLE_LEGACY.
	 *
	 * @return the type of store that the vendor is associated with, or null if it cannot be determined
	 */
	@Nullable
	public static VendorType getType() {
		return getInstance().vendorType;
	}

	/**
	 * Double-checked locking: the first caller builds the holder inside the class lock, and later
	 * callers return the existing one.
	 */
	private static VendorHolder getInstance() {
		if (instance == null) {
			synchronized (VendorHolder.class) {
				if (instance == null) {
					instance = new VendorHolder();
				}
			}
		}

		return instance;
	}

	private VendorHolder() {
		// Uppercased before matching, although initialize also ignores case.
		String setMarketType = NXPApplicationConfigManager.getInstance().getStoreType().toUpperCase();
		initialize(setMarketType);
	}

	@NonNull
	private VendorInterface getVendorInterface() {
		return vendorInterface;
	}


	//Disposes the current vendor and clears the singleton
	private static NXPFinalizer finalizer = new NXPFinalizer() {
		@Override
		public void finalize() {
			// Disposes the active vendor, including a fallback stub whose dispose does nothing;
			// nulling instance makes the next get rebuild the holder and re-read the configured
			// store type.
			if (instance != null && instance.vendorInterface != null) {
				instance.vendorInterface.dispose();
			}

			instance = null;
		}
	};
}
