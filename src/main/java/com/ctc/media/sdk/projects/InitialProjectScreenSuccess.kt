/*
 * Passes the success callback unchanged to initialProjectScreen.
 */
package com.ctc.media.sdk.projects

fun ProjectViewModel.initialProjectScreenSuccess(successInit: suspend () -> Unit) =
    initialProjectScreen(successInit)
