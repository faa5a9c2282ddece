// Stand-in for the ad SDK's telemetry (the SDK is not served): the hub hands events to the
// configured sinks; the stand-in viewer sends none.
package ru.lorveren.telemetry

class TelemetryValue(val rawValue: Any?)

class TelemetryEvent(val name: String, val attributes: Map<String, TelemetryValue> = emptyMap())

interface TelemetrySink {
    suspend fun receive(event: TelemetryEvent)
}

class TelemetryConfiguration(val sinks: List<TelemetrySink>)

class TelemetryHub(val configuration: TelemetryConfiguration)
