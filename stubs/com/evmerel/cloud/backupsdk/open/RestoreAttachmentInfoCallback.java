// Stand-in for the phone maker's cloud-backup SDK callback for backup attachments (the app has none).
package com.evmerel.cloud.backupsdk.open;

public interface RestoreAttachmentInfoCallback {
}
