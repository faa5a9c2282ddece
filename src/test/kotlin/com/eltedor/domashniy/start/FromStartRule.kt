package com.eltedor.domashniy.start

import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.koin.core.context.stopKoin
import standin.server.StandInServer
import standin.server.StandInServerRule

/**
 * What a test that runs a job from the start has around it: a fresh stand-in server, Compose's UI dispatcher woken
 * anew, and when the test ends, the end of the app's process (its activities, then Koin): a composition left
 * running keeps asking for frames in the next test.
 */
class FromStartRule : TestRule {
    private val standIn = StandInServerRule()

    val server: StandInServer get() = standIn.server

    override fun apply(base: Statement, description: Description): Statement =
        RuleChain.outerRule(standIn).around(testing.ComposeDispatchRule()).around(object : ExternalResource() {
            override fun after() {
                AppStart.endProcess()
                stopKoin()
            }
        }).apply(base, description)
}
