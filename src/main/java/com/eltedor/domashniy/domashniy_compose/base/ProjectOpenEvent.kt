package com.eltedor.domashniy.domashniy_compose.base

/**
 * An event that opens a project: the project's id and its name.
 */
abstract class ProjectOpenEvent(
    open val projectId: String,
    open val projectName: String,
)
