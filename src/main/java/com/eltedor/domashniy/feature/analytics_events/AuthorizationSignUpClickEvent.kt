/*
 * Constant analytics event for a click named continue in the authorization password block, valued
 * signup; the sign-in variant differs only in value.
 */
package com.eltedor.domashniy.feature.analytics_events

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class AuthorizationSignUpClickEvent: BaseAppMetricaEvent() {

	override val screen: String
		get() = "authorization"

	override val name: String
		get() = "continue"

	override val block: String
		get() = "password"

	override val eventType: String
		get() = "click"

	override val eventValue: String
		get() = "signup"
}
