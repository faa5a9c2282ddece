// Stand-in for the Mindbox SDK (cloud.mindbox:mobile-sdk), which the registry does not serve.
package cloud.mindbox.mobile_sdk.models.operation

/**
 * Named ids of a customer or a product, e.g. Ids("domashniyId" to "42").
 */
data class Ids(val ids: Map<String, String?>) {
    constructor(vararg pairs: Pair<String, String?>) : this(pairs.toMap())
}
