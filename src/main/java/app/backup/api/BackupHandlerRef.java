/*
 * Marker contract that binds BaseContract to ViewDataEvent and adds no members.
 */
package app.backup.api;

import app.base.BaseContract;

public interface BackupHandlerRef extends BaseContract<ViewDataEvent> {
}
