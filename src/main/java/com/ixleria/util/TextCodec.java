/*
 * Provides two text transforms. One strips the outer characters and shifts each remaining byte by
 * range rules; the other Base64-encodes text and reverses the result.
 */
package com.ixleria.util;

import android.util.Base64;

public class TextCodec {

    public static String decodeShifted(String text) {
        // The text must have at least two characters, otherwise substring throws. Both ends are
        // dropped before shifting.
        String sub = text.substring(1, text.length() - 1);
        byte[] bytes = sub.getBytes();
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            int value = bytes[i];
            // Bytes below 65 go up by 1 and bytes above 122 go down by 1; -128 and 127 stay as
            // they are. For example, '0' (48) becomes '1'.
            if ((value < 65) || (value > 122)) {
                if (value < 65 && value != -128) {
                    bytes[i] = (byte) (value + 1);
                } else if (value > 122 && value != 127) {
                	bytes[i] = (byte) (value - 1);
                }
            } else {
                // Letters-range bytes drop by 5 at index 0 and by 1 elsewhere, and any result of
                // 64 or less wraps by adding 58. For example, 'B' (66) at index 0 becomes 61, then
                // 119 ('w'); 'A' at a later index becomes 64, then 122 ('z').
                if (i == 0 || i == length)
                    value = bytes[i] - 5;
                else
                	value = bytes[i] - 1;
                if (value > 64) {
                	bytes[i] = (byte) value;
                } else {
                	bytes[i] = (byte) (value + 58);
                }
            }
        }
        return new String(bytes);
    }

    public static String encodeBase64Reversed(String plainText) {
        byte[] cd = plainText.getBytes();
        // NO_WRAP keeps the output on one line, so reversing it doesn't move line breaks into the
        // text.
        String s = Base64.encodeToString(cd, Base64.NO_WRAP);
        return  new StringBuilder(s).reverse().toString();
    }

}
