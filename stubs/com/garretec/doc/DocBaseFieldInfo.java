/*
 * Stand-in for the native recognition SDK: what every document field carries besides its value -
 * its name and whether it is accepted (not empty).
 */
package com.garretec.doc;

public class DocBaseFieldInfo {
    private final String name;
    private final boolean accepted;

    DocBaseFieldInfo(String name, boolean accepted) {
        this.name = name;
        this.accepted = accepted;
    }

    public String GetName() { return name; }

    public boolean GetIsAccepted() { return accepted; }
}
