// SKELETON
package com.vivo.upgradelibrary.upmode.appdialog;

public class AppDialogBuilder {
}
