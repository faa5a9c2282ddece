/*
 * Koin module that registers four mapper classes for dependency injection through their
 * constructor references.
 */
package com.eltedor.domashniy.di.mappers

import com.eltedor.domashniy.data.mappers.project.HighlightTrackMapper
import com.eltedor.domashniy.data.mappers.project.ProjectSeriesMapper
import com.eltedor.domashniy.data.mappers.search.SearchQuickActionMapper
import com.eltedor.domashniy.data.mappers.widgets.WidgetsMapper
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

val mappersModule = module {
    // factoryOf builds a new instance on every request and resolves its constructor arguments from
    // the Koin graph.
    factoryOf(::ProjectSeriesMapper)
    factoryOf(::HighlightTrackMapper)
    factoryOf(::WidgetsMapper)
    factoryOf(::SearchQuickActionMapper)
}
