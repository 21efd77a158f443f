// Stand-in for the phone maker's resource helper (used by the navigation bar): a colour state list from a
// styled attribute.
package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public class ResourceUtils {
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            return attributes.getColorStateList(index);
        }
        return null;
    }
}
