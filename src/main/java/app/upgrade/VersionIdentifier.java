/*
 * Hands the SDK an identifier whose only supplied value is a given vaid.
 */
package app.upgrade;

import com.vivo.upgradelibrary.common.bean.Identifier;

class VersionIdentifier extends Identifier {

    private final String vaid;

    VersionIdentifier(String vaid) {
        this.vaid = vaid;
    }

    @Override
    public String getVaid() {
        return vaid;
    }
}
