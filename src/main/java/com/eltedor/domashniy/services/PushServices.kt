/*
 * Contract for starting push services and the Mindbox SDK as two separate steps.
 */
package com.eltedor.domashniy.services

interface PushServices {
    fun initPushServices()
    fun initMindbox()
}
