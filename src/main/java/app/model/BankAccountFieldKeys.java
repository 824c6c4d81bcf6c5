/*
 * Holds one fixed set of six field-key strings, built once through Kotlin's setOf.
 */
package app.model;

import kotlin.collections.SetsKt;

import java.util.Set;

public abstract class BankAccountFieldKeys
{
    public static final Set bankAccountFieldKeys = SetsKt.setOf(new String[]{"inn", "kpp", "rcbic", "rus_bank_account", "personal_account", "iban"});
}
