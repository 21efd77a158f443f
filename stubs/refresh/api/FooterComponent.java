// Stand-in for the phone maker's FooterComponent, an internal part of its UI library used by FinishRunnable: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package refresh.api;

public class FooterComponent {
}
