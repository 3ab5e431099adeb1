/*
 * Declares one permission name constant, grouped under a nested permission class.
 */
package com.belrator.lcwenterprisemarket.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.belrator.lcwenterprisemarket.android.permission.C2D_MESSAGE";
    }
}
