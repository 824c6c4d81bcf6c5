/*
 * Holds one fixed set of six field keys, built once through Kotlin's setOf.
 */
package app.model;

import kotlin.collections.SetsKt;

import java.util.Set;

public abstract class MaskedFieldKeys
{
    public static final Set maskedFieldKeys = SetsKt.setOf(new String[]{"card_number", "phone_number", "phone_number_cis", "meters", "license_plate", "license_plate_france"});
}
