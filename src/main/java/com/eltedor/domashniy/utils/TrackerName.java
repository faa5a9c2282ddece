/*
 * Lists three tracker kinds: app, global and ecommerce.
 */
package com.eltedor.domashniy.utils;

public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}
