// Stand-in for the device identity SDK's AidCallback (com.device.identity), which no registry serves.
package com.device.identity.aid;

/**
 * Receives the answer of AidManager.requestAid.
 */
public interface AidCallback {

    /**
     * code is AidManager.AID_VALID with the aid.
     */
    void onAidEventChanged(int code, String aid);
}
