/*
 * Operations a caller uses to drive the search screen: run a query, return to recommendations, and
 * flag a pending search as cancelled.
 */
package com.eltedor.domashniy.fragments;

public interface SearchInterface {

    void searchProjects(String text);

    void showRecommendations();

    void setCancelled(boolean state);
}
