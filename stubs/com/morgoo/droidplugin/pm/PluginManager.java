// Stand-in for the DroidPlugin host's com.morgoo.droidplugin.pm.PluginManager (a third-party plugin
// framework that no package registry serves). No plugin host runs here: the manager never
// connects, so plugin installs are refused and no plugin is installed.
package com.morgoo.droidplugin.pm;

import android.content.pm.PackageInfo;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {
    private static final PluginManager sInstance = new PluginManager();

    public static PluginManager getInstance() {
        return sInstance;
    }

    public boolean isConnected() {
        return false;
    }

    /**
     * @return 1 when installed; this stand-in always fails with -1.
     */
    public int installPackage(String filepath, int flags) throws RemoteException {
        return -1;
    }

    public List<PackageInfo> getInstalledPackages(int flags) throws RemoteException {
        return new ArrayList<>();
    }
}
