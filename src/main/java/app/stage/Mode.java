package app.stage;

/**
 * Fixed set of modes; MODES[c].code == c for codes 0-4.
 */
public class Mode {

    public static final Mode MODE_0 = new Mode(0, true, false);
    @Deprecated
    public static final Mode MODE_1 = new Mode(1, true, true);
    public static final Mode MODE_2 = new Mode(2, false, false);
    public static final Mode MODE_3 = new Mode(3, true, false);
    public static final Mode MODE_4 = new Mode(4, true, false);
    public static final Mode[] MODES = new Mode[]{
            MODE_0, MODE_1,
            MODE_2, MODE_3, MODE_4};
    /** The style of a component that says nothing else. */
    public static final Mode DEFAULT = MODE_0;
    /** The style under which a header serving as a footer (or the reverse) is shown flipped. */
    public static final Mode MIRRORED = MODE_4;

    public final int code;
    public final boolean flagA;
    public final boolean fillsParent;

    /**
     * Protected, so subclasses can create further modes; those do not appear in MODES.
     */
    protected Mode(int code, boolean flagA, boolean flagB) {
        this.code = code;
        this.flagA = flagA;
        this.fillsParent = flagB;
    }
}
