/*
 * Constant analytics event of type auto, not click, named success in the authorization screen's
 * default block, valued signin.
 */
package com.eltedor.domashniy.feature.analytics_events

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class AuthorizationSuccessSignInClickEvent: BaseAppMetricaEvent() {

	override val screen: String
		get() = "authorization"

	override val name: String
		get() = "success"

	override val block: String
		get() = "default"

	override val eventType: String
		get() = "auto"

	override val eventValue: String
		get() = "signin"
}
