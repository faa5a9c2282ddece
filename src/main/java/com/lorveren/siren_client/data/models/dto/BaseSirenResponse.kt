/*
 * Empty marker interface, with no members, for response types to implement.
 */
package com.lorveren.siren_client.data.models.dto

public interface BaseSirenResponse
