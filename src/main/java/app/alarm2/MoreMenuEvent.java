package app.alarm2;

/**
 * EventBus event asking the pages to hide the more-menu button of their title.
 */
public class MoreMenuEvent {
}
