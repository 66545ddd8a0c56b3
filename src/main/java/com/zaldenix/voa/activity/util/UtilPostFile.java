/*
 * Builds a multipart/form-data body by hand over HttpURLConnection: every text field first, then
 * every file, then the closing boundary. It then reads the whole answer as UTF-8 text.
 */
package com.zaldenix.voa.activity.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

/**
 * Posts text fields and files as multipart/form-data and returns the server's answer.
 */
public class UtilPostFile {
	/**
	 * The boundary is fixed once when the class loads and is shared by every post. It must not
	 * appear inside any field value or file.
	 */
	private static final String BOUNDARY = "----voa" + System.currentTimeMillis();

	public static String post(String url, Map<String, String> textParams, Map<String, File> fileParams)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		for (Map.Entry<String, String> field : textParams.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
					+ "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> file : fileParams.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
					+ "\"; filename=\"" + file.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// Each file is read whole into memory before it is written, so a missing file throws
			// IOException before the request completes.
			out.write(Files.readAllBytes(file.getValue().toPath()));
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		// Asking for the input stream finishes the request. An error status from the server makes
		// it throw IOException.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		connection.disconnect();
		return body.toString("UTF-8");
	}
}
