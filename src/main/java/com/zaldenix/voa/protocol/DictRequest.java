/*
 * Decodes the URL-encoded word to plain text and passes it to the library's dictionary request,
 * with the callback adapted as a method reference.
 */
package com.zaldenix.voa.protocol;

import com.zaldenix.voa.activity.listener.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 查词，单词已经过 URL 编码
 */
public class DictRequest extends com.zaldenix.discoverlib.protocol.DictRequest {

	public DictRequest(String encodedWord, RequestCallBack rc) throws UnsupportedEncodingException {
		super(URLDecoder.decode(encodedWord, "UTF-8"), rc::requestResult);
	}
}
