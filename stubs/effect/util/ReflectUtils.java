// Stand-in for the phone maker's light-effect reflection helper: calls a public method by name and
// does nothing when the view has no such method.
package effect.util;

import android.util.Log;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object invoke(Object target, String name, Class<?>[] parameterTypes, Object[] args) {
        try {
            return target.getClass().getMethod(name, parameterTypes).invoke(target, args);
        } catch (ReflectiveOperationException e) {
            Log.d("ReflectUtils", "invoke " + name + " failed: " + e);
            return null;
        }
    }
}
