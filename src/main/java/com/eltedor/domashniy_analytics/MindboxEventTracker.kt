/*
 * Contract for reporting authorization, app opens and content or page views by id.
 */
package com.eltedor.domashniy_analytics

interface MindboxEventTracker {
    fun trackAuthorization(customerId: String, email: String)
    fun trackAppOpen(customerId: String)
    fun trackContentView(contentId: String)
    fun trackContentPageView(contentId: String)
}
