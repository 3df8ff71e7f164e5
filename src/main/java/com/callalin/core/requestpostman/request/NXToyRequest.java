/*
 * Mutable holder for one HTTP request: URL, method, header map, body bytes and the result class
 * used for the response. Subclasses first set the base URL, then append a path, merge in headers
 * and set the body.
 */
package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyRequest {

	private Class<? extends NXToyResult> resultClass;
	private Map<String, String> messageHeader = new HashMap<>();
	private NXToyRequestMethod method = NXToyRequestMethod.GET;
	/**
	 * Starts as an empty array, so a request whose body is never set carries zero bytes rather
	 * than null.
	 */
	private byte[] messageBody = "".getBytes();
	private String httpURL = "";

	/**
	 * Plain string concatenation with no slash handling, so the path needs its own leading slash;
	 * it must be called after setHttpURLWithoutPath, which would overwrite it.
	 */
	public void addPathToHttpURL(String path) {
		this.httpURL = this.httpURL + path;
	}

	public String getHttpURL() {
		return httpURL;
	}

	public byte[] getMessageBody() {
		return messageBody;
	}

	/**
	 * Returns the internal map itself, so changes made by the caller affect the request.
	 */
	public Map<String, String> getMessageHeader() {
		return messageHeader;
	}

	public NXToyRequestMethod getMethod() {
		return method;
	}

	public Class<? extends NXToyResult> getResultClass() {
		return resultClass;
	}

	/**
	 * Merges rather than replaces: a key already present is overwritten, and all others are kept.
	 */
	public void putMessageHeader(@NonNull Map<String, String> messageHeader) {
		this.messageHeader.putAll(messageHeader);
	}

	public void setHttpURLWithoutPath(String httpURL) {
		this.httpURL = httpURL;
	}

	public void setMessageBody(byte[] messageBody) {
		this.messageBody = messageBody;
	}

	public void setMethod(NXToyRequestMethod method) {
		this.method = method;
	}

	public void setResultClass(Class<? extends NXToyResult> resultClass) {
		this.resultClass = resultClass;
	}
}
