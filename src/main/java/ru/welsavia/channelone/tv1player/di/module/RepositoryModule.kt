/*
 * Declares no members, so implementers take on no obligations.
 */
package ru.welsavia.channelone.tv1player.di.module

interface RepositoryModule
