package app.backup.api;

/**
 * A data event handed to a BackupHandlerRef screen; it carries no fields.
 */
public class ViewDataEvent {
}
