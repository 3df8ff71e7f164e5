/*
 * Immutable pair of an npsn and an optional npToken, built either from explicit values or read
 * once from an NXToySession; since both fields are final, a new token requires a new instance.
 */
package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.session.NXToySession;

public class NXPAuthRequestCredential {

	private final long npsn;
	@Nullable
	private final String npToken;

	public NXPAuthRequestCredential(long npsn, @Nullable String npToken) {
		this.npsn = npsn;
		this.npToken = npToken;
	}

	@Nullable
	public String getNpToken() {
		return npToken;
	}

	public long getNpsn() {
		return npsn;
	}

	public NXPAuthRequestCredential(@NonNull NXToySession session) {
		this.npsn = session.getNpsn();
		this.npToken = session.getNptoken();
	}
}
