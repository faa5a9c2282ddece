package ru.welsavia.channelone.tv1player.url

/**
 * Ad-request placeholders in square brackets (the VAST macro form). [bracketKey] is the text
 * replaced; UNKNOWN_BRACKET is a pattern matching any bracket left over.
 */
internal enum class Bracket(val bracketKey: String) {
    USER_OS_NAME("[USER_OS_NAME]"),
    USER_OS_VER_MAJOR("[USER_OS_VER_MAJOR]"),
    USER_OS_VER_MINOR("[USER_OS_VER_MINOR]"),
    DEVICE_VENDOR("[DEVICE_VENDOR]"),
    DEVICE_MODEL("[DEVICE_MODEL]"),
    IFA("[IFA]"),
    IFATYPE("[IFATYPE]"),
    PAGEURL("[PAGEURL]"),
    APPBUNDLE("[APPBUNDLE]"),
    SDK_VERSION("[SDK_VERSION]"),
    UNKNOWN_BRACKET("\\[[A-Z_]+?\\]"),
}
