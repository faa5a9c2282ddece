/*
 * Shared constants for date parsing, a default id, a track count and the progress scale; the class
 * cannot be instantiated.
 */
package com.eltedor.domashniy.utils;

public class DefaultValues {

    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final int DEFAULT_ID = -1;

    public static final int TRACKS_PER_TIME = 10;

    public static final int PROGRESS_MAX = 100;

    private DefaultValues(){}
}
