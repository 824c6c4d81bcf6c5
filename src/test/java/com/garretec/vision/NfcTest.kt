/*
 * Robolectric tests of the NFC part of the ID result screen. A FakeChip set in
 * Dependencies.nfcReadingEngine stands in for the chip reader. A mock tag arrives through the
 * activity controller's newIntent, the way the system delivers a tech-discovered intent. Reading
 * waits for nfcStart to be clicked, and a result without a full MRZ leaves the tag unread.
 */
package com.garretec.vision

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garretec.nfc.NfcReadingEngine
import com.garretec.nfc.PassportData
import com.garretec.nfc.PassportKey
import net.sf.scuba.data.Gender
import org.jmrtd.lds.icao.MRZInfo
import org.jmrtd.lds.iso19794.FaceImageInfo
import org.jmrtd.lds.iso19794.FaceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class NfcTest {

    /** The ICAO 9303 specimen's TD3 machine-readable zone, and a passport payload that carries it. */
    private val mrz = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10"
    /**
     * Result fields are separated by real newlines, so the MRZ's own line break is written as a
     * backslash and n to keep it one field.
     */
    private val passport = "type=uto.passport.type1\nfull_mrz=" + mrz.replace("\n", "\\n")

    /** A chip that answers with the specimen's MRZ and a JPEG face, and keeps the key it was read with. */
    private inner class FakeChip(val failure: Exception? = null) : NfcReadingEngine {
        // Stays null until read is called, which lets a test show that the chip was never read.
        var key: PassportKey? = null
        override fun read(isoDep: IsoDep, key: PassportKey, option1: Boolean, option2: Boolean): PassportData {
            this.key = key
            // Throws after the key is kept, so a failing read still records its key.
            failure?.let { throw it }
            val jpeg = ByteArrayOutputStream().also {
                Bitmap.createBitmap(IntArray(30 * 40) { Color.DKGRAY }, 30, 40, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, it)
            }.toByteArray()
            // A 30 by 40 JPEG face; the test checks that width on the screen's image.
            val image = FaceImageInfo(Gender.FEMALE, FaceImageInfo.EyeColor.BLUE, 0, 0, 0, intArrayOf(0, 0, 0),
                intArrayOf(0, 0, 0), 0, 0, 0, 0, 0, emptyArray(), 30, 40, jpeg.inputStream(), jpeg.size,
                FaceImageInfo.IMAGE_DATA_TYPE_JPEG)
            // MRZInfo gets the two MRZ lines joined into one string.
            return PassportData(MRZInfo(mrz.replace("\n", "")), listOf(FaceInfo(listOf(image))))
        }
    }

    private fun tagIntent() = Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG,
        Tag.createMockTag(byteArrayOf(1, 2, 3, 4), intArrayOf(3), arrayOf(Bundle()), 0L))

    @Test
    fun passportChipIsReadAndChecked() {
        val chip = FakeChip()
        Dependencies.nfcReadingEngine = chip
        val controller = passportResult(passport)
        val activity = controller.get()
        val status = activity.findViewById<TextView>(R.id.nfcStatus)
        // Before nfcStart the status reads inactive; after it, the status reads waiting.
        assertEquals(activity.getString(R.string.nfc_inactive), status.text.toString())
        activity.findViewById<View>(R.id.nfcStart).performClick()
        waitUntil { status.text.toString() == activity.getString(R.string.nfc_waiting) }
        controller.newIntent(tagIntent())
        val check = activity.findViewById<TextView>(R.id.nfcCheck)
        waitUntil { check.text.toString() == "Data check: passed, face check: passed" }
        // The expected key holds the document number, birth date and expiry found in the MRZ's
        // second line.
        assertEquals(PassportKey("L898902C3", "740812", "120415"), chip.key)
        assertEquals(30, (activity.findViewById<ImageView>(R.id.nfcFace).drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun aFailedReadShowsTheError() {
        Dependencies.nfcReadingEngine = FakeChip(java.io.IOException("access denied"))
        val controller = passportResult(passport)
        val activity = controller.get()
        activity.findViewById<View>(R.id.nfcStart).performClick()
        controller.newIntent(tagIntent())
        val status = activity.findViewById<TextView>(R.id.nfcStatus)
        // The exception's message appears in the status, and no check text is written.
        waitUntil { status.text.toString() == "Error: access denied" }
        assertEquals("", activity.findViewById<TextView>(R.id.nfcCheck).text.toString())
    }

    @Test
    fun withoutMrzTheTagIsIgnored() {
        val chip = FakeChip()
        Dependencies.nfcReadingEngine = chip
        val controller = passportResult("type=uto.passport.type1\nsurname=ERIKSSON")
        val activity = controller.get()
        activity.findViewById<View>(R.id.nfcStart).performClick()
        controller.newIntent(tagIntent())
        waitUntil { true }
        // Without full_mrz the tag is ignored: the chip is never read and the status stays
        // waiting.
        assertNull(chip.key)
        assertEquals(activity.getString(R.string.nfc_waiting), activity.findViewById<TextView>(R.id.nfcStatus).text.toString())
    }
}
