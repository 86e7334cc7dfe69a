/*
 * Stand-in for net.dlb.aidl.InstallCallback, the AIDL callback of the operator's install service
 * (see InstallService): the result of one install, 0 for success.
 */
package net.dlb.aidl;

import android.os.Binder;
import android.os.RemoteException;

public interface InstallCallback {

    void onInstallResult(int result, String msg) throws RemoteException;

    abstract class Stub extends Binder implements InstallCallback {
    }
}
