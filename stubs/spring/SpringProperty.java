// Stand-in for the phone maker's SpringProperty, an internal part of its UI library used by ToolPopupUtil: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package spring;

public class SpringProperty {
    public static int SCALE_X;

    public static int SCALE_Y;
}
