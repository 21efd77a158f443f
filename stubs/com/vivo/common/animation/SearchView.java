// Stand-in for the phone maker's UI library part SearchView.
package com.vivo.common.animation;

public class SearchView {
}
