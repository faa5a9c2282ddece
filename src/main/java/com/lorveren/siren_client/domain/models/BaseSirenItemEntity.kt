package com.lorveren.siren_client.domain.models

import android.os.Parcelable

/**
 * Base of the playlist items: SirenItemEntity for a playable item and SirenErrorPlayListItemEntity
 * for an item the server answered with an error. SirenPlaylistEntity parcels each item with its own
 * class name, so both come back as their own types.
 */
abstract class BaseSirenItemEntity : Parcelable
