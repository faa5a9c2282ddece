/*
 * Declares an empty class with no fields or methods.
 */
package com.eltedor.domashniy.utils;

public class AdDeserializer {}
