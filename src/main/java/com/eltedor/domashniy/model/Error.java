/*
 * Holds an error message and a boxed code, which stays null when absent.
 */
package com.eltedor.domashniy.model;

public class Error {

    public String message;

    public Integer code;

}
