package com.torbebex.tyisa.http;

import android.os.Handler;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.HttpCallBack;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.uitl.HuaLvUtils;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	
	public static final String CHARSET = "UTF-8";// 字符编码格式

	/**
	 * 60 × 1000 = 60000 ms, used only as the connect timeout.
	 */
	private static final int TIME_OUT = 60*1000;
	
	private static final String LOCAL_IP_START = "192.";
	
	public static void submitPostData (final String strUrlPath, final JSONObject sendJson, final HttpCallBack callback, final int times) {
		
		if (!ConnectionDetector.isNetworkAvailable(LApplication.getAppContext())) {
			// The toast is posted to the main looper so it runs on the UI thread.
			Handler handler = new Handler(LApplication.getInstance().getMainLooper());
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					HuaLvUtils.showToast(LApplication.getAppContext(), R.string.IDS_network_exception);
				}
			});
			LogUtil.debugLog("HttpUtil", "juck network is not avaible!!!!!!!");
			LApplication.getAppHandler().sendEmptyMessage(BaseActivity.MSG_CLOSE_WAITING_DIALOG);
		} else {
			LogUtil.debugLog("HttpUtil", strUrlPath);
			LogUtil.debugLog("HttpUtil", sendJson.toString());
		// Everything below runs off the UI thread, so the callback is also called on this worker
		// thread.
		new Thread() {
			@Override
			public void run () {
			try {
				 //得到访问地址的URL  
			    URL url = new URL(strUrlPath);
			String sendCode = strToUnicode(sendJson.toString());
			// 本地地址直接发送原始JSON
			if (strUrlPath.contains(LOCAL_IP_START)) {
				sendCode = sendJson.toString();
			}
			    byte[] data = sendCode.getBytes(CHARSET);
				LogUtil.debugLog("HttpUtil", sendCode);
	    // 用httpURLConnection打开网址url，此时还只是一个HttpUrlConnection类，而不是真正链接了
	    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
	 
		if (null != httpURLConnection) {
			// Sends the session ID held in LApplication.currentSessionID as a JSESSIONID cookie.
			httpURLConnection.setRequestProperty("Cookie",
					"JSESSIONID=" + LApplication.currentSessionID);
			// 设置连接超时时间
			httpURLConnection.setConnectTimeout(TIME_OUT);
			// 允许输入流
			httpURLConnection.setDoInput(true);
			// 允许输出流
			httpURLConnection.setDoOutput(true);
			// 请求方式POST
			httpURLConnection.setRequestMethod("POST");

			// 为防止因URL被缓存而造成的问题,Post方式不能进行缓存
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// 设置发送到服务器的数据大小
			httpURLConnection.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			OutputStream outputStream = httpURLConnection.getOutputStream();
				outputStream.write(data);
				// Calling getResponseCode sends the request and waits for the status line.
				int response = httpURLConnection.getResponseCode(); // 获得服务器的响应码
				if (HttpURLConnection.HTTP_OK == response) {
					InputStream inputStream = httpURLConnection.getInputStream();
					dealResponseResult(inputStream, callback); // 处理服务器的响应结果
					httpURLConnection.disconnect();
				} else {
					httpURLConnection.disconnect();
					if (null != LApplication.getAppHandler()) {
						LApplication.getAppHandler().sendEmptyMessage(BaseActivity.MSG_NETWORK_SLOW);
					}
				}
			
		}else {
			LogUtil.debugLog("submitPostData", "httpURLConnection: null!!!!!!");
		}
			} catch (IOException e) {
				LogUtil.debugLog("submitPostData", "err: " + e.getLocalizedMessage());
				// An IOException from connecting, writing or reading the status reaches the caller
				// as a null result.
				callback.handleResult(null);
				LogUtil.debugLog("HttpUtil", "juck network is not avaible!!!!!!!");
			}

		}
	}.start();
		}
	}

	
	/**
	* 对要提交的数据进行URLEncode编码组装
	*/
	public static StringBuffer getRequestData(Map<String, String> params, String encode) {
	// Builds key=encodedValue pairs joined by "&"; for example {a="x y"} gives "a=x+y". Keys are
	// not encoded.
	StringBuffer stringBuffer = new StringBuffer();
	try {
	for (Map.Entry<String, String> entry : params.entrySet()) {
	stringBuffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), encode))
	.append("&");
	}
	// Removes the trailing "&". With an empty map the buffer is empty, this call throws, the catch
	// prints the trace and an empty buffer is returned.
	stringBuffer.deleteCharAt(stringBuffer.length() - 1);
	} catch (Exception e) {
	e.printStackTrace();
	}
	return stringBuffer;
	}
	
	public static void dealResponseResult(InputStream inputStream, HttpCallBack callback) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			// Reads in 1024-byte chunks until end of stream so the whole reply is collected before
			// decoding.
			while ((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
			String resultData = new String(byteArrayOutputStream.toByteArray(), CHARSET);
			LogUtil.debugLog("dealResponseResult", resultData);
			if (resultData.startsWith("\\u")) {
				resultData = unicodeToStr(resultData);
			}
			JSONObject jsonResponse = new JSONObject(resultData);
			LogUtil.debugLog("dealResponseResult", "return222" + jsonResponse.toString());
			callback.handleResult(jsonResponse);
		} catch (JSONException e) {
			LogUtil.debugLog("dealResponseResult", "return222" + e.getLocalizedMessage());
			callback.handleResult(null);
		} catch (IOException e) {
			LogUtil.debugLog("dealResponseResult", "return222" + e.getLocalizedMessage());
			callback.handleResult(null);
		}
	}
	
	 // Unicode编码
    private static String strToUnicode(String str) {
    	char[] chars = str.toCharArray();
        String escaped = "";
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            String hex = Integer.toHexString(chars[charIndex]);   //转换为16进制整型字符串
            while (hex.length() < 4) {
                hex = "0" + hex;
            }
            escaped = escaped + "\\u" + hex;
        }
        return escaped;
    }

    // Unicode解码
    private static String unicodeToStr(String str) {
    	StringBuilder sb = new StringBuilder();  
        int i = -1;  
        int pos = 0;  
        while((i=str.indexOf("\\u", pos)) != -1) {  
            // i+5 < length means the four hex digits at i+2 to i+5 are all present.
            if(i+5 < str.length()){  
                pos = i+6;  
                sb.append((char)Integer.parseInt(str.substring(i+2, i+6), 16));  
            } else {
                // 末尾不完整的转义，停止解析
                break;
            }
        }
        return sb.toString();
    }
}
