/*
 * Stand-in for the outside NFC passport-reading module (com.garretec.nfc). It hands on to JMRTD:
 * PassportService does Basic Access Control and reads EF.DG1 and EF.DG2; the only glue written
 * here is a CardService over Android's IsoDep (scuba-sc-android, which has one, is an AAR).
 */
package com.garretec.nfc

import android.nfc.TagLostException
import android.nfc.tech.IsoDep
import net.sf.scuba.smartcards.CardService
import net.sf.scuba.smartcards.CardServiceException
import net.sf.scuba.smartcards.CommandAPDU
import net.sf.scuba.smartcards.ResponseAPDU
import org.jmrtd.PassportService
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import java.io.IOException

/** Reads a real chip on a device: select the eMRTD applet, BAC with the MRZ key, DG1, DG2. */
class JmrtdReadingEngine : NfcReadingEngine {
    override fun read(isoDep: IsoDep, key: PassportKey, option1: Boolean, option2: Boolean): PassportData {
        val service = PassportService(
            IsoDepCardService(isoDep),
            PassportService.NORMAL_MAX_TRANCEIVE_LENGTH,
            PassportService.DEFAULT_MAX_BLOCKSIZE,
            false, // no short file identifiers
            false, // do not check MACs of the chip's responses
        )
        try {
            service.open()
            service.sendSelectApplet(false)
            service.doBAC(key.toBACKey())
            val dg1 = service.getInputStream(PassportService.EF_DG1, PassportService.DEFAULT_MAX_BLOCKSIZE)
                .use { DG1File(it) }
            val dg2 = service.getInputStream(PassportService.EF_DG2, PassportService.DEFAULT_MAX_BLOCKSIZE)
                .use { DG2File(it) }
            return PassportData(dg1.mrzInfo, dg2.faceInfos)
        } finally {
            service.close()
        }
    }
}

/** A scuba CardService that sends APDUs through an IsoDep tag. */
class IsoDepCardService(private val isoDep: IsoDep) : CardService() {
    override fun open() {
        if (isoDep.isConnected) return
        try {
            isoDep.connect()
            isoDep.timeout = 10_000
        } catch (e: IOException) {
            throw CardServiceException("Could not connect to the chip: ${e.message}", e)
        }
        state = SESSION_STARTED_STATE
    }

    override fun isOpen(): Boolean = isoDep.isConnected

    override fun transmit(command: CommandAPDU): ResponseAPDU =
        try {
            ResponseAPDU(isoDep.transceive(command.bytes))
        } catch (e: IOException) {
            throw CardServiceException("Transceive failed: ${e.message}", e)
        }

    override fun getATR(): ByteArray? = isoDep.historicalBytes ?: isoDep.hiLayerResponse

    override fun isExtendedAPDULengthSupported(): Boolean = isoDep.isExtendedLengthApduSupported

    override fun close() {
        try {
            isoDep.close()
        } catch (_: IOException) {
        }
        state = SESSION_STOPPED_STATE
    }

    override fun isConnectionLost(e: Exception): Boolean =
        generateSequence<Throwable>(e) { it.cause }.any { it is TagLostException }
}
