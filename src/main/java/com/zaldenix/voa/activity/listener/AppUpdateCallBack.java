/*
 * Callbacks reporting an app update's start, its saved file path and version, or a failure.
 */
package com.zaldenix.voa.activity.listener;

public interface AppUpdateCallBack {

	public void appUpdateBegin(String version);
	
	public void appUpdateSave(String path,String version);

	public void appUpdateFaild();

}
