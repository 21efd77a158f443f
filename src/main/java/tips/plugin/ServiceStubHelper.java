package tips.plugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the tips app's plugin service: {@link #asInterface} wraps the bound service's
 * binder, and notifyPlugin tells it which package has a tip to show.
 */
public final class ServiceStubHelper {
    private static final String DESCRIPTOR = "tips.plugin.ServiceStubHelper";
    private static final int TRANSACTION_NOTIFY_PLUGIN = IBinder.FIRST_CALL_TRANSACTION;

    private final IBinder remote;

    private ServiceStubHelper(IBinder remote) {
        this.remote = remote;
    }

    public static ServiceStubHelper asInterface(IBinder binder) {
        return binder == null ? null : new ServiceStubHelper(binder);
    }

    public void notifyPlugin(String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            remote.transact(TRANSACTION_NOTIFY_PLUGIN, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
