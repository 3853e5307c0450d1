/*
 * Passes a string through StringDecoder.decode, which returns it unchanged.
 */
package com.tornerel.ads;

public class Strings {
    public static String get(String value) {
        return StringDecoder.decode(value);
    }
}
