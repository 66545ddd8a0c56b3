package com.zaldenix.voa.activity.widget.cdialog;

/**
 * The app's toast, the library's one.
 */
public class CustomToast extends com.zaldenix.discoverlib.widget.CustomToast {
}
