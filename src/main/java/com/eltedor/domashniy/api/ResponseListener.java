/*
 * Callback pair for request results: onSuccess receives data of type T, and onError receives an
 * error message string.
 */
package com.eltedor.domashniy.api;

public interface ResponseListener<T>{

    void onSuccess(T data);

    void onError(String error);
}
