/*
 * Marker interface bounding the item type that DataDto's playlist holds.
 */
package com.lorveren.siren_client.data.models.dto

public interface BasePlayListItemDto
