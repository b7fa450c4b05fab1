/*
 * Wraps a shared Apache HttpClient setup to fetch a URL's body as text or as a stream, its
 * headers, or its Content-Length or Content-Type. A static block builds one parameter set and one
 * thread-safe connection pool before any call. Each request then makes a new DefaultHttpClient
 * over that pool. Every method issues a GET and keeps the result only for status 200, logging the
 * URL otherwise. Bodies that are not handed back are read out by consume so their pooled
 * connection can be reused.
 */
package com.garsatro.network;

import android.net.Proxy;

import com.garsatro.core.L;
import com.garsatro.core.U;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * HttpClient的包装类，用于方便的获取字符和流对象
 */
public class HTTPClientHelper {
	
	/**
	 * These parameters are filled before mClientConnectionManager is built in the static block,
	 * because the pool reads these limits and timeouts when it is created. Every client shares
	 * them.
	 */
	private static final HttpParams mParams = new BasicHttpParams();
	private static final ClientConnectionManager mClientConnectionManager;
	// 1，static主要是确保mParams在mClientConnectionManager执行以前准备好；
	// 2，且参数设定后，在App生命周期中不需要改变，只实例化一次即可
	static{
		// When the system reports a default proxy, requests go through it.
		String proxyHost = Proxy.getDefaultHost(); // 查询是否启用代理
		if (proxyHost != null) { 
			HttpHost proxy = new HttpHost(proxyHost, Proxy.getDefaultPort());
			mParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		
		HttpProtocolParams.setVersion(mParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(mParams, PARAMS.CHARSET);
		// Disables Expect: 100-continue, so request bodies are sent without waiting for an interim
		// response.
		HttpProtocolParams.setUseExpectContinue(mParams, false);
		HttpProtocolParams.setUserAgent(mParams, PARAMS.USER_AGENT);
		
		// The pool is capped at 128 connections overall and 64 to any one route. Waiting for a
		// pooled connection times out after 5000 ms.
		ConnManagerParams.setMaxTotalConnections(mParams, PARAMS.MAX_TOTAL_CONNECTIONS);
		ConnManagerParams.setMaxConnectionsPerRoute(
				mParams,
				new ConnPerRouteBean(PARAMS.MAX_ROUTE_CONNECTIONS));
		ConnManagerParams.setTimeout(mParams, PARAMS.SOCKET_TIMEOUT);
		
		// Both reading and connecting give up after 5000 ms.
		HttpConnectionParams.setSoTimeout(mParams, PARAMS.SOCKET_TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(mParams, PARAMS.CONNECTION_TIMEOUT);
		
		// Plain sockets serve http on port 80, and the default TLS socket factory serves https on
		// port 443.
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		
		mClientConnectionManager = new ThreadSafeClientConnManager(mParams, schReg);
	}
	
	/**
	 * Returns the whole body decoded as UTF-8, or null for any non-200 status. Network errors
	 * propagate as exceptions.
	 */
	public static String getString(String url) throws Exception{
		String result = null;
		HttpGet request = new HttpGet(url);
		HttpResponse response = getHttpClient().execute(request);
		if(U.notNull(response) && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			result = EntityUtils.toString(response.getEntity(), PARAMS.CHARSET);
		}else {
			L.e(url);
			consume(response);
		}
		return result;
	}
	
	public static InputStream getInputStream(String url) throws Exception{
		InputStream result = null;
		HttpGet request = new HttpGet(url);
		HttpResponse response = getHttpClient().execute(request);
		if(U.notNull(response) && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			// The caller owns this open stream and must close it to release the pooled connection.
			result = response.getEntity().getContent();
		}else {
			L.e(url);
			consume(response);
		}
		return result;
	}
	
	/**
	 * Issues a full GET only to read the headers, and returns null for non-200 statuses.
	 */
	public static Header[] getHeader(String url) throws Exception{
		Header[] result = null;
		HttpGet request = new HttpGet(url);
		HttpResponse response = getHttpClient().execute(request);
		if(U.notNull(response) && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			result = response.getAllHeaders();
		}else {
			L.e(url);
		}
		consume(response);
		return result;
	}
	
	/**
	 * Reads what is left of the body, so that the connection goes back to the shared pool.
	 */
	private static void consume(HttpResponse response) throws IOException {
		if (U.notNull(response) && U.notNull(response.getEntity()))
			response.getEntity().consumeContent();
	}
	
	/**
	 * Creating a client per call is cheap, since every client shares the pool and parameters and
	 * so reuses connections.
	 */
	private static DefaultHttpClient getHttpClient(){
		return new DefaultHttpClient(mClientConnectionManager, mParams);
	}
	
	
	
	/**
	 * Returns the last Content-Length header parsed by U.toLong. It returns 0 when the status is
	 * not 200 or the header is absent, as with chunked responses.
	 */
	public static long getHttpContentLength(String url) throws Exception{
		long result = 0;
		HttpGet request = new HttpGet(url);
		HttpResponse response = getHttpClient().execute(request);
		if(U.notNull(response) && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			Header header = response.getLastHeader(HTTP.CONTENT_LEN);
			if(U.notNull(header)){
				result = U.toLong(header.getValue());
			}
		}else {
			L.e(url);
		}
		consume(response);
		return result;
	}
	
	/**
	 * Returns the raw value of the last Content-Type header, or null when the status is not 200 or
	 * the header is missing.
	 */
	public static String getHttpContentType(String url) throws Exception{
		String result = null;
		HttpGet request = new HttpGet(url);
		HttpResponse response = getHttpClient().execute(request);
		if(U.notNull(response) && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			Header header = response.getLastHeader(HTTP.CONTENT_TYPE);
			if(U.notNull(header)){
				result = header.getValue();
			}
		}else {
			L.e(url);
		}
		consume(response);
		return result;
	}
	
	
	/**
	 * 常量/参数类
	 */
	public static class PARAMS{
		
		/**
		 * Sent as the User-Agent header on every request through the shared parameters.
		 */
		public static final String USER_AGENT = "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1";
		public static final String CHARSET = HTTP.UTF_8; // 全部按UTF-8来处理
		
		public static final String GET_METHOD = HttpGet.METHOD_NAME;
		public static final boolean REDIRECT = true;
		
		public static final int SOCKET_BUFFER_SIZE = 5 * 1024;
		public static final int CONNECTION_TIMEOUT = 5 * 1000;
		public static final int SOCKET_TIMEOUT = 5 * 1000;
		
		/** 最大连接数 **/
		public static final int MAX_TOTAL_CONNECTIONS = 128;
		/** 最大路由连接数 **/
		public static final int MAX_ROUTE_CONNECTIONS = 64;
		
	}
	
}
