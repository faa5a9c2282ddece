package com.eltedor.domashniy

import dev.icerock.moko.resources.StringResource

/**
 * The app's moko-resources class, which the moko Gradle plugin generates from the shared strings;
 * written here with the one string the project screen reads (its text is an Android string).
 */
object MR {
    object strings {
        val project_screen__show_all_series_button_text = StringResource(R.string.project_screen__show_all_series_button_text)
    }
}
