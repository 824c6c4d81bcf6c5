/*
 * Reads a whole input stream into a byte array in one call, then closes the stream.
 */
package com.garretec.dic

import java.io.InputStream

object Utils {

    fun readFromStream4(inputStream: InputStream): ByteArray {
        val contentSize: Int = inputStream.available()
        var buffer = ByteArray(contentSize)
        val read = inputStream.read(buffer)
        inputStream.close()
        // Throws when the single read returns a count other than the size taken from available().
        if (read != contentSize) {
            throw Exception("stream reading error")
        }
        return buffer
    }
}
