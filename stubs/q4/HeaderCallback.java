// Stand-in for the phone maker's HeaderCallback, an internal part of its UI library used by CommonLayoutUtils: a menu view
// whose top and bottom dividers take an alpha.
package q4;

public interface HeaderCallback {
    void setDividerTopAlpha(float alpha);

    void setDividerBottomAlpha(float alpha);
}
