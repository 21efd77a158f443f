// Stand-in for the phone maker's UI library part GridContainer.
package responsive;

public class GridContainer {
}
