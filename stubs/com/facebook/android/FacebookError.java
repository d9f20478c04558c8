/*
 * Stand-in for the Facebook SDK's error type, which the app only names in listener signatures.
 * The real SDK can't be had here (see README).
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
