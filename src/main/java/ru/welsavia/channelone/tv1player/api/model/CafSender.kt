/*
 * Immutable model that Gson maps from JSON, binding snake_case keys through @SerializedName to a
 * receiver id, a receiver namespace and a nested commands.start object.
 */
package ru.welsavia.channelone.tv1player.api.model

import com.google.gson.annotations.SerializedName

class CafSender(
    @SerializedName("receiver_id") val receiverId: String,
    @SerializedName("receiver_namespace") val receiverNamespace: String,
    @SerializedName("commands") val commands: Commands
) {

    class Commands(
        @SerializedName("start") val start: Start
    ) {

        /**
         * Holds the start command's action, receiver config URL and uid, all stored as plain
         * strings.
         */
        class Start(
            @SerializedName("action") val action: String,
            @SerializedName("receiver_config_url") val receiverConfigUrl: String,
            @SerializedName("uid") val uid: String
        )
    }
}
