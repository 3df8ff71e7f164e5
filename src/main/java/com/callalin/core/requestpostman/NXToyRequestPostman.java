/*
 * Sends HTTP requests through a Volley queue and turns their replies and failures into NXToyResult
 * objects. Callers either block on postSyncRequest or pass a listener to postRequest. Both wrap
 * the NXToyRequest in an NXToyByteArrayRequest and route replies through
 * convertSuccessResponseToToyResult or convertVolleyErrorToToyResult. Bolt replies are decrypted
 * first. A token-expired Bolt result fetches a new token, reports it to the registered
 * NXPToyTokenUpdateEvent and resends the request. Once a reply has been handled, the NXToyRequest
 * paths zero that request's message body.
 */
package com.callalin.core.requestpostman;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;
import com.callalin.core.requestpostman.request.NXToyCreateNPTokenRequest;
import com.callalin.core.requestpostman.request.NXToyMailboxRequest;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXNetworkUtil;
import com.callalin.core.util.NXStringUtil;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class NXToyRequestPostman {
    
    /**
     * Built on NoCache and a HurlStack-based BasicNetwork, so no response is served from a cache.
     * The sync, async and raw postRequest paths all share this one queue.
     */
    private RequestQueue requestQueue;
    /**
     * Number of retries after the first attempt under DefaultRetryPolicy, so a default request
     * gets at most two attempts.
     */
    public final int MAX_RETRIES_COUNT = 1;
    /**
     * Timeout of the first attempt. DefaultRetryPolicy adds timeout × multiplier on each retry,
     * and the multiplier here is 1, so the timeout doubles: 30000 ms, then 60000 ms. A default
     * request can therefore wait about 90 s before it fails.
     */
    public final int TIME_OUT_MILLISECONDS = 30000;
    /**
     * Optional listener that receives refreshed tokens and token deletions. While it is null those
     * events are only logged or skipped, and the request flow itself is unchanged.
     */
    private NXPToyTokenUpdateEvent toyTokenUpdateEvent;

    /**
     * Each instance creates and starts its own RequestQueue with its own dispatcher threads.
     * getInstance hands out one shared instance.
     */
    public NXToyRequestPostman() {
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        // Requests added to a queue that has not been started are never dispatched, so start()
        // runs before anything can be posted.
        requestQueue.start();
    }

    /**
     * Holder class: the JVM builds the instance on the first getInstance call, and class
     * initialization makes that creation happen once even when threads race.
     */
    private static class Singleton {
        private static final NXToyRequestPostman instance = new NXToyRequestPostman();
    }

    /*!
     @brief ToyRequestPostman 클래스 객체를  제공한다
     @return ToyRequestPostman 클래스 객체
     */
    public static NXToyRequestPostman getInstance() {
        return Singleton.instance;
    }

    /**
     * Replaces any earlier listener. Passing null turns off token update and delete notifications.
     */
    public void setToyTokenUpdateEventListener(NXPToyTokenUpdateEvent event) {
        this.toyTokenUpdateEvent = event;
    }

    /**
     * Maps a decrypted or plain 2xx body to the caller's result class. Only the two failure
     * branches localize their texts; a parsed result is returned exactly as NXJsonUtil built it.
     */
    private NXToyResult convertSuccessResponseToToyResult(String resultJsonStr, Class<? extends NXToyResult> resultClass) {
        // Without a result class nothing can be built, so a PARSE_ERR3 result is returned. Its own
        // result class is also null.
        if (resultClass == null) {
            String errMsg = "Response parsing fail";
            NXToyResult errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR3.getCode(), NXToyRequestPostman.class.getSimpleName() + " fail to convert result. ResultClass is null, parsing fail",
                    errMsg, resultClass);
            String locale = NXToyCommonPreferenceController.getInstance().getLocale();
            NXNetworkUtil.convertLocalizedText(locale, errResult);
            return errResult;
        }
        NXToyResult result;
        // An empty or null body counts as success: a SUCCESS-coded result of the requested class
        // is built instead of being parsed.
        if (resultJsonStr == null || resultJsonStr.length() == 0) {
            String successMessage = "Success";
            result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.SUCCESS.getCode(), successMessage, successMessage, resultClass);
        } else {
            try {
                // Any exception from JSON mapping becomes PARSE_ERR1. The raw body text is kept as
                // the description so it can be inspected later.
                result = NXJsonUtil.fromObject(resultJsonStr, resultClass);
            } catch (Exception e) {
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), NXToyRequestPostman.class.getSimpleName() + " fail to convert result. Can not convert response to result class",
                        resultJsonStr, resultClass);
                String locale = NXToyCommonPreferenceController.getInstance().getLocale();
                NXNetworkUtil.convertLocalizedText(locale, result);
            }
        }
        return result;
    }

    /*!
     * convert VolleyError or HttpResponse error to NXToyResult
     * @param exVolley          VolleyError class object
     * @param request request object
     * @return result Object
     */

    private NXToyResult convertVolleyErrorToToyResult(VolleyError exVolley, NXToyRequest request) {

        // Guard for a missing error or request. The result class is taken from the request when
        // one is present.
        if (exVolley == null || request == null) {
            String errMsg = "VolleyError is null or request is null.";
            ToyLog.d(errMsg);
            NXToyResult errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "VolleyError or request is null.",
                    NXToyRequestPostman.class.getSimpleName() + "'s VolleyError or request is null.",
                    request != null ? request.getResultClass() : null);
            String locale = NXToyCommonPreferenceController.getInstance().getLocale();
            NXNetworkUtil.convertLocalizedText(locale, errResult);
            return errResult;
        }
        String errorMessage = "";

        // The cause is tested before the error type. A host-lookup failure therefore maps to
        // NETWORK_UNAVAILABLE even when Volley wraps it in a NoConnectionError, which the next
        // branch would otherwise catch.
        if (exVolley.getCause() instanceof UnknownHostException) {

            UnknownHostException exception = (UnknownHostException) exVolley.getCause();
            errorMessage = "Network unavailable.";
            ToyLog.d("Catch Network unavailable exception, Please check your network environment. " + exception.getMessage());
            NXToyResult errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_UNAVAILABLE.getCode(), errorMessage,
                    NXToyRequestPostman.class.getSimpleName() + " catch unknown host exception, Please check your network environment. : " + exception.getMessage(),
                    request.getResultClass());
            String locale = NXToyCommonPreferenceController.getInstance().getLocale();
            NXNetworkUtil.convertLocalizedText(locale, errResult);
            return errResult;

        } else if (exVolley.getCause() instanceof ConnectException || exVolley instanceof NoConnectionError) {

            // A refused connection, or any other NoConnectionError, becomes
            // NETWORK_CONNECTION_LOST.
            errorMessage = "Network connection exception.";
            ToyLog.d("Catch Connect exception, Please check Toy Server environment. " + exVolley.getMessage());
            NXToyResult errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), errorMessage,
                    NXToyRequestPostman.class.getSimpleName() + " catch Connection exception, Please check Toy Server environment.: " + exVolley,
                    request.getResultClass());
            String locale = NXToyCommonPreferenceController.getInstance().getLocale();
            NXNetworkUtil.convertLocalizedText(locale, errResult);
            return errResult;

        } else if (exVolley instanceof TimeoutError) {

            // Volley raises TimeoutError only after the retry policy has used up all attempts, so
            // this means every attempt timed out.
            TimeoutError exception = (TimeoutError) exVolley;
            errorMessage = "Network time out.";
            ToyLog.d("Catch Network time out, Please check your network environment. " + exception.getMessage());
            NXToyResult errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_TIMEOUT.getCode(), errorMessage,
                    NXToyRequestPostman.class.getSimpleName() + " catch Network time out exception, Please check your network environment. : " + exVolley,
                    request.getResultClass());
            String locale = NXToyCommonPreferenceController.getInstance().getLocale();
            NXNetworkUtil.convertLocalizedText(locale, errResult);
            return errResult;

        } else if (exVolley instanceof ServerError) {

            // A ServerError without a NetworkResponse has no status code or body to read, so it
            // maps straight to INVALID_ARGS.
            NetworkResponse response = exVolley.networkResponse;
            if (response == null) {
                errorMessage = "Server error, but not returns more detail info.";
                ToyLog.d("Catch Server error, but not returns more detail info. " + exVolley.getMessage());
                NXToyResult errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_ARGS.getCode(), errorMessage,
                        NXToyRequestPostman.class.getSimpleName() + "catch Server error, but not returns more detail info. : " + exVolley.getMessage(),
                        request.getResultClass());
                String locale = NXToyCommonPreferenceController.getInstance().getLocale();
                NXNetworkUtil.convertLocalizedText(locale, errResult);
                return errResult;
            }

            // Decoded with the platform default charset, which is UTF-8 on Android.
            String resultJsonStr = new String(response.data);
            JsonElement j;
            JsonObject jsonObject;

            /* Parsing to JsonObject or Not, Check!! */
            try {
                // An empty body parses to JsonNull, and an array or primitive is not an object, so
                // both take the branch below. Malformed text throws JsonParseException and is
                // caught further down.
                j = new JsonParser().parse(resultJsonStr);
                if (j.isJsonNull() || !j.isJsonObject()) {
                    errorMessage = "Error string is null or not Json String.";
                    ToyLog.d("Catch Server error, but Error string is null or not Json String. " + resultJsonStr);
                    NXToyResult errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), errorMessage,
                            NXToyRequestPostman.class.getSimpleName() + "catch Server error, but string is null or not Json String. : " + resultJsonStr,
                            request.getResultClass());
                    String locale = NXToyCommonPreferenceController.getInstance().getLocale();
                    NXNetworkUtil.convertLocalizedText(locale, errResult);
                    return errResult;
                }
                jsonObject = j.getAsJsonObject();
                ToyLog.d("Server error, Json Error String : " + jsonObject);
            } catch (JsonParseException e) {
                errorMessage = "Error string is not Json String.";
                ToyLog.e("Catch Server error, but string is not Json String. " + resultJsonStr);
                NXToyResult errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), errorMessage,
                        NXToyRequestPostman.class.getSimpleName() + "catch Server error, but Error string is not Json String. : " + resultJsonStr,
                        request.getResultClass());
                String locale = NXToyCommonPreferenceController.getInstance().getLocale();
                NXNetworkUtil.convertLocalizedText(locale, errResult);
                return errResult;
            }

            NXToyResult errResult;

            // The status code chooses the mapping. For example, a Store request failing with 404
            // and a body holding error_code, error and error_description yields a result carrying
            // those three values.
            int code = response.statusCode;
            // Push, Store and Bolt replies read their fields directly and map a missing key to
            // PARSE_ERR1; Community and Mailbox fall back to defaults for each missing field.
            if (code >= 400 && code < 500) {
                // Each server names its error keys differently: Push uses
                // errorCode/error/errorDescription, Bolt uses errorCode/errorText/errorDetail, and
                // Store uses snake_case error_code/error/error_description.
                if (request instanceof NXToyPushRequest) {
                    /* PUSH Server Error */
                    try {
                        errResult = NXNetworkUtil.makeErrorResult(jsonObject.get("errorCode").getAsInt(), jsonObject.get("error").getAsString(),
                                jsonObject.get("errorDescription").getAsString(), request.getResultClass());
                    } catch (NullPointerException e) {
                        errResult = missingErrorFieldResult(request, e);
                    }

                } else if (request instanceof NXToyBoltRequest) {
                    /* BOLT Server Error */
                    try {
                        errResult = NXNetworkUtil.makeErrorResult(jsonObject.get("errorCode").getAsInt(), jsonObject.get("errorText").getAsString(),
                                jsonObject.get("errorDetail").getAsString(), request.getResultClass());
                    } catch (NullPointerException e) {
                        ToyLog.e("NXToyBoltRequest Fail to parsing ErrorResponse.", "jsonObject", jsonObject.toString());

                        errResult = missingErrorFieldResult(request, e);
                    }
                } else if (request instanceof NXToyStoreRequest) {
                    /* STORE Server Error */
                    try {
                        errResult = NXNetworkUtil.makeErrorResult(jsonObject.get("error_code").getAsInt(),
                                jsonObject.get("error").getAsString(),
                                jsonObject.get("error_description").getAsString(),
                                request.getResultClass());
                    } catch (NullPointerException e) {
                        errResult = missingErrorFieldResult(request, e);
                    }
                } else if (request instanceof NXToyCommunityRequest) {
                    // For example, a Community 4xx body of only an errorCode value of 123 gives
                    // code 123 with empty text and description. A body with none of the three keys
                    // gives COMMUNITY_UNKNOWN_ERROR.
                    JsonElement jErrCode = jsonObject.get("errorCode");
                    JsonElement jErrText = jsonObject.get("error");
                    JsonElement jErrDesc = jsonObject.get("errorDescription");
                    int errCode = NXToyErrorCode.COMMUNITY_UNKNOWN_ERROR.getCode();
                    String errText = "";
                    String errDescription = "";
                    if (jErrCode != null) {
                        errCode = jErrCode.getAsInt();
                    }
                    if (jErrText != null) {
                        errText = jErrText.getAsString();
                    }
                    if (jErrDesc != null) {
                        errDescription = jErrDesc.getAsString();
                    }
                    errResult = NXNetworkUtil.makeErrorResult(errCode, errText, errDescription, request.getResultClass());
                } else if (request instanceof NXToyMailboxRequest) {
                    /* NX MAILBOX Server Error */
                    JsonElement jErrCode = jsonObject.get("errorCode");
                    JsonElement jErrText = jsonObject.get("error");
                    JsonElement jErrDesc = jsonObject.get("errorDescription");
                    // Mailbox falls back to MAILBOX_SERVER_NOT_AVAILABLE when errorCode is absent.
                    // Missing texts become empty strings.
                    int errCode = NXToyErrorCode.MAILBOX_SERVER_NOT_AVAILABLE.getCode();
                    String errText = "";
                    String errDescription = "";
                    if (jErrCode != null) {
                        errCode = jErrCode.getAsInt();
                    }
                    if (jErrText != null) {
                        errText = jErrText.getAsString();
                    }
                    if (jErrDesc != null) {
                        errDescription = jErrDesc.getAsString();
                    }
                    errResult = NXNetworkUtil.makeErrorResult(errCode, errText, errDescription, request.getResultClass());
                } else {
                    // A 4xx reply to any other request type is not read at all and becomes
                    // UNKNOWN_ERROR.
                    errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "Unknown request type.",
                            NXToyRequestPostman.class.getSimpleName() + " can not make error result, due to Unknown request type.",
                            request.getResultClass());
                }

            } else if (code >= 500 && code < 600) {

                // The body is read only for 500 and 503, and only for Community and Mailbox
                // requests. For example, a Mailbox 502 skips the body and becomes
                // TOYSERVER_INTERNAL_SERVER_ERROR.
                if (code == 500 || code == 503) {
                    if (request instanceof NXToyCommunityRequest) {
                        JsonElement jErrCode = jsonObject.get("errorCode");
                        JsonElement jErrText = jsonObject.get("error");
                        JsonElement jErrDesc = jsonObject.get("errorDescription");
                        int errCode = NXToyErrorCode.COMMUNITY_UNKNOWN_ERROR.getCode();
                        String errText = "";
                        String errDescription = "";
                        if (jErrCode != null) {
                            errCode = jErrCode.getAsInt();
                        }
                        if (jErrText != null) {
                            errText = jErrText.getAsString();
                        }
                        if (jErrDesc != null) {
                            errDescription = jErrDesc.getAsString();
                        }
                        errResult = NXNetworkUtil.makeErrorResult(errCode, errText, errDescription, request.getResultClass());
                    } else if (request instanceof NXToyMailboxRequest) {
                        /* NX MAILBOX Server Error */
                        JsonElement jErrCode = jsonObject.get("errorCode");
                        JsonElement jErrText = jsonObject.get("error");
                        JsonElement jErrDesc = jsonObject.get("errorDescription");
                        int errCode = NXToyErrorCode.MAILBOX_SERVER_NOT_AVAILABLE.getCode();
                        String errText = "";
                        String errDescription = "";
                        if (jErrCode != null) {
                            errCode = jErrCode.getAsInt();
                        }
                        if (jErrText != null) {
                            errText = jErrText.getAsString();
                        }
                        if (jErrDesc != null) {
                            errDescription = jErrDesc.getAsString();
                        }
                        errResult = NXNetworkUtil.makeErrorResult(errCode, errText, errDescription, request.getResultClass());
                    } else {
                        errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(), "Internal server error.",
                                "Request success but toy internal server error. Please Check Toy Server environment.", request.getResultClass());
                    }
                } else {
                    errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(), "Internal server error.",
                            "Request success but toy internal server error. Please Check Toy Server environment.", request.getResultClass());
                }

            } else if (code >= 200 && code < 300) {
                // A 2xx status inside a ServerError is coded SUCCESS, with the redirection texts
                // shown.
                errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.SUCCESS.getCode(), "Need to redirection.",
                        "Request success but need to redirection. Please Check Toy's request postman.", request.getResultClass());
            } else if (code >= 300 && code < 400) {
                // A 3xx status maps to NEED_ADDITIONAL_ACTION.
                errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NEED_ADDITIONAL_ACTION.getCode(), "Need to additional action.",
                        "Request success but need to additional action. Please Check Toy's request postman.", request.getResultClass());
            } else {
                // Any other status, such as 1xx or 600 and above, becomes INVALID_ARGS. The result
                // class's string form is prefixed to the message.
                errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_ARGS.getCode(),
                        request.getResultClass() + "Unknown error", "Please Check toy's request postman.",
                        request.getResultClass());
            }

            // All results from the status-code branches above, including those built by
            // missingErrorFieldResult, are localized here once.
            String locale = NXToyCommonPreferenceController.getInstance().getLocale();
            NXNetworkUtil.convertLocalizedText(locale, errResult);

            ToyLog.e("Convert Error response to error Result, HttpStatusCode : " + code + ", Error result is : \n " + errResult);
            return errResult;

        } else if (exVolley instanceof ParseError) {

            ParseError exception = (ParseError) exVolley;
            // Volley's ParseError means its own response parsing failed. No body is read here.
            NXToyResult errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Fail to parsing ErrorResponse.",
                    NXToyRequestPostman.class.getSimpleName() + " fail to parsing ErrorResponse. Volley's response parsingError. : " + exception,
                    request.getResultClass());
            ToyLog.e("Fail to parsing ErrorResponse.", "resultJsonStr", errResult);
            String locale = NXToyCommonPreferenceController.getInstance().getLocale();
            NXNetworkUtil.convertLocalizedText(locale, errResult);
            return errResult;

        } else {
            // Any other VolleyError subtype ends here. This result is returned without the
            // localization step.
            ToyLog.e("Fail to convert error result. UnknownError.");
            return NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "Fail to convert errorResponse ",
                    request.getResultClass() + " fail to convert error result. UnknownError.",
                    request.getResultClass());
        }
    }


    /*!
     @brief 비즈니스 계정 Request 처리 메소드로, 호출 쓰레드를 blocking하며 응답을 반환한다.
     서버 응답에 따라 토큰 리스레쉬가 필요한 경우 토큰 리프레쉬 API를 호출하여 토큰을 업데이트 한다
     @param request 생성한 요청 데이터 객체
     @return 생성한 응답 데이터 객체
     */
    public NXToyResult postSyncRequest(NXToyRequest request) {
        // Defaults: 30000 ms first timeout, one retry, backoff multiplier 1.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, (MAX_RETRIES_COUNT), 1f);
        return postSyncRequest(request, retryPolicy);
    }

    /*!
     @brief 비즈니스 계정 Request 처리 메소드로, 호출 쓰레드를 blocking하며 응답을 반환한다.
     서버 응답에 따라 토큰 리스레쉬가 필요한 경우 토큰 리프레쉬 API를 호출하여 토큰을 업데이트 한다
     @param request 생성한 요청 데이터 객체
     @param maxRetries 최대 재시도 횟수(기본값1)
     @return 생성한 응답 데이터 객체
     */
    public NXToyResult postSyncRequest(NXToyRequest request, int timeoutMs, int maxRetries) {
        // Uses the caller's timeout and retry count. With multiplier 1 each retry's timeout
        // doubles, e.g. 10000 ms and 2 retries give attempts of 10000, 20000 and 40000 ms.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutMs, (maxRetries), 1f);
        return postSyncRequest(request, retryPolicy);
    }

    /**
     * Blocks the calling thread until Volley delivers a reply or error. The queue's default
     * delivery posts to the main looper, so calling this on the main thread waits forever.
     */
    private NXToyResult postSyncRequest(final NXToyRequest request, RetryPolicy retryPolicy) {
        NXToyResult postResult = null;

        // The body bytes are decoded to a String only for this debug log. The request itself still
        // sends the raw bytes.
        ToyLog.dd("### HTTPRequest : \n" + request.getMethod() + " " + request.getHttpURL() + "\n" +
                "header:" + NXJsonUtil.toPrettyPrintingJsonString(request.getMessageHeader()) + "\n" +
                "body:" + NXJsonUtil.toPrettyPrintingJsonString(new String(request.getMessageBody())));


        // The future serves as both the success and the error listener, so future.get() either
        // returns the body bytes or throws with the VolleyError as the cause.
        RequestFuture<byte[]> future = RequestFuture.newFuture();
        // getBody and getHeaders read from the NXToyRequest whenever Volley builds a connection,
        // retries included. The body must therefore stay intact until the future completes.
        Request volleyRequest = new NXToyByteArrayRequest(request.getMethod().getValue(), request.getHttpURL(), future, future) {
            @Override
            public byte[] getBody() {
                return request.getMessageBody();
            }

            @Override
            public Map<String, String> getHeaders() {
                return request.getMessageHeader();
            }
        };
        volleyRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(volleyRequest);

        byte[] res;
        try {
            // The wait lasts until Volley finishes, so the retry policy passed in decides the
            // per-attempt timeouts and the number of retries; a timeout arrives as Volley's
            // TimeoutError inside the ExecutionException.
            res = future.get();
        } catch (ExecutionException e) {
            // Volley errors, including the final TimeoutError, are mapped by status and cause. The
            // body is zeroed before returning.
            if (e.getCause() instanceof VolleyError) {
                postResult = convertVolleyErrorToToyResult((VolleyError) e.getCause(), request);
                clearMessageBody(request);
                return postResult;
            } else {
                // An execution failure whose cause is not a VolleyError is reported as
                // NETWORK_CONNECTION_LOST with the exception message.
                ToyLog.d("Catch exception. message is " + e.getMessage());
                postResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), "Fail to post request.",
                        NXToyRequestPostman.class.getSimpleName() + " fail to post " + request.getClass().getSimpleName() + " message is " + e.getMessage(),
                        request.getResultClass());
                String locale = NXToyCommonPreferenceController.getInstance().getLocale();
                NXNetworkUtil.convertLocalizedText(locale, postResult);
                clearMessageBody(request);
                return postResult;
            }
        } catch (InterruptedException e) {
            // Interruption ends the wait even though the request may still be in flight in the
            // queue. It is reported as NETWORK_CONNECTION_LOST.
            ToyLog.d("Catch interrupt signal exception, but not receive response, message : " + e.getMessage());
            postResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), "Catch interrupt signal exception, but not receive response.",
                    request.getClass().getSimpleName() + " catch interrupt signal exception, but not receive response. " +
                            "fail to post " + request.getClass().getSimpleName() + " message is " + e.getMessage(),
                    request.getResultClass());
            String locale = NXToyCommonPreferenceController.getInstance().getLocale();
            NXNetworkUtil.convertLocalizedText(locale, postResult);
            clearMessageBody(request);
            return postResult;
        }
        if (request instanceof NXToyBoltRequest) {
            /* BOLT Request Success, Need to decryption. */
            NXToyBoltRequest boltRequest = (NXToyBoltRequest) request;

            String responseResult;
            try {
                // The decrypt type and key both come from the Bolt request itself. Any failure
                // here, decryption or decoding, becomes PARSE_ERR1 below.
                responseResult = decryptResponse(res, boltRequest.getDecryptType(), boltRequest.getCryptoKey());
                if (NXStringUtil.isNotNull(responseResult)) {
                    ToyLog.dd("### HTTPResponse : " + responseResult);
                }
            } catch (Exception e) {
                e.printStackTrace();

                ToyLog.d("### HTTPResponse. Decrypt fail, and catch exception. message is " + e.getMessage());
                NXToyResult errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Response decrypt fail.",
                        NXToyRequestPostman.class.getSimpleName() + " fail to decrypt, message is " + e.getMessage(),
                        request.getResultClass());
                String locale = NXToyCommonPreferenceController.getInstance().getLocale();
                NXNetworkUtil.convertLocalizedText(locale, errResult);

                clearMessageBody(request);
                return errResult;
            }

            // The server signals an expired token inside a decrypted success body, so the error
            // code is checked only after conversion.
            postResult = convertSuccessResponseToToyResult(responseResult, request.getResultClass());

            /* BOLT token refresh */
            if (postResult.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
                // The token request is sent synchronously on this same thread, with the default
                // retry policy.
                NXToyCreateNPTokenRequest tokenRequest = new NXToyCreateNPTokenRequest();
                NXToyResult tokenRequestResult = postSyncRequest(tokenRequest);

                // On success, the new token goes to the listener and into the Bolt request. The
                // request is then resent with the default policy rather than the caller's, and
                // that nested call's result is returned as is.
                if (tokenRequestResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // The cast relies on the token request's result class being
                    // NXToyCreateTokenResult whenever the code is SUCCESS.
                    String newToken = ((NXToyCreateTokenResult) tokenRequestResult).result.npToken;
                    ToyLog.d("Refresh token success.");

                    if (toyTokenUpdateEvent != null) {
                        toyTokenUpdateEvent.onUpdateToken(newToken);
                    }

                    boltRequest.updateNpToken(newToken);
                    return postSyncRequest(boltRequest);
                } else {
                    ToyLog.e("Refresh token fail.");
                    // A failed refresh is reported as INVALID_NETWORK, and the token result's own
                    // error details are not carried over.
                    NXToyResult errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_NETWORK.getCode(), "Token refresh fail.",
                            "Token refresh fail.", request.getResultClass());

                    String locale = NXToyCommonPreferenceController.getInstance().getLocale();
                    NXNetworkUtil.convertLocalizedText(locale, errResult);

                    clearMessageBody(boltRequest);
                    return errResult;
                }
            }

        } else {
            /* Convert response data to response class object */
            String responseResult = new String(res);

            // Only these four non-Bolt types are converted; their bodies are plain JSON text.
            if (request instanceof NXToyPushRequest) {
                postResult = convertSuccessResponseToToyResult(responseResult, request.getResultClass());
            } else if (request instanceof NXToyStoreRequest) {
                postResult = convertSuccessResponseToToyResult(responseResult, request.getResultClass());
            } else if (request instanceof NXToyCommunityRequest) {
                postResult = convertSuccessResponseToToyResult(responseResult, request.getResultClass());
            } else if (request instanceof NXToyMailboxRequest) {
                postResult = convertSuccessResponseToToyResult(responseResult, request.getResultClass());
            }
        }

        // Zeroed only after the reply is converted. Earlier zeroing could hand zeros to a Volley
        // retry that reads getBody again.
        clearMessageBody(request);
        return postResult;
    }

    /*!
     @brief 비즈니스 계정 Request 처리 메소드, Listener 콜백 인터페이스를 통해 결과를 반환한다.
     서버 응답에 따라 토큰 리스레쉬가 필요한 경우 토큰 리프레쉬 API를 호출하여 토큰을 업데이트 한다
     @param request 생성한 요청 데이터 객체
     @param listener 지정한 Listener 콜백 인터페이스
     */
    public void postRequest(NXToyRequest request, NXToyRequestListener listener) {
        // Defaults: 30000 ms first timeout, one retry, backoff multiplier 1.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, MAX_RETRIES_COUNT, 1f);
        postRequest(request, retryPolicy, listener);
    }

    public void postRequest(NXToyRequest request, int timeoutMs, int maxRetries, NXToyRequestListener listener) {
        // Caller's timeout and retry count with multiplier 1, so each retry's timeout doubles.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutMs, maxRetries, 1f);
        postRequest(request, retryPolicy, listener);
    }

    /**
     * Returns immediately after queuing. The listener is called on Volley's delivery thread once
     * the request, or its token-refresh resend, finishes. A null completionCallback is allowed,
     * and the result is then dropped.
     */
    public void postRequest(final NXToyRequest request, RetryPolicy retryPolicy, final NXToyRequestListener completionCallback) {
        // Logs the URL of each async request.
        ToyLog.d("Counting HTTPRequest usage.", "RequestURLPath", request.getHttpURL());

        ToyLog.dd("### HTTPRequest : \n" + request.getMethod() + " " + request.getHttpURL() + "\n" +
                "header:" + NXJsonUtil.toPrettyPrintingJsonString(request.getMessageHeader()) + "\n" +
                "body:" + NXJsonUtil.toPrettyPrintingJsonString(new String(request.getMessageBody())));

        /* Error listener */
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors follow the same mapping as the sync path. The body is zeroed before the
                // callback runs.
                NXToyResult errResult;
                errResult = convertVolleyErrorToToyResult(volleyError, request);
                clearMessageBody(request);
                if (completionCallback != null) {
                    completionCallback.onComplete(errResult);
                }
            }
        };

        Response.Listener<byte[]> successListener = new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] responseBytes) {

                // Bolt bodies are decrypted before conversion. Every other type is read as plain
                // text and converted against its result class.
                NXToyResult successResult = null;

                /* Bolt server 응답 처리 */
                if (request instanceof NXToyBoltRequest) {
                    NXToyBoltRequest boltRequest = (NXToyBoltRequest) request;
                    final String reqClassName = request.getClass().getSimpleName();
                    String responseResult;
                    try {
                        // Decrypted with the request's own type and key. A failure here is
                        // reported as PARSE_ERR5.
                        responseResult = decryptResponse(responseBytes, boltRequest.getDecryptType(), boltRequest.getCryptoKey());
                        ToyLog.dd("### " + reqClassName + " HTTPResponse : " + responseResult);
                    } catch (Exception e) {
                        e.printStackTrace();

                        ToyLog.d("### " + reqClassName + " Decrypt fail, and catch exception. message is " + e.getMessage());
                        NXToyResult errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR5.getCode(), " fail to decrypt.",
                                NXToyRequestPostman.class.getSimpleName() + " decrypt fail, and catch exception. message is : " + e.getMessage(),
                                boltRequest.getResultClass());
                        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
                        NXNetworkUtil.convertLocalizedText(locale, errResult);

                        clearMessageBody(request);
                        if (completionCallback != null) {
                            completionCallback.onComplete(errResult);
                        }
                        return;
                    }

                    successResult = convertSuccessResponseToToyResult(responseResult, boltRequest.getResultClass());

                    // An auth-not-valid result tells the listener to delete its token. The result
                    // itself is still delivered to the callback below.
                    if (successResult.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()) {
                        if (toyTokenUpdateEvent != null) {
                            toyTokenUpdateEvent.onDeleteToken();
                        }
                    } else if (successResult.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
                        ToyLog.d("Refresh token due to token expired.");
                        // Expired token: a token request is posted asynchronously, and the
                        // original callback is held until that chain completes.
                        NXToyCreateNPTokenRequest tokenRequest = new NXToyCreateNPTokenRequest();
                        NXToyRequestPostman.this.postRequest(tokenRequest, new NXToyRequestListener() {

                            @Override
                            public void onComplete(NXToyResult baseResult) {
                                // The cast relies on the token request's result class being
                                // NXToyCreateTokenResult when the code is SUCCESS.
                                if (baseResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                    String newToken = ((NXToyCreateTokenResult) baseResult).result.npToken;
                                    ToyLog.d("Refresh token success.");

                                    if (toyTokenUpdateEvent != null) {
                                        toyTokenUpdateEvent.onUpdateToken(newToken);
                                    }

                                    /* BOLT token refresh */
                                    boltRequest.updateNpToken(newToken);
                                    // The resend uses the default retry policy. The original
                                    // callback receives the resent request's result, so it is
                                    // called once, after the refresh.
                                    NXToyRequestPostman.this.postRequest(boltRequest, completionCallback);

                                } else {
                                    // A failed refresh gives INVALID_NETWORK and zeroes the Bolt
                                    // body before notifying the caller.
                                    ToyLog.e("Fail to refresh token.");
                                    /* Token refresh error */
                                    NXToyResult errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_NETWORK.getCode(), "Token refresh fail.",
                                            "Token refresh fail.", request.getResultClass());

                                    String locale = NXToyCommonPreferenceController.getInstance().getLocale();
                                    NXNetworkUtil.convertLocalizedText(locale, errResult);

                                    clearMessageBody(boltRequest);
                                    if (completionCallback != null) {
                                        completionCallback.onComplete(errResult);
                                    }
                                }
                            }
                        });
                        // Returns without clearing the body or calling back, because the resend
                        // above still needs the body and will deliver the single result itself.
                        return;
                    }
                } else {
                    /* 그외 server 응답 처리 */
                    String responseResult = new String(responseBytes);
                    ToyLog.dd("### HTTPResponse : " + responseResult);

                    successResult = convertSuccessResponseToToyResult(responseResult, request.getResultClass());
                }

                // Cleared only after Volley has finished with the request, because retries call
                // getBody again.
                clearMessageBody(request);

                if (completionCallback != null) {
                    completionCallback.onComplete(successResult);
                }
            }
        };

        // Same body and header delegation as the sync path, with separate success and error
        // listeners instead of a future.
        Request volleyRequest = new NXToyByteArrayRequest(request.getMethod().getValue(), request.getHttpURL(), successListener, errorListener) {
            @Override
            public byte[] getBody() {
                return request.getMessageBody();
            }

            @Override
            public Map<String, String> getHeaders() {
                return request.getMessageHeader();
            }
        };

        volleyRequest.setRetryPolicy(retryPolicy);
        // The queue uses NoCache anyway; this also marks the request itself as uncacheable.
        volleyRequest.setShouldCache(false);
        requestQueue.add(volleyRequest);
    }


    /*!
     @brief VOLLEY 큐에 요청객체를 전달한다.
     @param volleyRequest 완성한 volleyRequest 객체
     */
    public void postRequest(Request<?> volleyRequest) {
        // Raw Volley requests get 3 retries with doubling timeouts: 30000, 60000, 120000 and
        // 240000 ms, four attempts in all. Any policy already set on the request is replaced.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, 3, 1f));
        volleyRequest.setShouldCache(false);
        requestQueue.add(volleyRequest);
    }

    /**
     * The result for a 4xx error body that lacks a field its server's error format reads.
     */
    private static NXToyResult missingErrorFieldResult(NXToyRequest request, NullPointerException e) {
        // Left unlocalized here; its caller localizes every 4xx result in one place afterward.
        return NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Response parsing fail.",
                NXToyRequestPostman.class.getSimpleName() + " fail to json parsing, message is " + e.getMessage(),
                request.getResultClass());
    }

    /**
     * A fresh NXCrypto is created for each call. The plaintext bytes are decoded with the platform
     * default charset.
     */
    private String decryptResponse(byte[] encryptedBody, NXToyCryptoType type, long npsn) {
        ToyLog.d("Decrypt response using decrypt npsn key.");
        byte[] decryptBody = new NXCrypto().decrypt(encryptedBody, type, npsn);
        return new String(decryptBody);
    }

    /**
     * Zeroes the byte array returned by getMessageBody so the sent payload does not stay readable
     * there. Null requests and null bodies are skipped.
     */
    private void clearMessageBody(NXToyRequest request) {
        if (request == null) {
            return;
        }
        byte[] b = request.getMessageBody();
        if (b != null) {
            Arrays.fill(b, (byte) 0);
        }
    }
}
