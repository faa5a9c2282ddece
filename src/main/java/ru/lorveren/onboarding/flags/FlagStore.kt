package ru.lorveren.onboarding.flags

/**
 * Хранилище флагов онбординга.
 */
interface FlagStore {
    fun setFlag(flag: String, scope: FlagScope)

    /**
     * Removes the flag from every scope.
     */
    fun clearFlag(flag: String)

    fun getFlag(flag: String): Boolean

    /**
     * Flags of both scopes, each once.
     */
    fun getActiveFlags(): List<String>
}
