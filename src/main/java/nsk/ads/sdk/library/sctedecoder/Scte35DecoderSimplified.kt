/*
 * Turns an SCTE-35 payload string into a SpliceInfoSection by reading its bits in order with a
 * private BitReader. base64Decode picks hex or base64 bytes, decode checks the header and reads
 * the command type, and readSpliceInsert and readSpliceTime walk the splice_insert fields. A field
 * that runs past the last byte throws IllegalArgumentException from the reader.
 */
package nsk.ads.sdk.library.sctedecoder

import java.util.Base64

/**
 * Decodes the SCTE-35 splice_info_section carried by HLS tags. Only the section header and the
 * splice_insert command are read; other commands come back with no [SpliceInfoSection.spliceInsert].
 */
object Scte35DecoderSimplified {

    private const val TABLE_ID = 0xFC
    private const val SPLICE_INSERT = 0x05

    /**
     * Decodes a base64 payload (a "0x"-prefixed hex payload, as #EXT-X-DATERANGE carries it, is
     * read as hex). Throws IllegalArgumentException on a payload that is not a splice_info_section.
     */
    @JvmStatic
    fun base64Decode(payload: String): SpliceInfoSection {
        // Surrounding quotes are stripped, so an attribute value copied together with its quotes
        // still decodes.
        val text = payload.trim().removeSurrounding("\"")
        val bytes = if (text.startsWith("0x", ignoreCase = true)) {
            text.substring(2).chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        } else {
            Base64.getDecoder().decode(text)
        }
        return decode(bytes)
    }

    @JvmStatic
    fun decode(bytes: ByteArray): SpliceInfoSection {
        val bits = BitReader(bytes)
        val tableId = bits.read(8).toInt()
        require(tableId == TABLE_ID) { "Not a splice_info_section: table_id $tableId" }
        // These header fields are consumed and not checked. splice_command_length is skipped too,
        // so the command is read by its own field layout.
        bits.skip(1 + 1 + 2 + 12) // section_syntax_indicator, private_indicator, sap_type, section_length
        bits.skip(8) // protocol_version
        val encrypted = bits.read(1) == 1L
        // An encrypted section is refused, because its command bytes could not be read as plain
        // fields.
        require(!encrypted) { "Encrypted splice_info_section" }
        bits.skip(6) // encryption_algorithm
        val ptsAdjustment = bits.read(33)
        bits.skip(8 + 12 + 12) // cw_index, tier, splice_command_length
        val commandType = bits.read(8).toInt()
        val spliceInsert = if (commandType == SPLICE_INSERT) readSpliceInsert(bits) else null
        return SpliceInfoSection(tableId, ptsAdjustment, commandType, spliceInsert)
    }

    private fun readSpliceInsert(bits: BitReader): SpliceInsert {
        val eventId = bits.read(32)
        val cancel = bits.read(1) == 1L
        bits.skip(7)
        // A cancelled event carries no more splice_insert fields after the reserved bits, so it
        // returns at once with its flags off and its ids at zero.
        if (cancel) {
            return SpliceInsert(eventId, true, false, false, null, null, false, 0, 0, 0)
        }
        val outOfNetwork = bits.read(1) == 1L
        val programSplice = bits.read(1) == 1L
        val durationFlag = bits.read(1) == 1L
        val immediate = bits.read(1) == 1L
        bits.skip(4)
        var ptsTime: Long? = null
        if (programSplice && !immediate) {
            ptsTime = readSpliceTime(bits)
        }
        // Per-component splice times are read only to move past them; their values are dropped.
        if (!programSplice) {
            val componentCount = bits.read(8).toInt()
            repeat(componentCount) {
                bits.skip(8) // component_tag
                if (!immediate) readSpliceTime(bits)
            }
        }
        var breakDuration: Long? = null
        var autoReturn = false
        if (durationFlag) {
            autoReturn = bits.read(1) == 1L
            bits.skip(6)
            breakDuration = bits.read(33)
        }
        val uniqueProgramId = bits.read(16).toInt()
        val availNum = bits.read(8).toInt()
        val availsExpected = bits.read(8).toInt()
        return SpliceInsert(
            eventId, false, outOfNetwork, immediate, ptsTime, breakDuration, autoReturn,
            uniqueProgramId, availNum, availsExpected
        )
    }

    /**
     * A set flag is followed by 6 reserved bits and 33 time bits, 40 bits in all. An unset flag is
     * followed by 7 reserved bits, 8 in all, and gives null.
     */
    private fun readSpliceTime(bits: BitReader): Long? {
        val timeSpecified = bits.read(1) == 1L
        return if (timeSpecified) {
            bits.skip(6)
            bits.read(33)
        } else {
            bits.skip(7)
            null
        }
    }

    private class BitReader(private val bytes: ByteArray) {
        private var position = 0

        /**
         * Reads count bits into a Long, most significant first. For example, at position 10 it
         * takes byte 1 and shifts it right by 7 - 2 = 5.
         */
        fun read(count: Int): Long {
            var value = 0L
            repeat(count) {
                val byteIndex = position ushr 3
                require(byteIndex < bytes.size) { "splice_info_section ends early" }
                val bit = (bytes[byteIndex].toInt() ushr (7 - (position and 7))) and 1
                value = (value shl 1) or bit.toLong()
                position++
            }
            return value
        }

        fun skip(count: Int) {
            read(count)
        }
    }
}
