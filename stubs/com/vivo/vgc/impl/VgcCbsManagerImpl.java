// Stand-in for the phone maker's carrier/region configuration (vgc) SIM-change part. No carrier
// configuration is installed here, so no module ever needs to change for a new SIM card.
package com.vivo.vgc.impl;

public class VgcCbsManagerImpl {
    public boolean isModuleNeedChange(String moduleName) {
        return false;
    }

    public void moduleChangeComplete(String moduleName) {
    }

    /** No SIM-card configuration flag is set. */
    public int getSimCardFlag() {
        return 0;
    }
}
