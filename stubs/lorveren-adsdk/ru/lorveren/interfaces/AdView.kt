// Stand-in for the ad SDK's AdView (the SDK is not served): the ad playback reported to listeners.
package ru.lorveren.interfaces

interface AdView
