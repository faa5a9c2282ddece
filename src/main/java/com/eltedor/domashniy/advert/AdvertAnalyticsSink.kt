/*
 * Forwards selected ad telemetry events to AppMetrica, and failure events to Sentry as well.
 * receive matches on the event name. Tracked impressions and loaded documents go to AppMetrica
 * only. Missed impressions and failed document requests go to both, and any other name is ignored.
 * Both senders reduce each attribute to its rawValue and drop nulls before reporting.
 */
package com.eltedor.domashniy.advert

import io.appmetrica.analytics.AppMetrica
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.protocol.Message
import ru.lorveren.telemetry.TelemetryEvent
import ru.lorveren.telemetry.TelemetrySink
import ru.lorveren.telemetry.TelemetryValue

class AdvertAnalyticsSink : TelemetrySink {
    override suspend fun receive(event: TelemetryEvent) {
        @Suppress("MoveVariableDeclarationIntoWhen")
        val eventName = event.name
        when (eventName) {
            "impression_tracked" -> {
                sendAppMetricaEvent(eventName, event.attributes)
            }
            "impression_missed" -> {
                sendAppMetricaEvent(eventName, event.attributes)
                sendSentryEvent(eventName, event.attributes)
            }
            "document_request_failed" -> {
                sendAppMetricaEvent(eventName, event.attributes)
                sendSentryEvent(eventName, event.attributes)
            }
            "document_loaded" -> {
                sendAppMetricaEvent(eventName, event.attributes)
            }
        }
    }

    private fun sendSentryEvent(eventName: String, attributes: Map<String, TelemetryValue>) {
        // Null raw values are removed first, so the cast to Map<String, Any> matches what the map
        // holds before setExtra takes each value.
        val extras = attributes
            .mapValues { (_, value) -> value.rawValue }
            .filterValues { it != null } as Map<String, Any>

        val sentryEvent = SentryEvent().apply {
            // The event name becomes the Sentry message text, and each remaining attribute becomes
            // one extra.
            message = Message().also { msg ->
                msg.message = eventName
            }
            extras.forEach { (key, value) ->
                setExtra(key, value)
            }
        }

        Sentry.captureEvent(sentryEvent)
    }

    private fun sendAppMetricaEvent(eventName: String, attributes: Map<String, TelemetryValue>) {
        val eventAttributes = attributes.mapValues { (_, value) ->
            value.rawValue
        }.filterValues { it != null } as Map<String, Any>
        AppMetrica.reportEvent(eventName, eventAttributes)
    }
}
