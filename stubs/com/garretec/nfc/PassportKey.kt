/*
 * Stand-in for the outside NFC passport-reading module (com.garretec.nfc). It hands on to JMRTD:
 * the MRZ text of a recognised document is parsed here into the three BAC fields, and
 * toBACKey() gives JMRTD's BACKey, from which JMRTD derives the access keys.
 */
package com.garretec.nfc

import org.jmrtd.BACKey

/**
 * The Basic Access Control key of a chip: document number (without '<' fillers) and the dates of
 * birth and expiry as YYMMDD.
 */
data class PassportKey(
    val documentNumber: String,
    val dateOfBirth: String,
    val dateOfExpiry: String,
) {
    fun toBACKey(): BACKey = BACKey(documentNumber, dateOfBirth, dateOfExpiry)

    companion object {
        /**
         * Parses MRZ text: TD1 (3 lines of 30), TD2 (2 of 36) or TD3 (2 of 44), with the lines
         * split by newlines or run together. Spaces are ignored and letters upper-cased. Returns
         * null when the text has no such shape. Check digits are not enforced: an MRZ read with a
         * wrong check digit may still carry the right key, and a wrong key fails at the chip.
         */
        fun fromMRZ(mrz: String): PassportKey? {
            val lines = mrz.uppercase().lines()
                .map { line -> line.filterNot { it.isWhitespace() } }
                .filter { it.isNotEmpty() }
            val text = lines.joinToString("")
            if (text.isEmpty() || !text.all { it in 'A'..'Z' || it in '0'..'9' || it == '<' }) return null
            val (rows, width) = when (text.length) {
                90 -> 3 to 30
                72 -> 2 to 36
                88 -> 2 to 44
                else -> return null
            }
            if (lines.size > 1 && (lines.size != rows || lines.any { it.length != width })) return null
            if (!text[0].isLetter()) return null
            val line1 = text.substring(0, width)
            val line2 = text.substring(width, 2 * width)
            return when (width) {
                // TD1: number on line 1 (5..13, check 14, overflow in the optional data 15..29),
                // dates on line 2 (birth 0..5, expiry 8..13).
                30 -> key(line1.substring(5, 14), line1[14], line1.substring(15, 30),
                    line2.substring(0, 6), line2.substring(8, 14))
                // TD2 and TD3: all on line 2: number 0..8, check 9, birth 13..18, expiry 21..26;
                // TD2 may continue a long number in its optional data 28..34.
                36 -> key(line2.substring(0, 9), line2[9], line2.substring(28, 35),
                    line2.substring(13, 19), line2.substring(21, 27))
                else -> key(line2.substring(0, 9), line2[9], "",
                    line2.substring(13, 19), line2.substring(21, 27))
            }
        }

        private fun key(number: String, numberCheck: Char, optional: String, birth: String, expiry: String): PassportKey? {
            // A document number longer than 9 characters has '<' in place of its check digit; the
            // rest follows in the optional data, ended by its own check digit.
            val overflow = if (numberCheck == '<') optional.substringBefore('<').dropLast(1) else ""
            val documentNumber = (number + overflow).replace("<", "")
            if (documentNumber.isEmpty()) return null
            if (!birth.all { it.isDigit() } || !expiry.all { it.isDigit() }) return null
            return PassportKey(documentNumber, birth, expiry)
        }
    }
}
