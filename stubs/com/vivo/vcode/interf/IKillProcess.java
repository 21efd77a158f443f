// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: told when the process is about to be killed.
package com.vivo.vcode.interf;

public interface IKillProcess {
    void onKillProcess();
}
