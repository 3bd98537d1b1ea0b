/*
 * Static string helpers that tolerate null: emptiness checks treat null as empty, and parseInt
 * falls back to a default instead of throwing.
 */
package net.ot24.util;

import android.telephony.PhoneNumberUtils;

public final class Strings {
    Strings() { }

    public static final String EMPTY = "";
    public static final String NULL = null;

    public static boolean isEmpty(String line) {
        return line == null || line.length() == 0;
    }

    public static boolean notEmpty(String line) {
        return !Strings.isEmpty(line);
    }

    /**
     * Null equals only null; an empty string and null compare unequal, since no clause matches
     * ("", null).
     */
    public static boolean equals(String str1, String str2) {
        return (str1 != NULL && str1.equals(str2))
        || (str1 == NULL && str2 == NULL)
        || (EMPTY.equals(str1) && EMPTY.equals(str2));
    }

    public static boolean notEquals(String str1, String str2) {
        return !Strings.equals(str1, str2);
    }

    /**
     * Null or empty input returns false; otherwise the result is true only if every character
     * passes PhoneNumberUtils.isISODigit.
     */
    public static boolean isISODigits(String n) {
        boolean result = false;
        if (!Strings.isEmpty(n)) {
            for (int i = 0; i < n.length(); i++) {
                if (!PhoneNumberUtils.isISODigit(n.charAt(i))) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Any parse failure, e.g. "12a", prints the stack trace and returns defValue unchanged.
     */
    public static int parseInt(String str, int defValue) {
        if (!Strings.isEmpty(str)) {
            try {
                defValue = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    public static int length(String str) {
        return Strings.isEmpty(str) ? 0 : str.length();
    }
}
