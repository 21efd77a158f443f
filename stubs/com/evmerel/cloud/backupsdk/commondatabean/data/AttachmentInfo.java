// Stand-in for the phone maker's cloud-backup SDK: one attachment file of a backup.
package com.evmerel.cloud.backupsdk.commondatabean.data;

public class AttachmentInfo {
    public String path;
}
