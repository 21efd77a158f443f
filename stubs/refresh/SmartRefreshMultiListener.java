// Stand-in for the phone maker's UI library part SmartRefreshMultiListener.
package refresh;

public class SmartRefreshMultiListener {
}
