// Stand-in for the phone maker's UI library part RefreshContent.
package refresh.api;

public class RefreshContent {
}
