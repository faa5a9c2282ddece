// Stand-in for the Mindbox SDK (cloud.mindbox:mobile-sdk), which the registry does not serve.
package cloud.mindbox.mobile_sdk.pushes

/**
 * A push provider the SDK can take tokens and messages from (Firebase here).
 */
interface MindboxPushService {
    val tag: String
}
