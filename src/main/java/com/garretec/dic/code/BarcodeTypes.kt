/*
 * The barcode types the code engine can read, with their labels. setActualKeys keeps the types
 * the loaded engine really has.
 */
package com.garretec.dic.code

import com.garretec.utils.Logger
import com.garretec.utils.filterDictionaryByActualKeys

object BarcodeTypes {

    var dictionary: Map<String, String> = mapOf(
        "AZTEC" to "Aztec Code", "QR_CODE" to "QR code", "MICRO_QR" to "Micro QR code", "RMQR" to "rMQR Code",
        "DATA_MATRIX" to "Data Matrix", "CODABAR" to "Codabar", "CODE_39" to "Code 39", "CODE_93" to "Code 93",
        "CODE_128" to "Code 128", "EAN_8" to "EAN 8", "EAN_13_UPC_A" to "EAN 13, UPC-A", "ITF" to "ITF",
        "UPC_E" to "UPC-E", "PDF_417" to "PDF417", "MICRO_PDF_417" to "MicroPDF417")

    fun setActualKeys(actualKeys: Set<String>, logger: Logger?) {
        dictionary = filterDictionaryByActualKeys(dictionary, actualKeys, logger, "BarcodeTypes")
    }
}
