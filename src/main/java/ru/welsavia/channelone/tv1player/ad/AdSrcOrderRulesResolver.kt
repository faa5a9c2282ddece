/*
 * Picks the ad source order by testing each rule against the current API mustache values and
 * returning the srcOrder of the first matching rule, in list order.
 */
package ru.welsavia.channelone.tv1player.ad

import ru.welsavia.channelone.tv1player.api.entries.AdSrcOrderRule
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver

/**
 * Класс для определения списка рекламных источников.
 */
class AdSrcOrderRulesResolver(private val apiMustacheResolver: ApiMustacheResolver) {

    /**
     * Возвращает список источников рекламы первого подходящего правила.
     * Если adSrcOrderRules пуст или null либо ни одно правило не подошло, возвращается defaultSrcOrder.
     */
    fun resolve(
        defaultSrcOrder: List<String>,
        adSrcOrderRules: List<AdSrcOrderRule>?
    ): List<String> {
        if (adSrcOrderRules.isNullOrEmpty()) {
            return defaultSrcOrder
        }

        var resolvedOrderRule: AdSrcOrderRule? = null
        val mustaches = apiMustacheResolver.initAllMustaches()

        for (adSrcOrderRule in adSrcOrderRules) {
            // A rule without conditions is skipped rather than treated as matching.
            val rules = adSrcOrderRule.orderRules ?: emptyList()
            if (rules.isEmpty()) {
                continue
            }
            // Conditions are OR-ed across maps and AND-ed within a map; an empty or null map
            // matches anything, a null key or value fails, e.g. {region: MSK} matches when
            // mustaches[region] is "msk".
            val isOneRuleMatch = rules.any { ruleMap ->
                if (ruleMap.isNullOrEmpty()) {
                    true
                } else {
                    ruleMap.all { (key, value) ->
                        key != null && value != null && mustaches[key].equals(value, true)
                    }
                }
            }

            if (isOneRuleMatch) {
                resolvedOrderRule = adSrcOrderRule
                break
            }
        }

        // Null entries are dropped from the chosen order; a matching rule with a null srcOrder
        // falls back to the default.
        return resolvedOrderRule?.srcOrder?.filterNotNull() ?: defaultSrcOrder
    }
}
