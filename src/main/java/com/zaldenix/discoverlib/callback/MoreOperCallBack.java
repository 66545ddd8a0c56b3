/*
 * Callback pair for reporting a share action or an error.
 */
package com.zaldenix.discoverlib.callback;

public interface MoreOperCallBack {
    void share();

    void error();
}
