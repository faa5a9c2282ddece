/*
 * Copies each field of a presentation ViewEvent to a ViewEventDto and back, so both types must
 * keep the same seven fields.
 */
package ru.lorveren.beholder.data.local.database.dto

import ru.lorveren.beholder.presentation.models.ViewEvent

/**
 * Named arguments keep the mapping right even though trackType is listed out of constructor order.
 */
fun ViewEvent.toDtoModel(): ViewEventDto {
    return ViewEventDto(
        trackId = trackId,
        createdAt = createdAt,
        trackType = trackType,
        projectId = projectId,
        stopTime = stopTime,
        totalTime = totalTime,
        isHide = isHide
    )
}

fun ViewEventDto.fromDtoModel(): ViewEvent {
    return ViewEvent(
        trackId = trackId,
        createdAt = createdAt,
        trackType = trackType,
        projectId = projectId,
        stopTime = stopTime,
        totalTime = totalTime,
        isHide = isHide
    )
}
