// Stand-in for the phone maker's UI library part ThumbSelector.
package com.vivo.alphaindex;

public class ThumbSelector {
}
