/*
 * Small string checks used for form input.
 */
package com.pelsalio.jsw_libs.util;

import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean isMobileNO(String mobile) {
        // The whole string must match. "12345678901" passes, while a 10-digit or 12-digit string
        // fails.
        return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
    }
}
