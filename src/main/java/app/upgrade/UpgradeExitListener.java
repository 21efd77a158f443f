/*
 * Marks the upgrade SDK's exit-application callback as this package's type.
 */
package app.upgrade;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;

public interface UpgradeExitListener extends OnExitApplicationCallback {
}
