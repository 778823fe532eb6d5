/*
 * Checked exception that carries only a message about the authorization token.
 */
package com.galrivo.android.common.utils;

public class AuthorizationException extends Exception {

    public AuthorizationException(String message) {
        super(message);
    }
}
