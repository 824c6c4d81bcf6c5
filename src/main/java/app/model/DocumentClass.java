/*
 * An immutable descriptor of a document class, made of name, icon, multimode value, priority and
 * an optional description. Equality, hash code and toString each cover all five fields.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class DocumentClass
{
    public final String name;
    public final String icon;
    public final int multimode;
    public final int priority;
    /**
     * The only field that hashCode treats as nullable. A null name or icon throws in hashCode.
     */
    public final String description;

    public DocumentClass(String name, String icon, int multimode, int priority, String description)
    {
        this.name = name;
        this.icon = icon;
        this.multimode = multimode;
        this.priority = priority;
        this.description = description;
    }

    @Override
    public final boolean equals(Object other)
    {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DocumentClass))
            return false;
        DocumentClass that = (DocumentClass) other;
        if (!Intrinsics.areEqual(this.name, that.name))
            return false;
        if (!Intrinsics.areEqual(this.icon, that.icon)) {
            return false;
        }
        if (this.multimode != that.multimode) {
            return false;
        }
        if (this.priority != that.priority) {
            return false;
        }
        // areEqual counts two null descriptions as equal.
        if (!Intrinsics.areEqual(this.description, that.description)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode()
    {
        // Computes ((((name*31+icon)*31+multimode)*31+priority)*31)+description hash, using 0 when
        // the description is missing. The int arithmetic wraps silently on overflow.
        int result = name.hashCode();
        result = (result * 31 + icon.hashCode()) * 31;
        result = (result + multimode) * 31;
        result = (result + priority) * 31;
        result += (description == null ? 0 : description.hashCode());
        return result;
    }

    @Override
    public final String toString()
    {
        return "DocumentClass(name=" + name + ", icon=" + icon + ", multimode=" + multimode + ", priority=" + priority + ", description=" + description + ")";
    }
}
