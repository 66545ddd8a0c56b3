/*
 * Adds or removes a word in the user's word book through the library request, passing the uid as
 * text and the word decoded from its URL encoding. isUpdateWordSuccess is another name for
 * isRequestSuccessful.
 */
package com.zaldenix.voa.protocol;

import com.zaldenix.voa.activity.listener.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 生词本增删，单词已经过 URL 编码
 */
public class WordUpdateRequest extends com.zaldenix.discoverlib.protocol.WordUpdateRequest {

	public WordUpdateRequest(int userId, String mode, String encodedWord, RequestCallBack rc)
			throws UnsupportedEncodingException {
		// The null check is needed because a method reference on a null rc would throw a
		// NullPointerException right away.
		super(String.valueOf(userId), mode, URLDecoder.decode(encodedWord, "UTF-8"),
				rc == null ? null : rc::requestResult);
	}

	public boolean isUpdateWordSuccess() {
		return isRequestSuccessful();
	}
}
