// Stand-in for the phone maker's IListEditControl: marks a list row that takes part in the list's edit mode.
package com.vivo.common.animation;

public interface IListEditControl {
}
