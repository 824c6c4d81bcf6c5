/*
 * Stand-in for the native recognition SDK: what the document engine knows about a document type
 * (see DocCatalogue): its name, its local (Russian) name, and whether it has several pages.
 */
package com.garretec.doc;

public class DocDocumentInfo {
    private final DocCatalogue.Type type;

    DocDocumentInfo(DocCatalogue.Type type) {
        this.type = type;
    }

    public String GetDocumentName() { return type.name; }

    public String GetDocumentNameLocal() { return type.nameLocal; }

    public boolean GetDocumentMultipageInfo() { return type.multipage; }
}
