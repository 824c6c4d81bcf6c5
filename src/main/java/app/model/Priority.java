package app.model;

import R1.o_2;

import kotlin.Pair;

public abstract class Priority
{
    /**
     * Equals the "normal" key among the pairs in the static block below.
     */
    public static final String defaultPriority = "normal";

    static
    {
        o_2.U(new Pair("high", "High"), new Pair("normal", "Normal"), new Pair("low", "Low"));
    }
}
