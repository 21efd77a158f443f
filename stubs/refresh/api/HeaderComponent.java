// Stand-in for the phone maker's UI library part HeaderComponent.
package refresh.api;

public class HeaderComponent {
}
