@file:JvmName("WidgetEntityKt")

package com.eltedor.domashniy.domain.models.widgets

import com.eltedor.domashniy.data.dto.widgets.NewVideosGroupMetaDto
import java.security.MessageDigest

/**
 * The id depends only on the set of ids, so the same ids in any order or with repeats give the
 * same group id.
 */
internal fun NewVideosGroupMetaDto.mapToUiModel(): NewVideosGroupMeta =
    NewVideosGroupMeta(
        id = generateIdentifier(ids),
        count = count,
        title = title,
        caption = caption,
    )

// SHA-256 hex of the distinct ids, sorted, so the result does not depend on their order
private fun generateIdentifier(strings: List<String>): String =
    MessageDigest
        .getInstance("SHA-256")
        .digest(
            strings
                .toSet()
                .sorted()
                .joinToString("|")
                .toByteArray(),
        ).joinToString(separator = "") { "%02x".format(it) }
