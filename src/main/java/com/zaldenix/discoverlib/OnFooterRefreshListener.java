/*
 * Marker interface for footer refresh callbacks; it declares no methods.
 */
package com.zaldenix.discoverlib;

public interface OnFooterRefreshListener { //footer刷新接口
}
