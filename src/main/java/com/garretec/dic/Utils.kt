/*
 * Reads a whole input stream into a byte array, then closes the stream.
 */
package com.garretec.dic

import java.io.InputStream

object Utils {

    fun readFromStream(inputStream: InputStream): ByteArray {
        // Reads to the end of the stream, however many bytes each read returns.
        val buffer = inputStream.readBytes()
        inputStream.close()
        return buffer
    }
}
