/*
 * Reads device system properties: the customized product string, and an overseas flag that is true
 * only when its value is exactly "yes".
 */
package device.props;

public class DeviceCustomization {
    public static String getCustomizedProduct() {
        return SystemPropertyUtils.getSystemProperty("persist.sys.vivo.product.cust");
    }

    public static boolean isOverseas() {
        return "yes".equals(SystemPropertyUtils.getSystemProperty("ro.vivo.product.overseas"));
    }
}
