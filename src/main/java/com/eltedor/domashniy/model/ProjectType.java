/*
 * Plain holder for a title, position and type string.
 */
package com.eltedor.domashniy.model;

public class ProjectType {
    public String title;
    public int pos;
    public String type;
}
