/*
 * Wraps the Class object of an activity type.
 */
package com.eltedor.domashniy.models

class GetPlayerActivityClass<T>(val classActivity: Class<T>)
