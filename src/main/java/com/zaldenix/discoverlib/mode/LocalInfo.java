/*
 * Per-article local flags kept as strings; the id constructor starts all three at "0".
 */
package com.zaldenix.discoverlib.mode;

public class LocalInfo {
	public int voaid;
	public String favourite;
	public String download;
	public String isread;

	public LocalInfo() {
	}

	public LocalInfo(int voaid) {
		this.voaid = voaid;
		favourite = "0";
		download = "0";
		isread = "0";
	}
}
