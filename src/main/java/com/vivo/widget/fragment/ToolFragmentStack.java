/*
 * Extends the tool popup window with a batch queue of stack operations modelled on fragment
 * transactions. Operations wait in queuedActions. execRunnable calls execPendingActions, which
 * moves them all into the reusable execActions list and then runs executeActions. executeActions
 * dispatches each operation by its op code to the add, remove or show handler. Each handler first
 * uses checkValid to confirm that the operation carries the matching code, and checkValid throws
 * IllegalStateException when its condition is false.
 */
package com.vivo.widget.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.vivo.widget.popup.BbkToolPopupWindow;
import com.vivo.widget.popup.R;

import java.util.ArrayList;

/**
 * to implement the FragmentStack functions as FragmentTransaction,
 * like add remove show ops.
 */
public class ToolFragmentStack extends BbkToolPopupWindow {

    private static final String TAG = "ToolFragmentStack";
    private static final boolean DEBUG = true;

    private ArrayList<Object> mTrace = new ArrayList<Object>();

    private ArrayList<StackOp> execActions;
    private boolean mBusy = false;
    private ArrayList<StackOp> queuedActions = new ArrayList<StackOp>();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Falls back to the default popup style attribute and the Vigour style resource through the
     * longer constructors.
     */
    public ToolFragmentStack(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.BbkToolPopupWindowStyle);
    }

    public ToolFragmentStack(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, R.style.BbkToolPopupWindow_Vigour);
    }

    public ToolFragmentStack(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    private void executeActions() {
        // The list size is read on every pass, and operations run in the order they were queued.
        for (int i = 0; i < execActions.size(); i++) {
            StackOp action = execActions.get(i);
            if (DEBUG) {
                Log.d(TAG, "doExec action: " + action.toString());
            }
            // The argument is constant true, so this check never throws.
            checkValid(true);
            switch (action.op) {
                case StackOp.OP_ADD:
                    handleAdd(action);
                    break;
                case StackOp.OP_REMOVE:
                    handleRemove(action);
                    break;
                case StackOp.OP_SHOW:
                    handleShow(action);
                    break;
                // OP_NULL and any unknown code are skipped without error.
                default:
                    break;
            }
        }
    }

    private void handleAdd(StackOp stackOp) {
        // A null operation is ignored rather than rejected.
        if (stackOp != null) {
            checkValid(stackOp.op == StackOp.OP_ADD);
            getContentLayout();
            // a validated operation always fails with a NullPointerException here
            throw null;
        }
    }

    private void handleRemove(StackOp stackOp) {
        if (stackOp != null) {
            checkValid(stackOp.op == StackOp.OP_REMOVE);
            // a validated operation always fails with a NullPointerException here
            throw null;
        }
    }

    private void handleShow(StackOp stackOp) {
        if (stackOp != null) {
            checkValid(stackOp.op == StackOp.OP_SHOW);
            getContentLayout();
            // a validated operation always fails with a NullPointerException here
            throw null;
        }
    }

    private void execPendingActions() {
        if (DEBUG) {
            Log.d(TAG, "execPendingActions");
        }
        // Created on the first run and cleared on each later run, so the same list is reused
        // across batches.
        if (execActions == null) {
            execActions = new ArrayList();
        }
        execActions.clear();
        // Clearing first ensures that a batch holds only operations queued since the previous run.
        moveActions(queuedActions);
        executeActions();
    }

    Runnable execRunnable = new Runnable() {
        public void run() {
            execPendingActions();
        }
    };

    private void moveActions(ArrayList<StackOp> actions) {
        // The count is taken once, and the source is cleared afterwards, so everything queued so
        // far runs in this batch and the queue starts empty for the next one.
        int count = actions.size();

        for (int i = 0; i < count; i++) {
            execActions.add(actions.get(i));
        }
        actions.clear();
    }

    /**
     * Throws an IllegalStateException when the condition is false.
     * @param cond the condition to check
     */
    public void checkValid(boolean cond) {
        checkValidWithMessage(cond, " ");
    }

    /**
     * The message follows a fixed prefix; checkValid passes a single space, which gives Arguments
     * is invalid, followed by two spaces.
     */
    public void checkValidWithMessage(boolean cond, String message) {
        if (!cond) {
            throw new IllegalStateException("Arguments is invalid, " + message);
        }
    }

    final static class StackOp {
        static final int OP_ADD = 1;
        static final int OP_NULL = 0;
        static final int OP_REMOVE = 2;
        static final int OP_SHOW = 3;
        /**
         * Animation codes share the range 0 to 3 with the operation codes, so a fresh StackOp with
         * both fields at their default 0 reads as OP_NULL with ANIM_ADDED.
         */
        static final int ANIM_ADDED = 0;
        static final int ANIM_REMOVE = 1;
        static final int ANIM_POPIN = 2;
        static final int ANIM_POPOUT = 3;

        int op;
        int animType;

        @Override
        public String toString() {
            // Builds a label from both codes; for example, op 2 with animType 3 gives Op:cmd:
            // OP_REMOVE animType: ANIM_POPOUT, and codes outside 0 to 3 print as null.
            StringBuilder toString = new StringBuilder();

            toString.append("Op:");

            switch (op) {
                case OP_NULL:
                    toString.append("cmd: OP_NULL");
                    break;
                case OP_ADD:
                    toString.append("cmd: OP_ADD");
                    break;
                case OP_REMOVE:
                    toString.append("cmd: OP_REMOVE");
                    break;
                case OP_SHOW:
                    toString.append("cmd: OP_SHOW");
                    break;
                default:
                    toString.append("cmd: null");
            }

            toString.append(" ");

            switch (animType) {
                case ANIM_ADDED:
                    toString.append("animType: ANIM_ADDED");
                    break;
                case ANIM_REMOVE:
                    toString.append("animType: ANIM_REMOVE");
                    break;
                case ANIM_POPIN:
                    toString.append("animType: ANIM_POPIN");
                    break;
                case ANIM_POPOUT:
                    toString.append("animType: ANIM_POPOUT");
                    break;
                default:
                    toString.append("animType: null");
            }

            return toString.toString();
        }
    }
}
