package ru.lorveren.onboarding.flags

/**
 * Session flags live until the process ends; Persistent flags are kept on the device.
 */
enum class FlagScope {
    Session,
    Persistent,
}
