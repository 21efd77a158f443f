// Stand-in for the phone maker's UI library part IListEditControl.
package com.vivo.common.animation;

public class IListEditControl {
}
