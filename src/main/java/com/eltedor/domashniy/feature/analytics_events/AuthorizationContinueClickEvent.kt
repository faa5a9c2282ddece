/*
 * Constant analytics event for a click named button in the authorization screen's email block,
 * with eventValue not overridden.
 */
package com.eltedor.domashniy.feature.analytics_events

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class AuthorizationContinueClickEvent: BaseAppMetricaEvent() {

	override val screen: String
		get() = "authorization"

	override val name: String
		get() = "button"

	override val block: String
		get() = "email"

	override val eventType: String
		get() = "click"
}
