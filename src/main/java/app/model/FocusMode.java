/*
 * Exposes the default focus mode key. The static initializer builds a map from three mode keys to
 * labels when the class loads.
 */
package app.model;

import kotlin.collections.MapsKt;

import kotlin.Pair;

public abstract class FocusMode
{
    public static final String defaultMode = "focused";

    static
    {
        MapsKt.mapOf(new Pair("dummy", "Simple"), new Pair("focused", "Focused"), new Pair("anywhere", "Anywhere"));
    }
}
