/*
 * Holds a text label paired with an integer value; the label is fixed at construction, while
 * setValue can replace the value later.
 */
package com.android.BBKClock.timer.bean;

public class LabeledValue {
    private int value;
    private String label;

    public LabeledValue(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
