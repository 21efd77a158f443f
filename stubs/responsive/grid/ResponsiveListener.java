// Stand-in for the phone maker's UI library part ResponsiveListener.
package responsive.grid;

public class ResponsiveListener {
}
