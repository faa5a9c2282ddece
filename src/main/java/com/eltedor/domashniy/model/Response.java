/*
 * Carries one error field, null when no error was set.
 */
package com.eltedor.domashniy.model;

public class Response {
    public Error error;
}
