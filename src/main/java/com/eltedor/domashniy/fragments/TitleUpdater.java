/*
 * Declares one method, updateTitle, which receives a title string together with an object id and
 * an author id.
 */
package com.eltedor.domashniy.fragments;

public interface TitleUpdater {

    void updateTitle(String title, int objectId, int authorId);
}
