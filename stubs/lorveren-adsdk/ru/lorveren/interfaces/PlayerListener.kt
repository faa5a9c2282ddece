// Stand-in for the ad SDK's ru.lorveren.interfaces.PlayerListener (the SDK is not served).
package ru.lorveren.interfaces

interface PlayerListener
