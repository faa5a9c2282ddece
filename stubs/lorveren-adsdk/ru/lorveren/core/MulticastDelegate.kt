// Stand-in for the ad SDK's ru.lorveren.core.MulticastDelegate (the SDK is not served by any
// registry): holds the listeners that the SDK tells of player events.
package ru.lorveren.core

class MulticastDelegate<T>
