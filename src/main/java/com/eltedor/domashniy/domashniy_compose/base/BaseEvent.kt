/*
 * Empty marker interface that declares no members for implementers to provide.
 */
package com.eltedor.domashniy.domashniy_compose.base

interface BaseEvent
