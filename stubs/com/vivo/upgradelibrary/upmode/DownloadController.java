// SKELETON
package com.vivo.upgradelibrary.upmode;

public class DownloadController {
}
