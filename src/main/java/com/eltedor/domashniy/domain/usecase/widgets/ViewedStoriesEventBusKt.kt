/*
 * Decides whether a recorded event covers a view: both given values must not exceed the event's.
 */
@file:JvmName("ViewedStoriesEventBusKt")

package com.eltedor.domashniy.domain.usecase.widgets

fun ViewedStoryEvent.covers(updatedAt: Long, amount: Int): Boolean {
    return updatedAt <= this.updatedAt && amount <= this.amount
}
