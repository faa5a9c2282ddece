/*
 * Contract for converting a transport model of type Dto into a Ui model.
 */
package com.eltedor.domashniy.data.dto

interface BaseMapper<Dto, Ui> {

    fun map(model: Dto): Ui
}
