/*
 * Buffers SDK log entries and posts each one as a JSON body to a log server through a private
 * Volley queue. addLog masks personal data in the feature map and adds timestamp, level, call
 * site, device and session fields. It then builds a POST request and stores it in logBuffer,
 * putting entries above DEBUG at the head and sending them at once. One single-thread executor
 * runs that work and also a pass every 60 seconds that sends unsent entries. A successful response
 * removes the entry, while an error clears its sent flag so the next pass resends it.
 */
package com.callalin.core.toylog.logger;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.model.NXToyLog;
import com.callalin.core.toylog.model.NXToyLogRequest;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NXToyPlexLogger extends NXToyLogger {
	/**
	 * Applies only to levels below INFO: once the buffer holds more than 1000 entries, addLog
	 * drops those, while INFO and higher are still accepted.
	 */
	private final int MAXIMUM_LOG_BUFFER_SIZE = 1000;
	/**
	 * Runs every addLog job, the periodic send pass and the removal after a success, so these
	 * never run at the same time.
	 */
	private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	private final LinkedList<NXToyLogRequest> logBuffer = new LinkedList<>();
	/**
	 * Tag sent with every entry of this instance: current millis times 10000 plus a random
	 * 0..9998, e.g. 1700 ms gives 17000000 plus the random part.
	 */
	private final String instanceID = "" + ((System.currentTimeMillis() * 10000) + new Random(System.currentTimeMillis()).nextInt(9999));
	/**
	 * Uses no response cache and a stack built on HttpURLConnection; the constructor starts the
	 * queue after scheduling the periodic pass.
	 */
	private final RequestQueue requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
	private final int SCHEDULED_LOGGING_SECOND = 60;
	private final int TIME_OUT_MILLISECOND = 10000;
	private final int RETRY_COUNT = 0;
	private final float backoffMultiplier = 0;
	/**
	 * Per-pass limit; the check runs before the counter is incremented, so one pass can send up to
	 * 201 entries.
	 */
	private final int MAXIMUM_SEND_LOG_COUNT = 200;
	private final String PLEX_SERVER_URL = "https://plexlog.example";
    
    /**
     * When false, the periodic pass stops at the first unsent entry below INFO, so that entry and
     * all behind it wait in the buffer.
     */
    private boolean sendToServer = false;
	
	public NXToyPlexLogger() {
    	super();
    	
    	// The first pass runs 60 seconds after construction, and each later pass runs 60 seconds
    	// after the previous one ends.
    	scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				int sendLogCount = 0;
				for (NXToyLogRequest nxToyLogRequest : logBuffer) {
					if (sendLogCount > MAXIMUM_SEND_LOG_COUNT) {
						break;
					}

					// Entries already handed to the queue are skipped until their error listener
					// clears the flag.
					if (nxToyLogRequest.isSentLog()) continue;

					if (nxToyLogRequest.getToyLog().getLogLevel().getValue() >= NXToyLogLevel.INFO.getValue()) {
						sendLogCount++;
						sendLogToServer(nxToyLogRequest);
					}
					else {
						// Uses break rather than continue: with low-level sending off, entries
						// behind this one are not reached on this pass either.
						if (!sendToServer) break;

						sendLogCount++;
						sendLogToServer(nxToyLogRequest);
					}
				}
			}
		}, SCHEDULED_LOGGING_SECOND, SCHEDULED_LOGGING_SECOND, TimeUnit.SECONDS);
    	
    	requestQueue.start();
    }

	private Object maskPersonalDataInObject(Object object) {
		if (object == null) {
			return object;
		}

		Class<?> type = object.getClass();
		if (type.isPrimitive() || object instanceof Byte || object instanceof Short || object instanceof Integer || object instanceof Long || object instanceof Float || object instanceof Double || object instanceof Character || object instanceof Boolean || object instanceof Void) {
			return object;
		}
		else if (object instanceof String) {
			String string = (String)object;
			return NXStringUtil.containsEmail(string) ? NXStringUtil.getMaskedEmail(string) : object;
		}
		else if (object instanceof NXClassInfo) {
			Map<String, Object> map = new LinkedHashMap<>(((NXClassInfo)object).toMap());
			return maskPersonalDataInObject(map);
		}
		else if (object instanceof Bundle) {
			Bundle bundle = (Bundle)object;
			Set<String> keySet = bundle.keySet();
			Map<String, Object> map = new LinkedHashMap<>();
			for (String key : keySet) {
				Object objectValue = bundle.get(key);
				if (objectValue == null) {
					map.put(key, "null");
				}
				else {
					map.put(key, objectValue);
				}
			}

			return maskPersonalDataInObject(map);
		}
		else if (object instanceof List) {
			List<?> sourceList = (List<?>)object;
			List<Object> resultList = new ArrayList<>();
			for (Object innerObject : sourceList) {
				resultList.add(maskPersonalDataInObject(innerObject));
			}

			return resultList;
		}
		else if (object instanceof Map) {
			// Keys are compared ignoring case, so "PASSWORD" or "phonenumber" are hidden too, and
			// the value under such a key is never inspected.
			String[] specialKeys = {"pw", "password", "pass_word", "passwd", "token", "thirdPartyToken", "accessToken", "key_accessToken", "nptoken", "access_Token", "PhoneNumber", "Phone_Number"};

			Map<?, ?> sourceMap = (Map<?, ?>)object;
			Map<Object, Object> resultMap = new LinkedHashMap<>();
			for (Object key : sourceMap.keySet()) {
				boolean isSpecialKey = false;
				if (key instanceof String) {
					for (String specialKey : specialKeys) {
						if (((String)key).equalsIgnoreCase(specialKey)) {
							resultMap.put(key, "hidden");
							isSpecialKey = true;

							break;
						}
					}
				}

				if (isSpecialKey) {
					continue;
				}

				Object resultObject = maskPersonalDataInObject(sourceMap.get(key));
				// Null values are stored as the text "null" so the key still appears in the JSON.
				if (resultObject == null) {
					resultMap.put(key, "null");
				}
				else {
					resultMap.put(key, resultObject);
				}
			}

			return resultMap;
		}
		else {
			return object.toString();
		}
	}

	/**
	 * Sets the sent flag before enqueueing so later periodic passes skip the entry while its
	 * request is in flight; an entry without a Volley request is ignored.
	 */
	private void sendLogToServer(final NXToyLogRequest nxToyLogRequest) {
		if (nxToyLogRequest == null || nxToyLogRequest.getVolleyByteArrayRequest() == null) return;

		nxToyLogRequest.setSentLog(true);
		requestQueue.add(nxToyLogRequest.getVolleyByteArrayRequest());
	}
	
	@Override
	public void addLog(final NXToyLogLevel logLevel, final String integrationTestCode, final String message, final Map featureMap, final NXToyStackTraceInfo stackTraceInfo) {
		// Runs on the caller's thread: levels below DEBUG are always dropped, and levels below
		// INFO are dropped when the buffer exceeds 1000 entries.
		if (logLevel.getValue() < NXToyLogLevel.DEBUG.getValue() || (logLevel.getValue() < NXToyLogLevel.INFO.getValue() && logBuffer.size() > MAXIMUM_LOG_BUFFER_SIZE)) return;

		// Building and buffering run on the executor thread, so addLog returns without waiting for
		// them.
		scheduledExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				// This masked copy of the caller's feature map receives the fixed fields below and
				// becomes the JSON body.
				final Map maskedFeatureMap = new LinkedHashMap((Map)maskPersonalDataInObject(featureMap));
		        maskedFeatureMap.put("message", NXStringUtil.isNotNull(message) ? message : "");
		        
		        // Timestamp is formatted in UTC to millisecond precision.
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
		        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		        maskedFeatureMap.put("createDate", sdf.format(Calendar.getInstance().getTime()));
		        maskedFeatureMap.put("logLevel", logLevel.toString());
		        
		        // Levels not listed here get no log_type field.
		        switch (logLevel) {
					case ERROR:
						maskedFeatureMap.put("log_type", "toy.sdk.aos-error");
						break;
						
					case VERBOSE:
					case DEVELOP:
						maskedFeatureMap.put("log_type", "toy.sdk.aos-verbose");
						break;
						
					case DEBUG:
					case INFO:
						maskedFeatureMap.put("log_type", "toy.sdk.aos-debug");
						break;
				}
		        
		        maskedFeatureMap.put("className", stackTraceInfo.getClassName());
		        maskedFeatureMap.put("methodName", stackTraceInfo.getMethodName());
		        maskedFeatureMap.put("lineNumber", stackTraceInfo.getLineNumber());
		        maskedFeatureMap.put("instanceID", instanceID);
		        
		        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
		        SharedPreferences sharedPreferences = preferenceController.getPreference();
		        
		        // Device identifiers are sent empty when the shared preferences are not available.
		        maskedFeatureMap.put("uuid", sharedPreferences == null ? "" : preferenceController.getUUID());
		        maskedFeatureMap.put("uuid2", sharedPreferences == null ? "" : preferenceController.getUUID2());
		        
				if (NXStringUtil.isNotNull(integrationTestCode)) {
					maskedFeatureMap.put("integrationTestCode", integrationTestCode);
				}

		        // Without a session, serviceID is sent empty and npsn as "0".
		        NXToySession session = NXToySessionManager.getInstance().getSession();
		        maskedFeatureMap.put("serviceID", session == null ? "" : NXPApplicationConfigManager.getInstance().getServiceId());
		        maskedFeatureMap.put("npsn", session == null ? "0" : ("" + session.getNpsn()));
		        
		        final String log = NXJsonUtil.toJsonString(maskedFeatureMap);
				final NXToyLog toyLog = new NXToyLog(logLevel, log);
		        final NXToyLogRequest nxToyLogRequest = new NXToyLogRequest();
				
		        Response.ErrorListener listener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Clearing the flag leaves the entry in the buffer so the next periodic
						// pass resends it.
						nxToyLogRequest.setSentLog(false);
					}
		        };
		        
		        Response.Listener<byte[]> responseListener = new Response.Listener<byte[]>() {
					@Override
					public void onResponse(byte[] response) {
						// Removal is posted to the executor so the buffer changes on the same
						// thread that iterates it.
						scheduledExecutorService.submit(new Runnable() {
							@Override
							public void run() {
								logBuffer.remove(nxToyLogRequest);
							}
						});
					}
				};
				
				NXToyByteArrayRequest byteArrayRequest = new NXToyByteArrayRequest(Request.Method.POST, PLEX_SERVER_URL, responseListener, listener) {
					@Override
					public byte[] getBody() {
						// The body is the JSON text encoded with the platform default charset.
						return log.getBytes();
					}
					
					@Override
		            public Priority getPriority() {
						// Levels above DEBUG are taken ahead of other queued requests.
						if (logLevel.getValue() > NXToyLogLevel.DEBUG.getValue()) {
							return Priority.IMMEDIATE;
						}
						else {
							return Priority.NORMAL;
						}
					}
					
					@Override
					public String getBodyContentType() {
						return "application/json";
					}
				};
				
				// Ten-second timeout with no Volley retries; resending is left to the periodic
				// pass through the sent flag.
				byteArrayRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_MILLISECOND, RETRY_COUNT, backoffMultiplier));
				byteArrayRequest.setShouldCache(false);
				
				nxToyLogRequest.setVolleyByteArrayRequest(byteArrayRequest);
				nxToyLogRequest.setToyLog(toyLog);
				// Levels above DEBUG go to the head of the buffer and are sent now; the rest wait
				// for the periodic pass.
				if (logLevel.getValue() > NXToyLogLevel.DEBUG.getValue()) {
					logBuffer.offerFirst(nxToyLogRequest);
					sendLogToServer(nxToyLogRequest);
				}
				else {
					logBuffer.add(nxToyLogRequest);
				}
			}
		});
	}

	/**
	 * Controls whether the periodic pass sends entries below INFO; INFO and above are sent
	 * regardless.
	 */
	public void setSendToServer(boolean sendToServer) {
		this.sendToServer = sendToServer;
	}
}
