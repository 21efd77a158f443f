// Stand-in for the tips app's plugin-notification service interface (tips.plugin.ServiceStubHelper):
// a Binder proxy that passes the calling package to the bound service.
package tips.plugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceStubHelper {
    private final IBinder remote;

    private ServiceStubHelper(IBinder remote) {
        this.remote = remote;
    }

    public static ServiceStubHelper asInterface(IBinder binder) {
        return new ServiceStubHelper(binder);
    }

    public void notifyPlugin(String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeString(packageName);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
