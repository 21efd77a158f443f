// SKELETON
package com.vivo.upgradelibrary.upmode.modeladapter;

public class BaseUpgradeMode {
    public static class ButtonAction {}
}
