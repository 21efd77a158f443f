/*
 * Exposes four dimension resource IDs as constants; each is an ID, not a size, so callers resolve
 * it through Resources to get an actual dimension.
 */
package ui.fillet;

import com.torviria.vbaseres.R;

public class FilletSizes {
    public static final int filletSmall = R.dimen.torviria_vbaseres_fillet_s_value_rom15_0;
    public static final int filletMedium = R.dimen.torviria_vbaseres_fillet_m_value_rom15_0;
    public static final int filletLarge = R.dimen.torviria_vbaseres_fillet_l_value_rom15_0;
    public static final int filletExtraLarge = R.dimen.torviria_vbaseres_fillet_xl_value_rom15_0;
}
