/*
 * Single callback through which an SDK operation hands back its result.
 */
package kr.co.callalin.toy.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The SDK's callback to the game: every job ends with one result.
 */
public interface NPListener {
    void onResult(NXToyResult result);
}
