/*
 * One page of projects with a lastPage flag; the list starts empty rather than null.
 */
package com.eltedor.domashniy.model;

import java.util.ArrayList;
import java.util.List;

public class NewProjects {

    public boolean lastPage;

    public List<Project> projects = new ArrayList<Project>();

}
