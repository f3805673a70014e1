/*
 * Static HTTP helpers that send every request with the Splash_Call_Activity.AD_USERAGENT user
 * agent. One decodes an image into a Bitmap, two issue GET requests, and one posts a map as form
 * fields. Each catches every exception inside the call and returns null instead, so callers have
 * to check for null.
 */
package app.android.speedbooster.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.android.speedbooster.Splash_Call_Activity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ConnectionHandler {

	/**
	 * Returns null when the connection fails or when BitmapFactory cannot decode the bytes as an
	 * image.
	 */
	public static Bitmap get_AdsImagesFromUrl(String imageURL){
		Bitmap bitmap = null;
		try{
			URL my_imageURL = new URL(imageURL);
			HttpURLConnection con = (HttpURLConnection)my_imageURL.openConnection();
			con.setRequestProperty("User-Agent",Splash_Call_Activity.AD_USERAGENT);
			con.setDoInput(true);
			con.connect();
			InputStream inputStream = con.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch(Exception e){
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns the response body as text, or null on any error. readLine strips line breaks, so a
	 * body with "a" and "b" on two lines comes back as "ab".
	 */
	public static String getAppDataFrmUrl(String url){
		HttpClient client = new DefaultHttpClient();
		HttpGet http_get = new HttpGet(url);
		http_get.setHeader("User-Agent",Splash_Call_Activity.AD_USERAGENT);
		try
		{
			HttpResponse http_res = client.execute(http_get);
			InputStream is = http_res.getEntity().getContent();
			InputStreamReader inputStrReader = new InputStreamReader(is);
			BufferedReader buffered_Reader = new BufferedReader(inputStrReader);
			StringBuilder string_Builder = new StringBuilder();
			String bufferedStrChunk = null;

			while((bufferedStrChunk = buffered_Reader.readLine()) != null){
				string_Builder.append(bufferedStrChunk);
			}
			return string_Builder.toString();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	
	
	/**
	 * Sends the GET and opens the response body but reads nothing from it; the result is null in
	 * every case.
	 */
	public static String get_DataFrmUrl2(String url){
		HttpClient http_Client = new DefaultHttpClient();
		HttpGet http_Get = new HttpGet(url);
		http_Get.setHeader("User-Agent", Splash_Call_Activity.AD_USERAGENT);
		
		try{
			HttpResponse http_Response = http_Client.execute(http_Get);
			http_Response.getEntity().getContent();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	


	/**
	 * Each map entry becomes one URL-encoded form field. HashMap gives no fixed order, so the
	 * field order can change between calls.
	 */
	public static String sendAppPostData(String _url,HashMap<String, String> _param){
		HttpClient http_Client = new DefaultHttpClient();
		HttpPost http_Post = new HttpPost(_url);
		http_Post.setHeader("User-Agent", Splash_Call_Activity.AD_USERAGENT);
		try{
			List<NameValuePair> nameValues = new ArrayList<>(2);

			// A null map throws here, inside the try, so the method returns null.
			Set<String> _keys = _param.keySet();
			Iterator<String> _iterator = _keys.iterator();

			while(_iterator.hasNext()){
				String _key = _iterator.next();
				nameValues.add(new BasicNameValuePair(_key,_param.get(_key)));
			}
			http_Post.setEntity(new UrlEncodedFormEntity(nameValues));
			HttpResponse http_Response = http_Client.execute(http_Post);
			InputStream input_Stream = http_Response.getEntity().getContent();
			InputStreamReader inputStrReader = new InputStreamReader(input_Stream);
			BufferedReader bufferedReader = new BufferedReader(inputStrReader);
			StringBuilder string_Builder = new StringBuilder();
			String _line = null;

			// As in getAppDataFrmUrl, the lines are joined without separators.
			while((_line = bufferedReader.readLine()) != null){
				string_Builder.append(_line);
			}
			return string_Builder.toString();
		}catch(Exception e){
			e.getLocalizedMessage();
			return null;
		}
	}

}
