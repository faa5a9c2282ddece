/*
 * Draws one lazy-list row from its index by passing the item to ProjectItemView along with the
 * phone flag and the click callback.
 */
package com.eltedor.domashniy.tv_program.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.eltedor.domashniy.tv_program.domain.models.TvProgramProjectEntity
import com.eltedor.domashniy.tv_program.presentation.components.ProjectItemView

class ProjectListItemContent(
    private val items: List<Any?>,
    private val isPhone: Boolean,
    private val projectClick: (TvProgramProjectEntity) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws for any element that is not a TvProgramProjectEntity, including null,
        // and an index outside the list also throws.
        ProjectItemView(items[index] as TvProgramProjectEntity, isPhone, projectClick, Modifier)
    }
}
