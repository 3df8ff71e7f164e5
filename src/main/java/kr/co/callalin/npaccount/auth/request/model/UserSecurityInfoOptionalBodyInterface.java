/*
 * One method returns a mutable HashMap of string keys to any values, and each implementer chooses
 * the keys.
 */
package kr.co.callalin.npaccount.auth.request.model;

import java.util.HashMap;

/**
 * Gives the body of a get-user-security-info request; each kind of account builds its own.
 */
public interface UserSecurityInfoOptionalBodyInterface {
    HashMap<String, Object> getUserSecurityInfoBody();
}
