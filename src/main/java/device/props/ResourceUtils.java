/*
 * Copies a string-array resource into a new ArrayList that callers may grow or shrink, unlike the
 * fixed-size Arrays.asList view.
 */
package device.props;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;

public class ResourceUtils {
    public static ArrayList<String> getStringArrayList(Resources resources, int arrayResId) {
        String[] stringArray = resources.getStringArray(arrayResId);
        return new ArrayList<>(Arrays.asList(stringArray));
    }
}
