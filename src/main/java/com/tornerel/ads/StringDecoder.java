package com.tornerel.ads;

/** Hands back the string it is given. */
public class StringDecoder {
    public static String decode(String value) {
        return value;
    }
}
