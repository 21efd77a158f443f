/*
 * Declares the transfer service, inheriting all behaviour from its framework base class.
 */
package com.android.BBKClock.easyshare;

import com.vivo.easytransfer.service.EasyTransferService;

public class BackupRestoreService extends EasyTransferService {
}
