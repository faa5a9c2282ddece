/*
 * Callback with one method; SearchFragment calls done() on its host after switching back to
 * recommendations.
 */
package com.eltedor.domashniy.fragments;

public interface ResultCallback {

    void done();
}
