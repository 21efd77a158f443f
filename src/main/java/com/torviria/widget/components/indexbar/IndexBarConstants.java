/*
 * Declares a final class with no members.
 */
package com.torviria.widget.components.indexbar;

public final class IndexBarConstants {
}
