/*
 * Stand-in for the native recognition SDK: what the ID engine knows about a document type.
 * HasRFID() is 1 for types with a chip (see IdCatalogue for the rule), else 0.
 */
package com.garretec.id;

public class IdDocumentInfo {
    private final String type;

    IdDocumentInfo(String type) {
        this.type = type;
    }

    public int HasRFID() { return IdCatalogue.hasChip(type) ? 1 : 0; }

    @Override
    public String toString() { return "IdDocumentInfo(" + type + ")"; }
}
