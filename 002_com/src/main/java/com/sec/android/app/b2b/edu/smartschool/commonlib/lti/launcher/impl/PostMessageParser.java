/*
 * Parses the launch post message line by line for the form action URL and the hidden input fields.
 * getFinalRedirectedUrl then POSTs those fields, UTF-8 form-encoded, to the action URL. It returns
 * the redirect handler's final URI, falls back to the action URL, or returns null on any
 * exception. Call parseHtmlData first.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * [Post 메시지 파서 클래스]
 */
class PostMessageParser {

	private ArrayList<PostData> mPostDataList = new ArrayList<PostData>();
	private String mLaunchUrl = null;

	public void parseHtmlData(String htmlData) {
		StringTokenizer parser = new StringTokenizer(htmlData, "\n");

		// The field list is cleared on every parse, but mLaunchUrl keeps its earlier value if no
		// form line appears.
		mPostDataList.clear();
		while (parser.hasMoreTokens()) {
			final String line = parser.nextToken();

			// Only lines that start exactly with this text match; leading whitespace prevents a
			// match. Element 1 after splitting on quotes is the action value.
			if (line.startsWith("<form action=")) {
				final String[] lineData = line.split("\"");
				mLaunchUrl = lineData[1];
			} else if (line.startsWith("<input name=")) {
				// This relies on a fixed layout. For example, <input name="a" type="hidden"
				// value="b"/> splits into seven parts, with the name at index 1 and the value at
				// index 5. A line with fewer quote marks makes the indexing throw.
				final String[] lineData = line.split("\"");

				PostData data = new PostData();
				data.name = lineData[1];
				data.value = lineData[5];

				mPostDataList.add(data);
			}
		}
	}

	public String getFinalRedirectedUrl() {
		try {
			final DefaultHttpClient httpClient = new DefaultHttpClient();
			final LtiRedirectHandler redirectHandler = new LtiRedirectHandler();
			
			httpClient.setRedirectHandler(redirectHandler);
			final HttpPost httpPost = new HttpPost(mLaunchUrl);
			/* 서버로 보내기 위한 URI */
			String uri = mLaunchUrl;

			final List<NameValuePair> paramsPair = new ArrayList<NameValuePair>();

			/*
			 * URI형태인 URL- encoded data 생성
			 */
			for (int i = 0; i < mPostDataList.size(); i++) {
				paramsPair.add(new BasicNameValuePair(mPostDataList.get(i).name, mPostDataList.get(i).value));
			}

			/* 데이터 전송 */
			final UrlEncodedFormEntity entity = (new UrlEncodedFormEntity(paramsPair, HTTP.UTF_8));
			httpPost.setEntity(entity);

			final HttpResponse responsePOST = httpClient.execute(httpPost);
			final HttpEntity resultEntity = responsePOST.getEntity();
			
			// 최종 redirection URL 를 추출한다.
			if ((resultEntity != null) && (redirectHandler.getFinalRedirectedUri() != null)) {
				uri = redirectHandler.getFinalRedirectedUri().toString();
			}
			return uri;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
