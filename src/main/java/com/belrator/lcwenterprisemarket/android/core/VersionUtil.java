/*
 * A stateless helper that orders dotted version strings, used where an installed version is
 * weighed against a server one.
 */
package com.belrator.lcwenterprisemarket.android.core;

public class VersionUtil {

    /**
     * Compares two version codes part by part as numbers, so 1.10 is above 1.9 and a missing part
     * counts as 0. The result is negative, zero or positive as first is lower, equal or higher.
     */
    public static int versionCompare(String first, String second) {
        // The dot is escaped because split takes a regex; trailing empty parts are dropped, so
        // "1.2." splits like "1.2".
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            // A part that is not a plain integer, such as an empty string, throws
            // NumberFormatException.
            int firstPart = i < firstParts.length ? Integer.parseInt(firstParts[i]) : 0;
            int secondPart = i < secondParts.length ? Integer.parseInt(secondParts[i]) : 0;
            if (firstPart != secondPart) {
                return Integer.compare(firstPart, secondPart);
            }
        }
        return 0;
    }
}
