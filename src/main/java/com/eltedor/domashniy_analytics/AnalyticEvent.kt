/*
 * Contract for analytic events: a name plus a map of parameters.
 */
package com.eltedor.domashniy_analytics

interface AnalyticEvent {

    val name: String

    val params: Map<String, Any>
}
