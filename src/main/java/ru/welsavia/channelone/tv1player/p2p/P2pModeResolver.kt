package ru.welsavia.channelone.tv1player.p2p

import com.dorsaren.core.PeeringMode

object P2pModeResolver {

    /**
     * Определяет финальный PeeringMode для Teleport SDK.
     *
     * Приоритеты (от высшего к низшему):
     * 1. isFeatureAllowed = false          → OFF (полное выключение P2P)
     * 2. main config mode = OFF            → OFF
     * 3. main config mode = UPLOAD/DOWNLOAD/FULL:
     *    3a. balancerMode == null          → возвращает mainConfigMode как есть
     *    3b. balancerMode задан            → финальный режим выбирается по паре main и балансировщика
     */
    fun resolve(
        isFeatureAllowed: Boolean,
        mainConfigMode: PeeringMode = PeeringMode.FULL,
        balancerMode: PeeringMode?,
    ): PeeringMode {
        // The feature flag overrides both configs.
        if (!isFeatureAllowed) return PeeringMode.OFF
        return when (mainConfigMode) {
            PeeringMode.OFF -> PeeringMode.OFF
            // Upload-only main with a download-only balancer has no common direction, so P2P is
            // switched off.
            PeeringMode.UPLOAD -> when (balancerMode) {
                null -> PeeringMode.UPLOAD
                PeeringMode.DOWNLOAD,
                PeeringMode.OFF -> PeeringMode.OFF
                else -> PeeringMode.UPLOAD
            }
            // Download-only main with an upload-only balancer has no common direction, so P2P is
            // switched off.
            PeeringMode.DOWNLOAD -> when (balancerMode) {
                null -> PeeringMode.DOWNLOAD
                PeeringMode.UPLOAD,
                PeeringMode.OFF -> PeeringMode.OFF
                else -> PeeringMode.DOWNLOAD
            }
            // With FULL main mode the balancer's mode is taken as is.
            PeeringMode.FULL -> when (balancerMode) {
                null -> PeeringMode.FULL
                PeeringMode.OFF -> PeeringMode.OFF
                PeeringMode.UPLOAD -> PeeringMode.UPLOAD
                PeeringMode.DOWNLOAD -> PeeringMode.DOWNLOAD
                else -> PeeringMode.FULL
            }
        }
    }
}
