// Stand-in for the phone maker's UI library part SingleScene.
package com.vivo.widget.hover.scene;

public class SingleScene {
}
