/*
 * Returns the fragment it was built with each time it is invoked.
 */
package ru.welsavia.channelone.tv1player.player

import androidx.fragment.app.Fragment

class ThisFragmentProducer(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
