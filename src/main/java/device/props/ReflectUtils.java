/*
 * Calls a public method, found by class name and method name, through reflection and returns its
 * result, or null when lookup or invocation fails.
 */
package device.props;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import vivo.util.VLog;

public class ReflectUtils {
    public static Object invokeMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        Object result = null;
        try {
            Method method = Class.forName(className).getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            // The receiver passed is result, which is still null here, so the call targets a
            // static method.
            result = method.invoke(result, args);
            return result;
        } catch (ClassNotFoundException e) {
            // Each of the four checked reflection failures is logged under the ReflectUtils tag
            // and returns the still-unset null result.
            VLog.e("ReflectUtils", "invokeMethod", e);
            return result;
        } catch (NoSuchMethodException e) {
            VLog.e("ReflectUtils", "invokeMethod", e);
            return result;
        } catch (InvocationTargetException e) {
            VLog.e("ReflectUtils", "invokeMethod", e);
            return result;
        } catch (IllegalAccessException e) {
            VLog.e("ReflectUtils", "invokeMethod", e);
            return result;
        }
    }
}
