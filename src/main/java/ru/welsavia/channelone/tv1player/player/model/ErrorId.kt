package ru.welsavia.channelone.tv1player.player.model

/**
 * Error codes the SDK reports to the host and the tracker. [errorId] is the code shown to the
 * user.
 */
enum class ErrorId(val errorId: String) {
    /** Remote config: data error. */
    API0DE("API0DE"),
    /** Remote config: incorrect URL. */
    API0IU("API0IU"),
    /** Remote config: network error. */
    API0NW("API0NW"),
    /** Streams API: empty answer. */
    API1EM("API1EM"),
    /** Secondary API: parse error. */
    API2PE("API2PE"),
    /** Secondary API: request error. */
    API2RE("API2RE"),
    /** Live stream error. */
    LS("LS"),
    ERROR_MAIN_PLAYER("ERROR_MAIN_PLAYER"),
    NETWORK_AVAILABILITY_ERROR("NETWORK_AVAILABILITY_ERROR"),
    CHECK_FEATURE_REJECT_FROM_FEATURE_CONTROLLER("CHECK_FEATURE_REJECT_FROM_FEATURE_CONTROLLER"),
    CHECK_FEATURE_REJECT_FROM_WHITELIST_CONTROLLER("CHECK_FEATURE_REJECT_FROM_WHITELIST_CONTROLLER"),
}
