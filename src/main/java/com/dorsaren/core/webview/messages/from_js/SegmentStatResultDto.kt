package com.dorsaren.core.webview.messages.from_js

import com.squareup.moshi.JsonClass

/** A segment's delivery statistics as the script sends them. */
@JsonClass(generateAdapter = true)
data class SegmentStatResultDto(
    val skippedPdnSize: Long?,
    val flags: Long,
    val active: Boolean,
    val haves: Int,
    val swarmSize: Int,
    val swarmSizeTotal: Int,
    val segmentId: String,
    val sourceId: String,
    val targetId: String = "",
    val waitTimeout: Long,
    val downloadTimeout: Long,
    val size: Long,
    val connected: Boolean,
    val mode: Int,
)
