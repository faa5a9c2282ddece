/*
 * Mutable data holder for a playback request; isPaid and ageRating have no defaults, and contentId
 * starts as an empty string rather than null.
 */
package com.eltedor.domashniy.player

data class PlayerParams(var streamData: StreamData?,
                        var progress : Long = 0,
                        var continuePosition : Long? = null,
                        var contentId : String? = "",
                        var duration : Long? = null,
                        var isPaid : Boolean,
                        var ageRating : Int,
                        var ageAllowed : Boolean = false)
