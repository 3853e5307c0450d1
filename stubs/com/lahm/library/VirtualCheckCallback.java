// Stand-in for an outside library that no registry serves: the callback of its virtual-run checks.
package com.lahm.library;

public interface VirtualCheckCallback {
    void findSuspect();
}
