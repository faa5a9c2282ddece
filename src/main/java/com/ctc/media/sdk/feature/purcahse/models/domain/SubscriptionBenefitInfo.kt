package com.ctc.media.sdk.feature.purcahse.models.domain

/**
 * What a subscription gives, as the benefits screen lists it.
 */
data class SubscriptionBenefitInfo(
    val title: String,
    val benefits: List<String>,
)
