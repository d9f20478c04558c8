/*
 * Stand-in for the Facebook SDK's dialog error, which the app only names in listener signatures.
 * The real SDK can't be had here (see README).
 */
package com.facebook.android;

public class DialogError extends Throwable {
}
