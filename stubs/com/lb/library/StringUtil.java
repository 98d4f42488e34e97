// Stand-in for the maker's utility library (not served by any registry): string checks.
package com.lb.library;

/** String checks. */
public final class StringUtil {

    private StringUtil() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
