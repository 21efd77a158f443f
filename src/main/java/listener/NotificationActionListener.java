package listener;

/**
 * Receives the buttons of a stopwatch or timer notification from its service.
 */
public interface NotificationActionListener {
    /**
     * @param action         the action code the service sends
     * @param notificationId the notification's id, -1 when the intent carried none
     */
    void onAction(int action, int notificationId);
}
