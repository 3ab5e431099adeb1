/*
 * Checks versionCompare on numeric, prefix and trailing-zero cases.
 */
package com.belrator.lcwenterprisemarket.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionUtilTest {

    @Test
    public void versionCodesCompareAsNumbersPartByPart() {
        assertTrue(VersionUtil.versionCompare("1.10", "1.9") > 0);
        assertTrue(VersionUtil.versionCompare("1.2", "1.3") < 0);
        assertTrue(VersionUtil.versionCompare("1.2", "1.2.1") < 0);
        // The first parts already differ, 2 against 1, so the remaining parts of the longer
        // version are never read.
        assertTrue(VersionUtil.versionCompare("2", "1.9.9") > 0);
        assertEquals(0, VersionUtil.versionCompare("1.2", "1.2.0"));
    }
}
