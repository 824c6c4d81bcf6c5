package app.model;

import R1.o_2;

import kotlin.Pair;

public abstract class FocusMode
{
    /**
     * Equals the "focused" key among the pairs in the static block below.
     */
    public static final String defaultMode = "focused";

    static
    {
        o_2.U(new Pair("dummy", "Simple"), new Pair("focused", "Focused"), new Pair("anywhere", "Anywhere"));
    }
}
