package app.backup.api;

/**
 * A data change sent to a view bound through BackupHandlerRef.
 */
public class ViewDataEvent {
}
