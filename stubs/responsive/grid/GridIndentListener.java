// Stand-in for the phone maker's GridIndentListener: told the grid indent a layout applies.
package responsive.grid;

public interface GridIndentListener {
    void onGridIndentChanged(int indent);
}
