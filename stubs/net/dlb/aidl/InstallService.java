/*
 * Stand-in for net.dlb.aidl.InstallService, the AIDL interface of the operator's install service
 * on YDJD boxes (another app, bound by the action net.dlb.shcmcc.installservice), which is not to
 * be had. A plain stand-in: no such service runs here, so asInterface gives an interface whose
 * install answers at once that it failed (-1).
 */
package net.dlb.aidl;

import android.os.IBinder;
import android.os.RemoteException;

public interface InstallService {

    void install(String path, String from, String appId, InstallCallback callback) throws RemoteException;

    abstract class Stub {
        public static InstallService asInterface(IBinder binder) {
            return new InstallService() {
                @Override
                public void install(String path, String from, String appId, InstallCallback callback) throws RemoteException {
                    callback.onInstallResult(-1, "no install service on this machine");
                }
            };
        }
    }
}
