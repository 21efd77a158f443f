/*
 * Callbacks for global visibility changes and for state changes that report the active package and
 * class.
 */
package vivo.app.hovermode;

public interface HoverModeListener {
    void onGlobalVisibleChanged(boolean isGlobalVisible);

    void onStateChanged(boolean visibleEnable, String activePackage, String activeClass);
}
