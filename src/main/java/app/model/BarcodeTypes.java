/*
 * Maps barcode format codes to human-readable labels, built once when the class loads.
 */
package app.model;

import kotlin.collections.MapsKt;

import kotlin.Pair;

import java.util.Map;

public abstract class BarcodeTypes
{
    /**
     * Kotlin's mapOf keeps the insertion order, so iterating yields the formats in the order
     * listed here.
     */
    public static final Map barcodeTypes = MapsKt.mapOf(new Pair("AZTEC", "Aztec Code"), new Pair("QR_CODE", "QR code"), new Pair("MICRO_QR", "Micro QR code"), new Pair("RMQR", "rMQR Code"), new Pair("DATA_MATRIX", "Data Matrix"), new Pair("CODABAR", "Codabar"), new Pair("CODE_39", "Code 39"), new Pair("CODE_93", "Code 93"), new Pair("CODE_128", "Code 128"), new Pair("EAN_8", "EAN 8"), new Pair("EAN_13_UPC_A", "EAN 13, UPC-A"), new Pair("ITF", "ITF"), new Pair("UPC_E", "UPC-E"), new Pair("PDF_417", "PDF417"), new Pair("MICRO_PDF_417", "MicroPDF417"));
}
