/*
 * Carries one viewing record: track, project, creation time, stop and total time, track type and a
 * hide flag.
 */
package ru.lorveren.beholder.presentation.models

data class ViewEvent(
    val trackId: Long,
    val createdAt: Long,
    val projectId: Long,
    val stopTime: Int,
    val totalTime: Int,
    val trackType: String,
    val isHide: Boolean
) {
    /**
     * Replaces the data-class toString with a dashed multi-line block listing every field;
     * trimIndent removes the shared leading indentation.
     */
    override fun toString(): String = """
            ----------------------------------
            data class ViewEvent
            ----------------------------------
            trackId = $trackId
            createdAt = $createdAt
            projectId = $projectId
            stopTime = $stopTime
            totalTime = $totalTime
            trackType = $trackType
            isHide = $isHide
            ----------------------------------
        """.trimIndent()
}
