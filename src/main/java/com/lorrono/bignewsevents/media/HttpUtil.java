/*
 * Fetches text over HTTP for the media code. Each GET builds a fresh DefaultHttpClient with
 * 10-second connect and read timeouts, opens the response body stream and reads it line by line
 * into one string. The public doGet overloads and doPost catch their exceptions, print them and
 * return null, so callers get null for any network or read failure instead of an exception.
 * getStream and parseStringFromEntity are also public, for callers that want the raw stream or
 * want to read one themselves.
 */
package com.lorrono.bignewsevents.media;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtil {
	/**
	 * 获取json数据
	 */
	public static String doGet(String url) {
		// Stays null if readUrl throws, and that null is what the caller receives.
		String result = null;
		try {
			result = readUrl(url);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(result != null && result.startsWith("{\"error\":\"100101\"")){
		}
		return result;
	}
	
	/**
	 * Opens the response body without reading or closing it, so the caller owns the returned
	 * stream. A failed connect, or a timeout after 10 seconds, surfaces as IOException.
	 */
	public static InputStream getStream(String url) throws IllegalStateException, IOException {
		HttpParams params = new BasicHttpParams();
		// 设置连接超时和socket超时
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		HttpGet request = new HttpGet(url);

		HttpResponse response = client.execute(request);
		if (response == null) {
			response = client.execute(request);
		}
		InputStream stream = response.getEntity().getContent();
		return stream;
	}
	
	public static String parseStringFromEntity(InputStream stream) throws IllegalStateException, IOException{
		// readLine drops line terminators, so a multi-line body comes back joined with no
		// separators. Bytes are decoded with the platform default charset, and the stream is not
		// closed here.
		BufferedReader br=new BufferedReader(new InputStreamReader(stream));
		StringBuffer sb=new StringBuffer();  
	    String str = null;  
	    while((str=br.readLine())!=null){  
	        sb.append(str);  
	    }
		
		return sb.toString();
	}

	private static String readUrl(String url) throws IllegalStateException, IOException {
		InputStream stream = getStream(url);
		return parseStringFromEntity(stream);
	}

	public static String doGet(String url,Header header) {
		String result = null;
		try {
			result = readUrlWithHeader(url,header);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(result != null && result.startsWith("{\"error\":\"100101\"")){
		}
		return result;
	}

	private static String readUrlWithHeader(String url, Header header) throws IllegalStateException, IOException {
		InputStream stream = getStream(url, header);
		return parseStringFromEntity(stream);
	}

	/**
	 * Same as getStream(url), but adds the one given header to the request before executing it.
	 */
	public static InputStream getStream(String url, Header header) throws IllegalStateException, IOException {
		HttpParams params = new BasicHttpParams();
		// 设置连接超时和socket超时
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		HttpGet request = new HttpGet(url);
		request.addHeader(header);
		HttpResponse response = client.execute(request);
		if (response == null) {
			response = client.execute(request);
		}
		InputStream stream = response.getEntity().getContent();
		return stream;
	}

	public static String doPost(String url, Map<String,String> params) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String s = url.trim().replace(" ", "");
		HttpPost httpPost = new HttpPost(s);

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// A null map gives an empty form body rather than an error.
		if (params != null) {
			for (String key : params.keySet()) {
				list.add(new BasicNameValuePair(key,params.get(key)));
			}
		}
		String result = null;
		try {
			// Keys and values are form-encoded as UTF-8. An encoding, network or read failure
			// lands in the catch and leaves result null.
			httpPost.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
			HttpResponse response = httpClient.execute(httpPost);

			result = readStreamAndClose(response.getEntity().getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(result != null && result.startsWith("{\"error\":\"100101\"")){
		}
		
		return result;
	}

	/**
	 * Unlike parseStringFromEntity, this closes the stream in every case. If a read fails midway,
	 * the text read so far is returned.
	 */
	private static String readStreamAndClose(InputStream stream) {
		BufferedReader br=new BufferedReader(new InputStreamReader(stream));
		StringBuilder sb = new StringBuilder();
	    String str = null;
	    try {
			while((str=br.readLine())!=null){
	            sb.append(str);
	        }
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
}
