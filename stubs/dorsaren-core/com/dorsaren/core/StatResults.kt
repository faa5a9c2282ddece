// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core

/** The script's answer to a statistics-details request, as the JSON it sent. */
class StatDetails(val json: String)

/** The script's answer to a statistics-totals request, as the JSON it sent. */
class StatTotalResult(val json: String)
