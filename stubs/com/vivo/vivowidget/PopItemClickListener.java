// Stand-in for the phone maker's UI library part PopItemClickListener.
package com.vivo.vivowidget;

public class PopItemClickListener {
    public PopItemClickListener(LinearMenuView p0) {
    }
}
