/*
 * Exposes the default priority key. The static initializer builds a map from three priority keys
 * to labels when the class loads.
 */
package app.model;

import kotlin.collections.MapsKt;

import kotlin.Pair;

public abstract class Priority
{
    public static final String defaultPriority = "normal";

    static
    {
        MapsKt.mapOf(new Pair("high", "High"), new Pair("normal", "Normal"), new Pair("low", "Low"));
    }
}
