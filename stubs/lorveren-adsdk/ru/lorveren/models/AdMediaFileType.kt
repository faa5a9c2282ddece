// Stand-in for the ad SDK's ru.lorveren.models.AdMediaFileType (the SDK is not served).
package ru.lorveren.models

enum class AdMediaFileType { MRAID, VIDEO, VPAID }
