/*
 * Declares no fields, methods or constructors; the class body is empty.
 */
package com.zenberen.calldetailer;

public class CallDetailerConstants {

}
