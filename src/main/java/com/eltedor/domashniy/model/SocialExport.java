package com.eltedor.domashniy.model;

/**
 * The "social_export" object of a track. Gson fills it from the API answer; no screen reads its
 * fields yet.
 */
public class SocialExport {
}
