// Stand-in for the phone maker's UI library part ResourceUtils.
package resources;

public class ResourceUtils {
}
