/*
 * Enumerates four force-update states: FORCE, OPTIONAL, NONE, ERROR.
 */
package com.belrator.lcwenterprisemarket.android.type;

public enum ForceUpdateType {
    FORCE,
    OPTIONAL,
    NONE,
    ERROR
}
