/*
 * Stands in for the network on test hosts: every requestGET returns the same canned JSON, whatever
 * URL is passed.
 */
package com.lorveren.turms_client.network.requestHandler

import android.net.Uri

internal object DummyRequestHandler : CommonRequestHandler {


    /**
     * Narrows the interface's nullable result to String, so Network.get always has a body to parse
     * on this path.
     */
    override fun requestGET(url: Uri): String {
        return TEST_JSON_STRING
    }


    private const val TEST_JSON_STRING_WITH_NULLABLE =
        "{" +
                "\"dorrara_counter_watching\":{" +
                "\"configuration\":{" +
                "\"cid\":\"1234\"," +
                "\"hid\":\"\$\$\$userIdHash\$\$\$\"," +
                "\"uid\":\"string\"," +
                "\"uidc\":0" +
                "}," +
                "\"event\":{" +
                "\"type\":2," +
                "\"idc\":0," +
                "\"idlc\":\"\$\$\$trackMorpheusId\$\$\$\"," +
                "\"fts\":\"\$\$\$eventTimestamp\$\$\$\"," +
                "\"ver\":0" +
                "}" +
                "}" +
                "}"

    /**
     * Holds the full shape that TurmsResponse decodes: a dorrara_counter_watching object with
     * configuration fields cid, tms, hid, uid and uidc, and event fields type, idc, idlc, fts,
     * view and ver. The values wrapped in $$$ are returned as they are, with nothing substituted.
     */
    private const val TEST_JSON_STRING =
        "{" +
                "\"dorrara_counter_watching\":{" +
                "\"configuration\":{" +
                "\"cid\":\"1234\"," +
                "\"tms\":\"523634\"," +
                "\"hid\":\"\$\$\$userIdHash\$\$\$\"," +
                "\"uid\":\"string\"," +
                "\"uidc\":0" +
                "}," +
                "\"event\":{" +
                "\"type\":2," +
                "\"idc\":0," +
                "\"idlc\":\"\$\$\$trackMorpheusId\$\$\$\"," +
                "\"fts\":\"\$\$\$eventTimestamp\$\$\$\"," +
                "\"view\":\"\$\$\$eventType\$\$\$\"," +
                "\"ver\":0" +
                "}" +
                "}" +
                "}"

}
