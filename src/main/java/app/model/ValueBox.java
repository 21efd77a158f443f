/*
 * Mutable holder for one int that starts at 0.
 */
package app.model;

public class ValueBox {
  private int value = 0;

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }
}
