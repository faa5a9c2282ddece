/*
 * Holds constants for the marketing integration: connection settings, the operation names sent for
 * each tracked action, a content id and success value, the payload keys that identify a customer,
 * and the notification channel's id and name.
 */
package com.eltedor.domashniy_analytics

object MindboxConfig {
    const val ENDPOINT = "YOUR_MINDBOX_ENDPOINT_ID"
    const val DOMAIN = "api.mindbox.ru"
    const val RUSTORE_PROJECT_ID = "YOUR_RUSTORE_PROJECT_ID"
    const val PUSH_ACTIVITIES_URL = "https://mindbox.ru/"

    const val OPERATION_AUTHORIZATION = "AuthorizationDomashniy"
    const val OPERATION_OPEN_APP = "OpenAppDomashniy"
    const val OPERATION_CONTENT_VIEW = "ContentViewDomashniy"
    const val OPERATION_CONTENT_PAGE_VIEW = "ContentPageViewDomashniy"

    const val LIVE_CONTENT_ID = "Live"
    const val SUCCESS_EVENT_VALUE = "1"

    const val IDS_KEY = "ids"
    const val DOMASHNIY_ID_KEY = "domashniyId"
    const val EMAIL_KEY = "email"
    const val CUSTOMER_KEY = "customer"

    const val CHANNEL_ID = "mindbox_channel"
    const val CHANNEL_NAME = "Уведомления"
}
