/*
 * Exception with a fixed message, thrown by TurmsClient when host is blank.
 */
package com.lorveren.turms_client.exceptions

class HostIsMissingException : Exception() {
    override val message: String
        get() = "Host URL must not be empty"
}
