/*
 * Resolves a playable video URL on a background thread from a source URL and a format. It asks a
 * resolver endpoint for a JSON description. It then either reads the address directly or, per
 * named source, fetches another page and cuts the address out between start and end markers named
 * in the JSON. The format code, source name and decoded request headers are kept in fields and
 * handed to PlayUrlCallback with the URL on the UI thread.
 */
package com.lorrono.bignewsevents.media;

import android.os.AsyncTask;
import android.util.Base64;

import com.lorrono.bignewsevents.api.ApiUrls;
import com.lorrono.bignewsevents.utils.LogUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class PlayUrlLoader extends AsyncTask<Void, Integer, String> {

	PlayUrlCallback callback;

	String format;
	String sourceUrl;
	String formatCode = "normal";
	boolean hasError = false;
	String sourceName = "";
	Map<String, String> headers = new HashMap<String, String>();

	public PlayUrlLoader(String sourceUrl,String format, PlayUrlCallback callback) {
		this.sourceUrl = sourceUrl;
		this.format = format;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... voids) {
		return resolvePlayUrl(voids);
	}

	protected String resolvePlayUrl(Void... voids) {
		String playUrl = "";
		String url = "";
		try {
			//得到格式化后的hls manifest文件路径
			url = sourceUrl;
			LogUtils.i("AsyncDataLoad", "视频源  source_url =  " + url);
			// The source URL and the format are each URL-encoded as UTF-8 and appended to the
			// resolver base, the format as a &format= parameter.
			url = ApiUrls.getIOSM3U8Url()+ URLEncoder.encode(url,"utf-8")+"&format="+URLEncoder.encode(format,"utf-8");
			LogUtils.i("AsyncDataLoad", "请求视频播放地址 url = " + url);
			String result = HttpUtil.doGet(url);
			LogUtils.i("AsyncDataLoad", "请求视频二次地址 result = " + result);
			JSONObject json = null;
			String source = "";
			String type = "";
			// Null or empty means doGet failed. This returns empty with hasError still false; only
			// an HTML page or an error object sets hasError.
			if (result == null || "".equals(result)) {
				LogUtils.i("AsyncDataLoad", "请求视频播放地址出错");
				return "";
			} else if (result.contains("<html><head>")) {
				hasError = true;
				return playUrl;
			} else if (new JSONObject(result).has("error")) {
				hasError = true;
				return playUrl;
			} else if (isCancelled()) {
				return playUrl;
			} else {
				json = new JSONObject(result);
				sourceName = source = json.getString("source");
				type = json.getString("TYPE");
				LogUtils.v("AsyncDataLoad", "视频source = " + source + " type = " + type);

				//如果有头，添加头
				if (json.has("HEADER")&&!json.isNull("HEADER")) {
					String header = json.getString("HEADER");
					JSONObject headerJson = new JSONObject(header);
					for (Iterator iterator = headerJson.keys(); iterator.hasNext() ; ) {
						String headKey = iterator.next().toString();
						String header1 = headerJson.getString(headKey);
						byte[] decode = null;
							decode = Base64.decode(header1.getBytes(), Base64.DEFAULT);
						headers.put(headKey, new String(decode));
					}
				}
				// A missing key here or above throws JSONException, which is caught below and
				// gives an empty URL. Fields already set, such as sourceName and headers, are
				// still delivered.
				formatCode = json.getString("formatCodeList");
			}
			// DIRECT takes V[0].U as it is. Any TYPE other than DIRECT or CUSTOM leaves playUrl
			// empty.
			if ("DIRECT".equals(type)) {
				//如果直接得到就取出地址
				playUrl = json.getJSONArray("V").getJSONObject(0).getString("U");
			} else if ("CUSTOM".equals(type)) {
				//判断特殊源如pptv\qq\优酷等处理
				if ("PPTV".equals(source)) {
					String redirect3Url = json.getString("C");
					redirect3Url = HttpUtil.doGet(redirect3Url);
					LogUtils.v("AsyncDataLoad", "redirect2Url = " + redirect3Url);
					String tsStr = json.getString("ts");
					String teStr = json.getString("te");
					// Extraction takes the text after ts up to te, searching for te from one past
					// that start, then strips backslashes. Page x?u=h\/p&y with ts "u=" and te "&"
					// gives h/p. A missing end marker or a null page makes this throw, and the
					// catch returns empty.
					int tsIndex = redirect3Url.indexOf(tsStr) + tsStr.length();
					int teIndex = redirect3Url.indexOf(teStr, tsIndex + 1);
					String string = redirect3Url.substring(tsIndex, teIndex);
					string = string.replace("\\", "");

					playUrl = json.getJSONArray("V").getJSONObject(0).getString("U");
					Matcher m = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+").matcher(playUrl);
					String preUrl = "";
					if (m.find()) {
						preUrl = m.group();
					}
					playUrl = playUrl.replace(preUrl, string);
				} else if ("QQ".equals(source)) {
					// Here C comes from V[0], and everything up to and including marker th is
					// dropped before the ts/te extraction. The result fills the ${path}
					// placeholder in V[0].U.
					String redirect2Url = json.getJSONArray("V").getJSONObject(0).getString("C");
					redirect2Url = HttpUtil.doGet(redirect2Url);
					String string1 = json.getString("th");
					int tsIndex = redirect2Url.indexOf(string1) + string1.length();
					redirect2Url = redirect2Url.substring(tsIndex);
					LogUtils.v("AsyncDataLoad", "redirect2Url = " + redirect2Url);
					
					String tsStr = json.getString("ts");
					String teStr = json.getString("te");
					tsIndex = redirect2Url.indexOf(tsStr) + tsStr.length();
					int teIndex = redirect2Url.indexOf(teStr, tsIndex + 1);
					String string = redirect2Url.substring(tsIndex, teIndex);
					string = string.replace("\\", "");

					playUrl = json.getJSONArray("V").getJSONObject(0).getString("U");
					playUrl = playUrl.replace("${path}", string);
				} else if ("爱奇艺".equals(source)) {
					String redirect2Url = json.getString("C");
					// This page is fetched with a referer header taken from the JSON url field,
					// and the extracted text itself is the play URL.
					Header referer = new BasicHeader("referer",json.getString("url"));
					redirect2Url = HttpUtil.doGet(redirect2Url,referer);
					LogUtils.v("AsyncDataLoad", "redirect2Url = " + redirect2Url);

					String tsStr = json.getString("ts");
					String teStr = json.getString("te");
					int tsIndex = redirect2Url.indexOf(tsStr) + tsStr.length();
					int teIndex = redirect2Url.indexOf(teStr, tsIndex + 1);
					String string = redirect2Url.substring(tsIndex, teIndex);
					string = string.replace("\\", "");

					playUrl = string;
				} else if ("优酷网".equals(source)) {
					String redirect2Url = json.getString("C");
					String result1 = json.getString("HEADER");
					json = new JSONObject(result1);
					// Only the first HEADER entry is decoded and sent when fetching C. That page's
					// text is then POSTed as form field data back to the resolver request URL, and
					// V[0].U of the JSON reply is the play URL.
					String next = (String) json.keys().next();
					String s = json.getString(next);
					byte[] decode = null;
					decode = Base64.decode(s.getBytes(), Base64.DEFAULT);
					Header header = new BasicHeader(next, new String(decode));
					redirect2Url = HttpUtil.doGet(redirect2Url,header);
					Map<String, String> params = new HashMap<String, String>();
					params.put("data", redirect2Url);

					redirect2Url = HttpUtil.doPost(url, params);
					LogUtils.v("AsyncDataLoad", "redirect3Url = " + redirect2Url);
					json = new JSONObject(redirect2Url);
					playUrl = json.getJSONArray("V").getJSONObject(0).getString("U");
				} else {
					//获取地址并请求相关地址
					String redirect2Url = json.getString("C");
					// Any other source takes the extracted text from page C as the play URL.
					redirect2Url = HttpUtil.doGet(redirect2Url);
					LogUtils.v("AsyncDataLoad", "redirect2Url = " + redirect2Url);
					//根据相关标签截取出真实地址
					String tsStr = json.getString("ts");
					String teStr = json.getString("te");
					int tsIndex = redirect2Url.indexOf(tsStr) + tsStr.length();
					int teIndex = redirect2Url.indexOf(teStr, tsIndex + 1);
					String string = redirect2Url.substring(tsIndex, teIndex);
					string = string.replace("\\", "");

					playUrl = string;
				}
			}
			LogUtils.i("AsyncDataLoad", "请求视频播放地址 playUrl =  " + playUrl);
		} catch (Exception e) {
			e.printStackTrace();
			playUrl = "";
		}
		return playUrl;
	}

	@Override
	protected void onPostExecute(String playUrl) {
		deliverResult(playUrl);
	}

	protected void deliverResult(String playUrl) {
		// Runs on the UI thread and passes every collected field, including formatCode's default
		// of normal when formatCodeList was never read.
		callback.dataBack(playUrl, formatCode, hasError,sourceName, headers);
	}

	public interface PlayUrlCallback {
		void dataBack(String url, String formatCode, boolean error, String sourceName, Map<String, String> headers);
	}
}
