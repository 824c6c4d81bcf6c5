/*
 * The barcode types that carry payment data.
 */
package com.garretec.dic.code

object PaymentBarcodeTypes {
    val dictionary: Set<String> = setOf("QR_CODE", "DATA_MATRIX", "AZTEC", "PDF_417")
}
