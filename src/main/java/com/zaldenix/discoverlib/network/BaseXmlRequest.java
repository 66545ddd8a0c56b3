/*
 * Works like the JSON base class, but for XML. The decoded body is wrapped in a pull parser that
 * has not yet read any event, and the listener set by setResListener is the code that pulls the
 * events. Decoding failures become a ParseError for the error listener, which the one-argument
 * constructor leaves null.
 */
package com.zaldenix.discoverlib.network;

import android.util.Xml;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

/**
 * A GET request whose reply is XML, handed to the listener as a pull parser at the document start.
 */
public class BaseXmlRequest extends Request<XmlPullParser> {
	private Response.Listener<XmlPullParser> resListener;

	public BaseXmlRequest(String url) {
		this(url, null);
	}

	public BaseXmlRequest(String url, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
	}

	public void setResListener(Response.Listener<XmlPullParser> resListener) {
		this.resListener = resListener;
	}

	@Override
	protected Response<XmlPullParser> parseNetworkResponse(NetworkResponse response) {
		try {
			String xmlString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// The document itself is read only as the listener pulls events. The
			// XmlPullParserException caught below covers only a failure to set up the input.
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlString));
			// The cache headers are kept so Volley can cache the reply as the server allows.
			return Response.success(parser, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (XmlPullParserException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(XmlPullParser response) {
		// With no listener set, the parser is dropped unread.
		if (resListener != null) {
			resListener.onResponse(response);
		}
	}
}
