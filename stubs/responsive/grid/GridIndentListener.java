// Stand-in for the phone maker's UI library part GridIndentListener.
package responsive.grid;

public class GridIndentListener {
}
