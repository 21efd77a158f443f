package model;

/**
 * EventBus event telling the settings page that the calendar or region settings changed, so its
 * list is rebuilt.
 */
public class CalendarEvent {
}
