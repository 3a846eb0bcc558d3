/*
 * Blocking HTTP helpers built on OkHttp, which run on the calling thread. Each request builds a
 * fresh client with 5-second connect, write and read timeouts. By default the only header sent is
 * the User-Agent. download returns the body text, downloadJsoup parses that text into a Document,
 * and downloadFile streams the body into a file. Failures are printed and reported as null.
 */
package com.dordetro.lib;

import android.text.TextUtils;
import android.util.Pair;

import com.dordetro.mediamodel.MediaConstants;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class OkHttpHelper {	
	private static final long NET_TIMEOUT_SEC = 5;
	
	public static OkHttpClient getDefaultOkHttpClient() {
		OkHttpClient result = new OkHttpClient();
		result.setConnectTimeout(NET_TIMEOUT_SEC, TimeUnit.SECONDS);
		result.setWriteTimeout(NET_TIMEOUT_SEC, TimeUnit.SECONDS);
		result.setReadTimeout(NET_TIMEOUT_SEC, TimeUnit.SECONDS);		

		return result;
	}
	
	public static ArrayList<Pair<String, String>> getDefaultHeader() {
		ArrayList<Pair<String, String>> result = new ArrayList<>();
		result.add(Pair.create("User-Agent", MediaConstants.USER_AGENT));
		return result;
	}
	
	public static String download(String url) {
		return download(url, getDefaultHeader());
	}
	
	public static String download(String url, ArrayList<Pair<String, String>> headers) {
		String result = null;
		try {
			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url(url);
			
			// Null or empty header lists add nothing; addHeader keeps repeated names rather than
			// replacing them.
			if (headers!=null && headers.size()>0) {
				for(Pair<String, String> item: headers) {
					requestBuilder.addHeader(item.first, item.second);
				}
			}			
			Request request = requestBuilder.build();

			Response response = getDefaultOkHttpClient().newCall(request).execute();
			// On a non-2xx status the body is closed to free the connection, and the result stays
			// null.
			if (response.isSuccessful()) {
				result = response.body().string();
			} else
				response.body().close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
			
		return result;
	}
	
	public static Document downloadJsoup(String url) {
			return downloadJsoup(url, getDefaultHeader());
	}
	
	public static Document downloadJsoup(String url, ArrayList<Pair<String, String>> headers) {
		String body = download(url, headers);
		// A null or empty body gives null, so an empty page looks the same as a failed request.
		return !TextUtils.isEmpty(body)? Jsoup.parse(body):null;		
	}
	
	public static File downloadFile(String url, ArrayList<Pair<String, String>> headers, File destinationFile) {
		File result = null;

		try {
			// The old file is deleted first, so on a failed request the method returns null and
			// the previous file is already gone.
			if (destinationFile.exists()) {
				destinationFile.delete();
			}

			OkHttpClient mOkHttpClient = getDefaultOkHttpClient();
			Request.Builder requestBuilder = new Request.Builder();

			requestBuilder.url(url);
			if (headers != null) {
				for (Pair<String, String> item : headers) {
					requestBuilder.addHeader(item.first, item.second);
				}
			}
			Request request = requestBuilder.build();

			Response response = mOkHttpClient.newCall(request).execute();
			if (response.isSuccessful()) {

				BufferedSource source = response.body().source();
				BufferedSink sink = Okio.buffer(Okio.sink(destinationFile));

				Buffer sinkBuffer = sink.buffer();

				int bufferSize = 8 * 1024;
				try {
					// Each pass reads at most 8 KiB into the sink's own buffer, and emit writes it
					// to the file, so memory use stays bounded whatever the body size.
					for (long bytesRead = 0; (bytesRead = source.read(sinkBuffer,
							bufferSize)) != -1;) {
						sink.emit();
					}

					sink.flush();
				} finally {
					// also on a read error, so the file and the connection are let go
					sink.close();
					source.close();
				}
				
				// A zero-length download counts as failure and returns null, but the empty file
				// stays on disk.
				if (destinationFile.length() > 0) {
					result = destinationFile;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}
}
