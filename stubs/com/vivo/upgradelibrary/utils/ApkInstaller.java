// SKELETON
package com.vivo.upgradelibrary.utils;

public class ApkInstaller {
}
