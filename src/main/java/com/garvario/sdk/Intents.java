package com.garvario.sdk;

/**
 * Constant actions for i-Trans service
 * <ul>
 *     <li><code>ACTION_TRANS_SERVICE_PREFIX</code>: Prefix of the trans service action</li>
 * </ul>
 */
public class Intents {

    /**
     * Ends with an underscore, so a suffix is appended directly without a separator.
     */
    public static final String ACTION_TRANS_SERVICE_PREFIX =
            "com.vivo.trans.action.TRANS_SERVICE_ID_";
}
