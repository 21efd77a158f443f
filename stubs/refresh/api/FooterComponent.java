// Stand-in for the phone maker's UI library part FooterComponent.
package refresh.api;

public class FooterComponent {
}
