/*
 * Collects the selected feedback options and free text through a chained Builder, then fixes them
 * into read-only params where each option is reduced to its id as a string.
 */
package ru.welsavia.channelone.tv1player.entities

class FeedbackRequestParams private constructor(
    val idsList: List<String>,
    val text: String,
) {

    class Builder() {

        private var feedbackOption: List<FeedbackOption> = emptyList()
        private var text: String = ""

        fun putFeedbackOptions(feedbackOption: List<FeedbackOption>): Builder {
            this.feedbackOption = feedbackOption
            return this
        }

        fun putCustomText(text: String): Builder {
            this.text = text
            return this
        }

        /**
         * If nothing was put, the result has an empty id list and empty text.
         */
        fun build(): FeedbackRequestParams {
            return FeedbackRequestParams(
                idsList = feedbackOption.map { it.id.toString() }.toList(),
                text = text,
            )
        }

    }

}
