/*
 * The bank requisites the code engine reads as text lines.
 */
package com.garretec.dic.code

object TextLinePaymentTypes {
    val dictionary: Set<String> = setOf("inn", "kpp", "rcbic", "rus_bank_account", "personal_account", "iban")
}
