// SKELETON
package com.vivo.upgradelibrary.upmode.modeladapter;

public class ExitSetupInstallAction {
}
