/*
 * Stages at levels 0 to 10, each with a flag. STAGES lists them so that index equals level, with
 * level 10 appearing twice, unflagged and then flagged. next moves an unflagged stage to
 * STAGES[level + 1], so STAGE_10 becomes STAGE_10_FLAGGED, while a flagged stage stays put.
 */
package app.stage;

public class Stage {

    public static final Stage STAGE_0 = new Stage(0, false);
    public static final Stage STAGE_1 = new Stage(1, true);
    public static final Stage STAGE_2 = new Stage(2, false);
    public static final Stage STAGE_3 = new Stage(3, true);
    public static final Stage STAGE_4 = new Stage(4, false);
    public static final Stage STAGE_5 = new Stage(5, true);
    public static final Stage STAGE_6 = new Stage(6, false);
    public static final Stage STAGE_7 = new Stage(7, true);
    public static final Stage STAGE_8 = new Stage(8, false);
    public static final Stage STAGE_9 = new Stage(9, true);
    public static final Stage STAGE_10 = new Stage(10, false);
    public static final Stage STAGE_10_FLAGGED = new Stage(10, true);
    public static final Stage[] STAGES = new Stage[]{
            STAGE_0, STAGE_1,
            STAGE_2, STAGE_3,
            STAGE_4, STAGE_5,
            STAGE_6, STAGE_7,
            STAGE_8, STAGE_9,
            STAGE_10, STAGE_10_FLAGGED
    };
    public final int level;
    public final boolean flagged;

    private Stage(int level, boolean flagged) {
        this.level = level;
        this.flagged = flagged;
    }

    /**
     * A lower level is always before. At equal level, an unflagged stage or STAGE_9 counts as
     * before: STAGE_2 is before itself and STAGE_10 is before STAGE_10_FLAGGED, but STAGE_1 is not
     * before itself.
     */
    public boolean isBefore(Stage that) {
        return this.level < that.level || (!this.flagged || STAGE_9 == this) && this.level == that.level;
    }

    /**
     * Relies on STAGES[i].level equalling i for indexes 0 to 10; for example, STAGE_4 gives
     * STAGES[5], which is STAGE_5.
     */
    public Stage next() {
        if (!this.flagged) {
            return STAGES[this.level + 1];
        }
        return this;
    }
}
