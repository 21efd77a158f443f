/*
 * Holds Callback, an empty marker interface with no methods.
 */
package app.widget;

public class Callbacks {

    public interface Callback {
    }
}
