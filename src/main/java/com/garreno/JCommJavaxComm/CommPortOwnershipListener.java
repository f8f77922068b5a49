/*
 * Callback for port ownership changes, with three int codes for the states.
 */
package com.garreno.JCommJavaxComm;

public interface CommPortOwnershipListener {
    int PORT_OWNED = 1;
    int PORT_UNOWNED = 2;
    int PORT_OWNERSHIP_REQUESTED = 3;

    void ownershipChange(int ownership);
}
