// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here, so this callback is never called.
package com.vivo.analytics.listener;

public interface UploadErrorListener {
}
