/*
 * Carries the store's product list in an inner ResultSet, created only by the four-argument
 * constructor that all the others reach. The request tag defaults to BillingRequestProduct, and a
 * caller can pass another tag to reuse the same shape for a different request.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct;

/**
 * Result of a product request: the store's products.
 */
public class NXToyRequestProductsResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        /**
         * Null until the reply fills it, so check for null before iterating.
         */
        public List<NXToyBillingProduct> products;
    }

    public ResultSet result;

    public NXToyRequestProductsResult() {
        this(0, "", "");
    }

    public NXToyRequestProductsResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyRequestProductsResult(int errorCode, String errorText, String errorDetail) {
        // Supplies the default tag. For example, new NXToyRequestProductsResult() becomes this(0,
        // "", ""), then this(0, "", "", BillingRequestProduct tag), then super with those four
        // values.
        this(errorCode, errorText, errorDetail, NXToyRequestTag.BillingRequestProduct.getValue());
    }

    public NXToyRequestProductsResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
        result = new ResultSet();
    }
}
