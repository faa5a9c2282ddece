package com.ctc.media.sdk.projects.feature

import org.kodein.di.bindings.UnboundedScope

/**
 * The scope of the project feature's bindings.
 */
object ProjectFeatureScope : UnboundedScope()
