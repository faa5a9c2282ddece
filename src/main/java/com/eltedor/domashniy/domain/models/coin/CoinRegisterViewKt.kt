/*
 * Maps the data-layer coin registration DTO to the domain model, copying status and message
 * unchanged.
 */
@file:JvmName("CoinRegisterViewKt")

package com.eltedor.domashniy.domain.models.coin

import com.eltedor.domashniy.data.dto.coin.CoinRegisterViewDto

fun CoinRegisterViewDto.mapToUiModel(): CoinRegisterView {
    return CoinRegisterView(
        status = status,
        message = message
    )
}
