/*
 * Stand-in for the native recognition SDK: outcome of a forensic check (toString() is the name).
 */
package com.garretec.id;

public enum IdCheckStatus {
    IdCheckStatus_Undefined,
    IdCheckStatus_Passed,
    IdCheckStatus_Failed
}
