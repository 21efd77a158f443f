/*
 * Server-side Binder stub for one remote call: a client's transaction code 1 runs getCity on the
 * implementing subclass, and the string comes back in the reply parcel.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WorldCityAidl extends IInterface {
    String getCity();

    public static abstract class WorldCityAidlStub extends Binder implements WorldCityAidl {
        public WorldCityAidlStub() {
            // Registers this object under the descriptor string, so incoming transactions are
            // checked against the same token.
            attachInterface(this, "com.vivo.timerwidget.IWorldCityAidlInterface");
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1 through 16777215 are the app-defined call range, and each must begin with
            // the matching interface token or enforceInterface throws.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.vivo.timerwidget.IWorldCityAidlInterface");
            }
            // The descriptor query code is answered with the descriptor string alone.
            if (i == 1598968902) {
                parcel2.writeString("com.vivo.timerwidget.IWorldCityAidlInterface");
                return true;
            } else if (i != 1) {
                // Any other code goes to Binder's default handling.
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                String str = getCity();
                // The no-exception header must come before the result so the caller reads success
                // first.
                parcel2.writeNoException();
                parcel2.writeString(str);
                return true;
            }
        }
    }
}
