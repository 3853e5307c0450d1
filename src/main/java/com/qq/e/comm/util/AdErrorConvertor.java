/*
 * Turns the codes AbstractAD reports into AdError objects with a message.
 */
package com.qq.e.comm.util;

public class AdErrorConvertor {
    public static AdError formatErrorCode(int errorCode) {
        switch (errorCode) {
            case 2001:
                return new AdError(errorCode, "initialization error: the ad instance was not initialized");
            case 4001:
                return new AdError(errorCode, "invalid parameter: the Context is null");
            // Any code other than 2001 or 4001 keeps its number but gets a generic message.
            default:
                return new AdError(errorCode, "unknown error");
        }
    }
}
