/*
 * An immutable value that pairs a display name with an integer priority, and whose equality, hash
 * code and text form use both fields.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class BankCardType
{
    public final String name;
    public final int priority;

    public BankCardType(String name, int priority)
    {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public final boolean equals(Object other)
    {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BankCardType))
            return false;
        BankCardType that = (BankCardType) other;
        if (!Intrinsics.areEqual(this.name, that.name))
            return false;
        if (this.priority != that.priority)
            return false;
        return true;
    }

    @Override
    public final int hashCode()
    {
        // Folds name, then priority, with the 31 multiplier to match equals, so a name hash h and
        // priority 2 give h*31+2. A null name throws here, although equals tolerates it.
        int result = name.hashCode();
        result = result * 31 + priority;
        return result;
    }

    @Override
    public final String toString()
    {
        return "BankCardType(name=" + name + ", priority=" + priority + ")";
    }
}
