/*
 * Maps presentation ViewEvent objects into the request models that sendEvents posts, carrying
 * either one event or a whole list per request. Each item copies the ids and times unchanged and
 * formats createdAt through TimeUtils.
 */
@file:JvmName("ViewEventRequestKt")

package ru.lorveren.beholder.data.network.models

import ru.lorveren.beholder.presentation.models.ViewEvent
import ru.lorveren.beholder.utils.TimeUtils

fun ViewEvent.toSingleBeholderEvent(overwriteString: String): ViewEventRequest {
    val items = listOf(toViewEventItemRequest())

    return ViewEventRequest(items, overwriteString)
}

fun List<ViewEvent>.toViewEventRequest(overwriteString: String): ViewEventRequest {
    // An empty list yields a request with empty items, and nothing here stops it from being sent.
    val items = map { it.toViewEventItemRequest() }

    return ViewEventRequest(items, overwriteString)
}

fun ViewEvent.toViewEventItemRequest(): ViewEventItemRequest =
    ViewEventItemRequest(
        TimeUtils.convertCurrentTime(createdAt),
        trackId,
        projectId,
        stopTime,
        totalTime
    )
