/*
 * The instructions of a liveness check: the text in the given language ("ru" or English) and the
 * picture shown for each code the face session gives. COMPLETE_CODE ends the check.
 */
package com.garretec.dic.liveness

import com.garretec.dic.R

data class LivenessInstruction(@JvmField val code: String, @JvmField val text: String, @JvmField val resId: Int?)

class LivenessDictionary(lang: String) {
    private val ru = lang == "ru"
    private val instructions = listOf(
        LivenessInstruction("no_face", if (ru) "Покажите лицо в кадре" else "Show your face to the camera", R.drawable.liveness_no_face),
        LivenessInstruction("look_straight", if (ru) "Смотрите прямо в камеру" else "Look straight at the camera", R.drawable.liveness_look_straight),
        LivenessInstruction("smile", if (ru) "Улыбнитесь" else "Smile", R.drawable.liveness_smile))

    fun getByCode(code: String): LivenessInstruction? = instructions.firstOrNull { it.code == code }

    companion object {
        const val COMPLETE_CODE = "complete"
    }
}
