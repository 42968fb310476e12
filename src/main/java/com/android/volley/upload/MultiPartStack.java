/*
 * Sends MultiPartRequest bodies itself as a multipart/form-data POST over HttpURLConnection and
 * hands every other request to HurlStack unchanged. performRequest opens the connection and copies
 * headers. It writes each string field, then each file, as parts split by a random boundary, and
 * ends the body with the closing boundary. It then wraps the reply in an Apache BasicHttpResponse,
 * so Volley reads status, body and headers as it does for HurlStack results.
 */
package com.android.volley.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * MultiPartRequest 以 multipart/form-data 发送(文本字段和文件)，其余请求交给 HurlStack
 */
public class MultiPartStack extends HurlStack {

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		// Any other request type keeps HurlStack's own method and body handling.
		if (!(request instanceof MultiPartRequest)) {
			return super.performRequest(request, additionalHeaders);
		}
		MultiPartRequest multiPart = (MultiPartRequest) request;
		// A random UUID is used as the boundary, so it is unlikely to occur inside a value or file
		// and end a part early.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = createConnection(new URL(request.getUrl()));
		conn.setConnectTimeout(request.getTimeoutMs());
		conn.setReadTimeout(request.getTimeoutMs());
		conn.setUseCaches(false);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// The additional headers are put after the request's own, so on a duplicate key the
		// additional value wins.
		HashMap<String, String> headers = new HashMap<String, String>(request.getHeaders());
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			conn.addRequestProperty(header.getKey(), header.getValue());
		}
		// This is set after the copied headers, so it replaces any Content-Type the request
		// supplied. The boundary here must match the one written between the parts.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> field : multiPart.getStringUploads().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
					+ "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> part : multiPart.getFileUploads().entrySet()) {
			File file = part.getValue();
			// The type is guessed from the file name's extension. When nothing matches, the part
			// is sent as application/octet-stream.
			String type = URLConnection.guessContentTypeFromName(file.getName());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
					+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			// The file is copied in 8192-byte chunks, so it is never held in memory as a whole.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// A CRLF ends the file data before the next boundary line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();

		int code = conn.getResponseCode();
		// getResponseCode returns -1 when the reply is not valid HTTP.
		if (code == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		BasicHttpResponse response = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1), code,
				conn.getResponseMessage());
		BasicHttpEntity entity = new BasicHttpEntity();
		// For codes of 400 and up the body comes from the error stream, because getInputStream
		// throws for those codes.
		entity.setContent(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
		entity.setContentLength(conn.getContentLength());
		entity.setContentEncoding(conn.getContentEncoding());
		entity.setContentType(conn.getContentType());
		response.setEntity(entity);
		// The status line comes back with a null key and is skipped. Only the first value of each
		// header is kept.
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if (header.getKey() != null) {
				response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
			}
		}
		return response;
	}
}
