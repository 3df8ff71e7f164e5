/*
 * Stand-in (stubs/) for the app store account on the device, shared by the stand-ins of the Play
 * Billing, ONE store IAP and Samsung IAP libraries: the products a test gives it, the payments a
 * test allows, and the purchases owned. A purchase is unpaid (the buyer cancels) unless the test
 * has called pay(productId) or payPending(productId) for it first. A purchase made outside the app
 * (buyOutside) is told to the store libraries' clients that watch the store.
 */
package com.callalin.stub.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public final class DeviceStore {
    public static final int PAID = 1;
    public static final int PENDING = 2;

    public static final class Product {
        public final String id;
        public final String title;
        public final long priceMicros;
        public final String currency;

        Product(String id, String title, long priceMicros, String currency) {
            this.id = id;
            this.title = title;
            this.priceMicros = priceMicros;
            this.currency = currency;
        }
    }

    public static final class Purchase {
        public final String orderId;
        public final String token;
        public final String productId;
        public final String payload;
        public final String accountId;
        public final String profileId;
        public final long time;
        public volatile int state;
        public volatile boolean consumed;
        public volatile boolean acknowledged;

        Purchase(String orderId, String token, String productId, String payload, String accountId, String profileId, int state) {
            this.orderId = orderId;
            this.token = token;
            this.productId = productId;
            this.payload = payload;
            this.accountId = accountId;
            this.profileId = profileId;
            this.state = state;
            this.time = System.currentTimeMillis();
        }
    }

    private static final Map<String, Product> products = new LinkedHashMap<>();
    private static final Map<String, Integer> allowed = new HashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final Set<Consumer<Purchase>> watchers = new LinkedHashSet<>();
    private static int serial;

    private DeviceStore() {
    }

    public static synchronized void reset() {
        products.clear();
        allowed.clear();
        purchases.clear();
        watchers.clear();
    }

    public static synchronized void addProduct(String id, String title, long priceMicros, String currency) {
        products.put(id, new Product(id, title, priceMicros, currency));
    }

    /** The next purchase of the product is paid. */
    public static synchronized void pay(String productId) {
        allowed.put(productId, PAID);
    }

    /** The next purchase of the product is left pending, as a payment still to be made. */
    public static synchronized void payPending(String productId) {
        allowed.put(productId, PENDING);
    }

    /** Pending purchases are paid now. */
    public static synchronized void settlePending() {
        for (Purchase purchase : purchases) {
            if (purchase.state == PENDING) {
                purchase.state = PAID;
            }
        }
    }

    /** Purchases not consumed yet, paid or pending. */
    public static synchronized List<Purchase> owned() {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (!purchase.consumed) {
                owned.add(purchase);
            }
        }
        return owned;
    }

    public static synchronized Product product(String id) {
        return products.get(id);
    }

    /** The known products among the ids, in the order asked. */
    public static synchronized List<Product> products(Collection<String> ids) {
        List<Product> found = new ArrayList<>();
        for (String id : ids) {
            if (products.containsKey(id)) {
                found.add(products.get(id));
            }
        }
        return found;
    }

    /**
     * A purchase of a known product: null when the test allowed no payment for it. The allowance
     * is used up.
     */
    public static synchronized Purchase buy(String productId, String payload, String accountId, String profileId) {
        Integer state = allowed.remove(productId);
        if (state == null || !products.containsKey(productId)) {
            return null;
        }
        int n = ++serial;
        Purchase purchase = new Purchase("ORDER." + n, "token." + n + "." + productId, productId, payload, accountId, profileId, state);
        purchases.add(purchase);
        return purchase;
    }

    /**
     * A paid purchase of the product made outside the app (in the store's own app), with no
     * account of the app's; each watching client hears of it.
     */
    public static synchronized Purchase buyOutside(String productId) {
        int n = ++serial;
        final Purchase purchase = new Purchase("ORDER." + n, "token." + n + "." + productId, productId, null, null, null, PAID);
        purchases.add(purchase);
        for (final Consumer<Purchase> watcher : watchers) {
            answer(() -> watcher.accept(purchase));
        }
        return purchase;
    }

    /** A connected client of a store library hears of purchases made outside the app. */
    public static synchronized void watch(Consumer<Purchase> watcher) {
        watchers.add(watcher);
    }

    public static synchronized void unwatch(Consumer<Purchase> watcher) {
        watchers.remove(watcher);
    }

    /** An owned paid purchase of the product that is not consumed yet. */
    public static synchronized Purchase ownedPaid(String productId) {
        for (Purchase purchase : purchases) {
            if (!purchase.consumed && purchase.state == PAID && purchase.productId.equals(productId)) {
                return purchase;
            }
        }
        return null;
    }

    /** Consumes the paid purchase with this order id or token; false when there is none. */
    public static synchronized boolean consume(String orderIdOrToken) {
        Purchase purchase = find(orderIdOrToken);
        if (purchase == null || purchase.consumed || purchase.state != PAID) {
            return false;
        }
        purchase.consumed = true;
        return true;
    }

    public static synchronized boolean acknowledge(String token) {
        Purchase purchase = find(token);
        if (purchase == null || purchase.state != PAID) {
            return false;
        }
        purchase.acknowledged = true;
        return true;
    }

    private static Purchase find(String orderIdOrToken) {
        for (Purchase purchase : purchases) {
            if (purchase.orderId.equals(orderIdOrToken) || purchase.token.equals(orderIdOrToken)) {
                return purchase;
            }
        }
        return null;
    }

    /** Store libraries answer on the main thread. */
    public static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
