/*
 * Maps serialized media format labels, each an aspect ratio plus device class, to enum constants.
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class WidgetMediaType {
    /**
     * Has no SerialName, so its serialized form is the constant's own name.
     */
    UNKNOWN,

    @SerialName("2:1_web")
    WEB_2_1,

    @SerialName("16:9_web")
    WEB_16_9,

    @SerialName("2:1_tablet")
    TABLET_2_1,

    @SerialName("49:8_tablet")
    TABLET_49_8,

    @SerialName("4:5_phone")
    PHONE_4_5,

    @SerialName("34:13_phone")
    PHONE_34_13,
}
