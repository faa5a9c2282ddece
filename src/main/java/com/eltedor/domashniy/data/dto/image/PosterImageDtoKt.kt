/*
 * Converts a poster DTO to PosterImageUi, turning a null type into UNDEFINED and a null URL into
 * "".
 */
@file:JvmName("PosterImageDtoKt")

package com.eltedor.domashniy.data.dto.image

import com.eltedor.domashniy.data.common.PosterImageUi

val PosterImageDto.toPosterImageUi: PosterImageUi
    get() = PosterImageUi(type ?: ImageType.UNDEFINED, imageUrl ?: "")
