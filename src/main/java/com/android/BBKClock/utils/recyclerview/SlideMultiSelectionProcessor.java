/*
 * Keeps a snapshot of the selection and the first item's prior state between onSelectionStart and
 * onSelectionEnd. selectRange uses these to decide each item's state. All reading and writing of
 * the selection itself goes through the SelectionCallback. Calls are expected in the order start,
 * any number of ranges, then end.
 */
package com.android.BBKClock.utils.recyclerview;

import java.util.HashSet;

/**
 * Turns the ranges a SlideMultiSelectionTouchListener reports into selection changes of single
 * items. The item where the slide starts is toggled, every item the finger then covers takes the
 * same new state, and an item the range leaves again gets back the state it had at the start.
 */
public class SlideMultiSelectionProcessor implements SlideMultiSelectionTouchListener.RangeSelectionListener {

    public enum Mode {
        /**
         * The first item is toggled and decides the state of the rest; leaving the range undoes.
         */
        FirstItemDependentToggleAndUndo
    }

    public interface SelectionCallback {
        /**
         * Sets the items from start to end to isSelected; calledFromOnStart is true for the
         * first item of a slide.
         */
        void onSelectionChanged(int start, int end, boolean isSelected, boolean calledFromOnStart);

        /**
         * @return whether the item at position is selected now
         */
        boolean isSelectable(int position);

        /**
         * @return the positions selected now
         */
        HashSet<Integer> getSelection();
    }

    private final SelectionCallback callback;
    private Mode mode = Mode.FirstItemDependentToggleAndUndo;
    /**
     * False by default, so selectRange does nothing until setDragEnabled(true) is called, and only
     * the first item toggles.
     */
    private boolean dragEnabled;
    /**
     * Non-null only between onSelectionStart and onSelectionEnd; selectRange treats null as no
     * slide in progress.
     */
    private HashSet<Integer> originalSelection;
    /**
     * The first item's state before it was toggled; the items a slide covers take its opposite.
     */
    private boolean firstWasSelected;

    public SlideMultiSelectionProcessor(SelectionCallback callback) {
        this.callback = callback;
    }

    public SlideMultiSelectionProcessor setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public SlideMultiSelectionProcessor setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        return this;
    }

    @Override
    public void onSelectionStart(int position) {
        // Copied into a new set, so selection changes made during the slide do not alter the
        // snapshot used for undo.
        originalSelection = new HashSet<>(callback.getSelection());
        // The interface documents isSelectable as returning the current selected state, so this
        // records whether the first item was already selected.
        firstWasSelected = callback.isSelectable(position);
        // For example, if the first item was unselected, it becomes selected and every item the
        // slide covers becomes selected too.
        callback.onSelectionChanged(position, position, !firstWasSelected, true);
    }

    @Override
    public void onSelectionEnd(int position) {
        // Clearing the snapshot makes range reports that arrive after the slide ends into no-ops.
        originalSelection = null;
    }

    @Override
    public void selectRange(int start, int end, boolean isSelected) {
        if (!dragEnabled || originalSelection == null) {
            return;
        }
        // Reported one item at a time, so each item gets its own state.
        for (int i = start; i <= end; i++) {
            // When the range grows, the item takes the opposite of firstWasSelected. When it
            // shrinks, the item gets back its snapshot state: an item outside the original
            // selection goes back to unselected.
            boolean selected = isSelected ? !firstWasSelected : originalSelection.contains(i);
            callback.onSelectionChanged(i, i, selected, false);
        }
    }
}
