/*
 * Stand-in for the outside NFC passport-reading module (com.garretec.nfc). It hands on to JMRTD:
 * the data read from a chip is kept in JMRTD's own types, so callers see the real MRZInfo (DG1)
 * and the real face records (DG2).
 */
package com.garretec.nfc

import org.jmrtd.lds.icao.MRZInfo
import org.jmrtd.lds.iso19794.FaceInfo

/**
 * What was read from a passport chip: the MRZ of data group 1 (its toString() is the MRZ lines
 * joined by '\n') and the face records of data group 2.
 */
data class PassportData(
    val mrzInfo: MRZInfo,
    val faceInfos: List<FaceInfo>,
)
