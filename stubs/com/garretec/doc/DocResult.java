/*
 * Stand-in for the native recognition SDK: the current result of a document session - at most
 * one document (see DocSession) and the graphical structure of all processed images.
 */
package com.garretec.doc;

import com.garretec.common.EntryIterator;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DocResult {
    private final List<Map.Entry<String, DocDocument>> documents;
    private final DocGraphicalStructure structure;

    DocResult(DocDocument document, DocGraphicalStructure structure) {
        this.documents = EntryIterator.snapshot(document == null
                ? Collections.<String, DocDocument>emptyMap() : Collections.singletonMap("document", document));
        this.structure = structure;
    }

    public int GetDocumentsCount() { return documents.size(); }

    public DocDocumentsIterator DocumentsBegin() { return new DocDocumentsIterator(documents, 0); }

    public DocGraphicalStructure GetGraphicalStructure() { return structure; }
}
