/*
 * Sends one HTTP or HTTPS request with a byte body and returns the status code and the full reply
 * body as an HttpResponse. Callers configure it through chained setters, then call send. send
 * first checks for an active network; doRequest then opens the connection, through the system
 * default proxy when one is set, and applies the method, timeouts and headers. writeAndRead writes
 * the body and reads the reply. Failures become HttpResponse errors with negative codes instead of
 * being thrown, and the connection and cancelled fields are shared between send and cancel.
 */
package cn.uc.paysdk.common.http;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.common.utils.SSLUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {
	private static final String UC_USER_AGENT_PREFIX = "UC";
	private static final int DEFAULT_TIMEOUT_SECONDS = 10;

	private String url;
	private int timeoutMillis;
	private Context context;
	private URLConnection connection;
	private String userAgent;
	private HttpMethod method;

	private boolean cancelled = false;
	private boolean useHttps = false;
	private HashMap<String, String> headers = new HashMap<String, String>();

	public static enum HttpMethod {
		GET, POST
	}

	public HttpRequest(Context context) {
		this.context = context;
		setTimeoutSeconds(DEFAULT_TIMEOUT_SECONDS);
		//默认post
		setMethod(HttpMethod.POST);
	}

	public HttpRequest setTimeoutSeconds(int seconds) {
		// Zero or negative seconds are ignored, so the earlier timeout stays; the default 10
		// becomes 10000 ms, used for both connect and read.
		if (seconds <= 0)
			return this;

		timeoutMillis = seconds * 1000;
		return this;
	}

	public HttpRequest setUrl(String url) {
		if (TextUtils.isEmpty(url))
			return this;

		this.url = url;
		// This decides which connection cast is used later; the prefix check is case-sensitive, so
		// only lower-case https URLs take the HttpsURLConnection path. An empty url leaves the
		// previous one in place.
		useHttps = this.url.startsWith("https");

		return this;
	}

	public HttpRequest addHeader(String name, String value) {
		// Headers with an empty or null value are dropped, and a repeated name overwrites the
		// earlier value.
		if (TextUtils.isEmpty(value))
			return this;

		headers.put(name, value);
		return this;
	}

	public HttpRequest setUserAgent(String userAgent) {
		if (TextUtils.isEmpty(userAgent))
			return this;

		this.userAgent = userAgent;
		return this;
	}

	public HttpRequest setMethod(HttpMethod method) {
		this.method = method;
		return this;
	}
	// 主动取消
	public void cancel() {
		// Once set, the flag stays set for this object, and send then reports any IOException as
		// cancelled (-11) instead of as a network error (-5).
		cancelled = true;
		if (isActive()) {
			if (useHttps) {
				((HttpsURLConnection) connection).disconnect();
			} else {
				((HttpURLConnection) connection).disconnect();
			}
		}
		connection = null;
	}

	private boolean isActive() {
		return !cancelled && connection != null;
	}

	// 网络状态、取消状态
	public HttpResponse send(byte[] bytes, String contentType) {
		HttpResponse result;
		// Without an active network no connection is attempted, and the result is error -3.
		if (NetWorkInfoUtil.isActiveNetworkAvailable(context)) {
			try {
				result = doRequest(bytes, contentType);
			} catch (IOException e) {
				result = cancelled ? HttpResponse.error(-11, "取消请求") : 
						HttpResponse.error(-5, "网络异常");
			}
		} else {
			result = HttpResponse.error(-3, "没有网络");
		}
		return result;
	}

	private HttpResponse doRequest(byte[] bytes, String contentType) throws IOException 
	{
		HttpResponse result;
	
		// An unset url yields error -20 without opening a connection; setUrl ignores empty input,
		// so this only happens when no URL was ever given.
		if (!TextUtils.isEmpty(url)) 
		{
			URL url = new URL(this.url);
			
			Proxy proxy = createProxy();
			if (proxy != null) {
				connection = url.openConnection(proxy);
			} else {
				connection = url.openConnection();
			}

			if (useHttps) {
				HttpsURLConnection httpsURLConnection=(HttpsURLConnection)connection;
				httpsURLConnection.setRequestMethod(method.name());
				// The certificate setup runs on the HTTPS connection before writeAndRead sends any
				// data.
				SSLUtils.setCertificate(httpsURLConnection);
			} else {
				((HttpURLConnection) connection).setRequestMethod(method.name());
			}

			
			connection.setConnectTimeout(timeoutMillis);
			connection.setReadTimeout(timeoutMillis);
			// Output is enabled for every method, including GET, because writeAndRead always
			// writes the body.
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", contentType);
			connection.setRequestProperty("User-Agent", userAgent);
						
			// Custom headers are applied after Content-Type and User-Agent, so a header with
			// either name replaces those values.
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				connection.setRequestProperty(key, value);
			}
			
			result = writeAndRead(bytes);

			// Runs after each completed exchange to clear the connection field; it also sets
			// cancelled, which stays true afterwards.
			cancel();
		} else {
			result = HttpResponse.error(-20, "请求地址为空");
		}

		return result;
	}

	// 发送请求并获取结果
	private HttpResponse writeAndRead(byte[] bytes) throws IOException {
		// The local reference lets the body be read through the connection this call opened,
		// independent of the field that cancel() sets to null.
		URLConnection preConnection = connection;
		
		// 发送请求
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		out.write(bytes);
		out.flush();
		out.close();

		// 获取请求结果
		int responseCode =useHttps? ((HttpsURLConnection)connection).getResponseCode():((HttpURLConnection)connection).getResponseCode();
		
		// The body is read in full whatever the status code; for error statuses getInputStream
		// throws IOException, which send maps to -5 or -11.
		byte[] inputs = readAll(preConnection.getInputStream());
		// 封装请求结果
		return HttpResponse.create(responseCode, inputs);
	}

	// 读取数据流
	private byte[] readAll(InputStream stream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		int count = -1;
		byte[] data = new byte[1024];

		// Reads in 1024-byte chunks until -1 is returned; a 2500-byte reply arrives as 1024, 1024
		// and 452 bytes, appended in order.
		while ((count = stream.read(data, 0, 1024)) != -1) {
			outputStream.write(data, 0, count);
		}

		byte[] inputs = outputStream.toByteArray();
		StreamUtil.close(outputStream);
		
		return inputs;
	}

	// 创建代理信息
	private Proxy createProxy() {
		String proxyHost = android.net.Proxy.getDefaultHost();
		int proxyPort = android.net.Proxy.getDefaultPort();

		Proxy proxy = null;
		// A proxy is used only when both a host and a port are set; a port of -1 means none is
		// configured.
		if (proxyHost != null && -1 != proxyPort) {
			InetSocketAddress socketAddress = new InetSocketAddress(proxyHost, proxyPort);
			proxy = new Proxy(Proxy.Type.HTTP, socketAddress);
		}
		return proxy;
	}
}
