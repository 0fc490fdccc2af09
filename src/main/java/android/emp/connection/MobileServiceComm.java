/*
 * Sends JSON-RPC-style calls to remote HTTP services and turns each reply into a small string map.
 * Every public entry point builds a CommCmdBean with id 3, the method name and one params object,
 * serializes it with the shared JSONSerializer, strips the bean's javaClass hint, attaches it to a
 * post from one of the getHttpPost helpers through write, and passes a 200 reply to getResult. The
 * entry points differ only in which endpoint they choose and in whether they log. The checked
 * failures caught here never reach the caller; each becomes a single map entry under keys such as
 * "io err" or "json err". All entry points are static synchronized, so requests from every thread
 * run one at a time on the class lock.
 */
package android.emp.connection;

import android.util.Log;

import com.metaparadigm.jsonrpc.JSONSerializer;
import com.metaparadigm.jsonrpc.MarshallException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileServiceComm {

	/**
	 * One serializer is shared by all calls; the static block below registers its default
	 * serializers when the class loads, before any entry point can run.
	 */
	private static JSONSerializer ser = new JSONSerializer();

	/**
	 * These endpoint fields are public and not final, so other code may reassign them; each post
	 * helper reads its field when it builds the request, so a new value applies from the next call
	 * on.
	 */
	public static String centralPlatform = ServerHost.of("http://203.0.113.10:8434/MobileUrl/index.jsp?mobile=");
	public static String prarms = "&version=2.0";
	public static String url = ServerHost.of("http://203.0.113.10:8080/Main");
	public static String url2 = ServerHost.of("http://203.0.113.10:8080/Main");
	public static String url3 = ServerHost.of("http://203.0.113.10:8080/Main");
	public static String url4 = ServerHost.of("http://192.168.12.40:8434/Main");
	public static String urlEnterprise = ServerHost.of("http://203.0.113.20:8181/Main");
	public static String testUrl = ServerHost.of("http://203.0.113.20:8181/Main");
	public static String spaceUrl = ServerHost.of("http://203.0.113.20:8181/Main");
	public static String spaceUploadFile = ServerHost.of("http://203.0.113.20:8181/services/Enterprise/UploadFile");
	public static String spaceWebIcon=ServerHost.of("http://203.0.113.20:8888/enterprise/");
	public static String urlEnterprise2 = ServerHost.of("http://203.0.113.30:8081/QyqmService");
	
	static {
		try {
			// registerDefaultSerializers declares a checked exception, so the static initializer
			// must catch it; a failure is only printed and the class still loads.
			ser.registerDefaultSerializers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log tag for every Log.e call in this class.
	 */
	public final static String tag = MobileServiceComm.class.getSimpleName();

	/**
	 * 调用服务
	 * 
	 * @param method
	 * @param params
	 * @return
	 */
	public synchronized static Map<String, String> Comm(String method,
			final Object params) {
		// Every call gets its own client and post, so no connection state carries over from one
		// request to the next.
		HttpClient client = null;
		HttpPost post = null;
		// This map is what every path returns: on a 200 reply it holds "result" or "error" (or
		// "null" for an empty body), after a caught failure a single error key.
		Map<String, String> resultMap = new HashMap<String, String>();
		try {
			Log.e(tag, "Ready request server： " + method);
			client = getHttpClient();
			// 设置访问的url
			if ("service.getNoticeList".equals(method)
					|| "service.getReplyList".equals(method)
					|| "service.setNoticeReply".equals(method)
					|| "service.updateNoticeMath".equals(method)) {
				// The four notice methods go to urlEnterprise, "service.addAddressBook" goes to
				// testUrl, and any other name goes to url; for example "service.getNoticeList" is
				// routed through getHttpPostEnterprise.
				post = getHttpPostEnterprise();
			} else if ("service.addAddressBook".equals(method)) {
				//测试时使用参数
				post = getTestHttpPostEnterprise();
			} else {
				post = getHttpPost();
			}
			CommCmdBean commCmdBean = null;
			commCmdBean = new CommCmdBean();
			// The request id is always 3; nothing here compares it with the id in the reply.
			commCmdBean.setId(3);
			commCmdBean.setMethod(method);
			// 注入服务参数
			commCmdBean.getParams()[0] = params;
			String s = ser.toJSON(commCmdBean);
			// The serializer writes a "javaClass" hint for the bean; this replace removes exactly
			// that entry with its trailing comma, so the text only changes when the hint is
			// followed by another field.
			String str = s.replace(
					"\"javaClass\":\"android.emp.connection.CommCmdBean\",",
					"");

			// write attaches the JSON body, so it has to run before execute sends the post.
			write(post, str);
			HttpResponse response = null;
			// Blocks the calling thread, and holds the class lock, for as long as the 60000 ms
			// connect and read timeouts from getHttpClient allow.
			response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			// Only status 200 is parsed; any other code, say 500, returns {"io err": "500"}, which
			// a caller tells apart from the "IO" set by the catch clauses only by its value.
			if (statusCode == 200) {
				// EntityUtils falls back to UTF-8 only when the reply declares no charset of its
				// own.
				String responesText = new String(EntityUtils.toString(
						response.getEntity(), "UTF-8"));
				Log.e(tag, method + " 返回字串  == " + responesText);
				// getResult adds to the same map and may throw JSONException, which the last catch
				// clause turns into "json err".
				resultMap = getResult(resultMap, statusCode, responesText);
				return resultMap;
			} else {
				Log.e(tag, "网络请求错误码 ：" + statusCode);
				resultMap.put("io err", statusCode + "");
				return resultMap;
			}
		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException and ClientProtocolException both extend IOException, so
			// they must be caught ahead of the IOException clause; the compiler rejects the
			// reverse order.
			Log.e(tag, "Error when request server.", e);
			resultMap.put("UnsupportedEncoding", "字符编码转换异常");
		} catch (ClientProtocolException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("io err", "IO");
		} catch (ParseException e) {
			// This is the HTTP library's unchecked ParseException, thrown while reading the reply
			// body.
			Log.e(tag, "Error when request server.", e);
			resultMap.put("toJSON err", "分析返回数据出现异常");
		} catch (MarshallException e) {
			// Thrown by toJSON when params or the bean cannot be serialized.
			Log.e(tag, "Error when request server.", e);
			resultMap.put("json err", "序列化数据出现异常");
		} catch (IOException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("io err", "IO");
		} catch (JSONException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("json err", "反序列化数据出现异常");
		}
		// Reached only after one of the catch clauses has put its error entry.
		return resultMap;
	}

	/**
	 * 调用服务
	 * 
	 * @param method
	 * @param params
	 * @return
	 */
	public synchronized static Map<String, String> spaceComm(String method,
			final Object params) {
		// Same steps as Comm, but routing differs: only three notice methods go to urlEnterprise,
		// so "service.updateNoticeMath" falls through to spaceUrl like every other unlisted name.
		HttpClient client = null;
		HttpPost post = null;
		Map<String, String> resultMap = new HashMap<String, String>();
		try {
			Log.e(tag, "Ready request server： " + method);
			client = getHttpClient();
			// 设置访问的url
			if ("service.getNoticeList".equals(method)
					|| "service.getReplyList".equals(method)
					|| "service.setNoticeReply".equals(method)) {
				post = getHttpPostEnterprise();
			} else if ("service.addAddressBook".equals(method)) {
				//测试时使用参数
				post = getTestHttpPostEnterprise();
			} else {
				// The default endpoint here is spaceUrl, not url.
				post = getSpaceHttpPost();
			}
			CommCmdBean commCmdBean = null;
			commCmdBean = new CommCmdBean();
			commCmdBean.setId(3);
			commCmdBean.setMethod(method);
			// 注入服务参数
			commCmdBean.getParams()[0] = params;
			String s = ser.toJSON(commCmdBean);
			String str = s.replace(
					"\"javaClass\":\"android.emp.connection.CommCmdBean\",",
					"");

			write(post, str);
			HttpResponse response = null;
			response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			// Same reply handling as Comm: a 200 reply goes through getResult, any other status
			// becomes an "io err" entry holding the code.
			if (statusCode == 200) {
				String responesText = new String(EntityUtils.toString(
						response.getEntity(), "UTF-8"));
				Log.e(tag, method + " 返回字串  == " + responesText);
				resultMap = getResult(resultMap, statusCode, responesText);
				return resultMap;
			} else {
				Log.e(tag, "网络请求错误码 ：" + statusCode);
				resultMap.put("io err", statusCode + "");
				return resultMap;
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("UnsupportedEncoding", "字符编码转换异常");
		} catch (ClientProtocolException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("io err", "IO");
		} catch (ParseException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("toJSON err", "分析返回数据出现异常");
		} catch (MarshallException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("json err", "序列化数据出现异常");
		} catch (IOException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("io err", "IO");
		} catch (JSONException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("json err", "反序列化数据出现异常");
		}
		return resultMap;
	}
	
	/**
	 * 调用服务
	 * 
	 * @param method
	 * @param params
	 * @return
	 */
	public synchronized static Map<String, String> CommEnterprise(String method,
			final Object params) {
		// Same request and reply handling as Comm, with no routing by method name: every call goes
		// to urlEnterprise.
		HttpClient client = null;
		HttpPost post = null;
		Map<String, String> resultMap = new HashMap<String, String>();
		try {
			Log.e(tag, "Ready request server： " + method);
			client = getHttpClient();
			// 设置访问的url
			post = getHttpPostEnterprise();
			CommCmdBean commCmdBean = null;
			commCmdBean = new CommCmdBean();
			commCmdBean.setId(3);
			commCmdBean.setMethod(method);
			// 注入服务参数
			commCmdBean.getParams()[0] = params;
			String s = ser.toJSON(commCmdBean);
			String str = s.replace(
					"\"javaClass\":\"android.emp.connection.CommCmdBean\",",
					"");

			write(post, str);
			HttpResponse response = null;
			response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String responesText = new String(EntityUtils.toString(
						response.getEntity(), "UTF-8"));
				Log.e(tag, method + " 返回字串  == " + responesText);
				resultMap = getResult(resultMap, statusCode, responesText);
				return resultMap;
			} else {
				Log.e(tag, "网络请求错误码 ：" + statusCode);
				resultMap.put("io err", statusCode + "");
				return resultMap;
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("UnsupportedEncoding", "字符编码转换异常");
		} catch (ClientProtocolException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("io err", "IO");
		} catch (ParseException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("toJSON err", "分析返回数据出现异常");
		} catch (MarshallException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("json err", "序列化数据出现异常");
		} catch (IOException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("io err", "IO");
		} catch (JSONException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("json err", "反序列化数据出现异常");
		}
		return resultMap;
	}
	/**
	 * 调用服务
	 * 
	 * @param method
	 * @param params
	 * @return
	 */
	public synchronized static Map<String, String> CommEnterprise2(String method,
			final Object params) {
		// Same steps as CommEnterprise, but every call goes to urlEnterprise2.
		HttpClient client = null;
		HttpPost post = null;
		Map<String, String> resultMap = new HashMap<String, String>();
		try {
			Log.e(tag, "Ready request server： " + method);
			client = getHttpClient();
			// 设置访问的url
			post = getHttpPostEnterprise2();
			CommCmdBean commCmdBean = null;
			commCmdBean = new CommCmdBean();
			commCmdBean.setId(3);
			commCmdBean.setMethod(method);
			// 注入服务参数
			commCmdBean.getParams()[0] = params;
			String s = ser.toJSON(commCmdBean);
			String str = s.replace(
					"\"javaClass\":\"android.emp.connection.CommCmdBean\",",
					"");

			write(post, str);
			HttpResponse response = null;
			response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String responesText = new String(EntityUtils.toString(
						response.getEntity(), "UTF-8"));
				Log.e(tag, method + " 返回字串  == " + responesText);
				resultMap = getResult(resultMap, statusCode, responesText);
				return resultMap;
			} else {
				Log.e(tag, "网络请求错误码 ：" + statusCode);
				resultMap.put("io err", statusCode + "");
				return resultMap;
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("UnsupportedEncoding", "字符编码转换异常");
		} catch (ClientProtocolException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("io err", "IO");
		} catch (ParseException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("toJSON err", "分析返回数据出现异常");
		} catch (MarshallException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("json err", "序列化数据出现异常");
		} catch (IOException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("io err", "IO");
		} catch (JSONException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("json err", "反序列化数据出现异常");
		}
		return resultMap;
	}
	
	/**
	 * 调用服务
	 * 
	 * @param method
	 * @param params
	 * @return
	 */
	public synchronized static Map<String, String> CommEnterprise3(String method,
			final Object params) {
		// Same steps as CommEnterprise, but every call goes to testUrl whatever the method name.
		HttpClient client = null;
		HttpPost post = null;
		Map<String, String> resultMap = new HashMap<String, String>();
		try {
			Log.e(tag, "Ready request server： " + method);
			client = getHttpClient();
			// 设置访问的url
			post = getTestHttpPostEnterprise();
			CommCmdBean commCmdBean = null;
			commCmdBean = new CommCmdBean();
			commCmdBean.setId(3);
			commCmdBean.setMethod(method);
			// 注入服务参数
			commCmdBean.getParams()[0] = params;
			String s = ser.toJSON(commCmdBean);
			String str = s.replace(
					"\"javaClass\":\"android.emp.connection.CommCmdBean\",",
					"");

			write(post, str);
			HttpResponse response = null;
			response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String responesText = new String(EntityUtils.toString(
						response.getEntity(), "UTF-8"));
				Log.e(tag, method + " 返回字串  == " + responesText);
				resultMap = getResult(resultMap, statusCode, responesText);
				return resultMap;
			} else {
				Log.e(tag, "网络请求错误码 ：" + statusCode);
				resultMap.put("io err", statusCode + "");
				return resultMap;
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("UnsupportedEncoding", "字符编码转换异常");
		} catch (ClientProtocolException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("io err", "IO");
		} catch (ParseException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("toJSON err", "分析返回数据出现异常");
		} catch (MarshallException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("json err", "序列化数据出现异常");
		} catch (IOException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("io err", "IO");
		} catch (JSONException e) {
			Log.e(tag, "Error when request server.", e);
			resultMap.put("json err", "反序列化数据出现异常");
		}
		return resultMap;
	}
	
	/**
	 * 调用服务
	 * 
	 * @param method
	 * @param params
	 * @return
	 */
	public synchronized static Map<String, String> Comm2(String method,
			final Object params) {
		// Same request and reply handling as Comm, sent always to url2; it logs no start line, and
		// its catch clauses only fill the map without logging the exception.
		HttpClient client = null;
		HttpPost post = null;
		Map<String, String> resultMap = new HashMap<String, String>();
		try {
			client = getHttpClient();
			// 设置访问的url
			post = getHttpPost2();
			CommCmdBean commCmdBean = null;
			commCmdBean = new CommCmdBean();
			commCmdBean.setId(3);
			commCmdBean.setMethod(method);
			// 注入服务参数
			commCmdBean.getParams()[0] = params;
			String s = ser.toJSON(commCmdBean);
			String str = s.replace(
					"\"javaClass\":\"android.emp.connection.CommCmdBean\",",
					"");

			write(post, str);
			HttpResponse response = null;
			response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String responesText = new String(EntityUtils.toString(
						response.getEntity(), "UTF-8"));
				// Unlike Comm, the method name is not part of this log line.
				Log.e(tag, "返回字串  == " + responesText);
				resultMap = getResult(resultMap, statusCode, responesText);
				return resultMap;
			} else {
				Log.e(tag, "网络请求错误码 ：" + statusCode);
				resultMap.put("io err", statusCode + "");
				return resultMap;
			}
		} catch (UnsupportedEncodingException e) {
			resultMap.put("UnsupportedEncoding", "字符编码转换异常");
		} catch (ClientProtocolException e) {
			resultMap.put("io err", "IO");
		} catch (ParseException e) {
			resultMap.put("toJSON err", "分析返回数据出现异常");
		} catch (MarshallException e) {
			resultMap.put("json err", "序列化数据出现异常");
		} catch (IOException e) {
			resultMap.put("io err", "IO");
		} catch (JSONException e) {
			resultMap.put("json err", "反序列化数据出现异常");
		}
		return resultMap;
	}

	/**
	 * 调用服务
	 * 
	 * @param method
	 * @param params
	 * @return
	 */
	public synchronized static Map<String, String> Comm3(String method,
			final Object params) {
		// Same as Comm2 but always sent to url3, with the same quiet error handling.
		HttpClient client = null;
		HttpPost post = null;
		Map<String, String> resultMap = new HashMap<String, String>();
		try {
			client = getHttpClient();
			// 设置访问的url
			post = getHttpPost3();
			CommCmdBean commCmdBean = null;
			commCmdBean = new CommCmdBean();
			commCmdBean.setId(3);
			commCmdBean.setMethod(method);
			// 注入服务参数
			commCmdBean.getParams()[0] = params;
			String s = ser.toJSON(commCmdBean);
			String str = s.replace(
					"\"javaClass\":\"android.emp.connection.CommCmdBean\",",
					"");

			write(post, str);
			HttpResponse response = null;
			response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String responesText = new String(EntityUtils.toString(
						response.getEntity(), "UTF-8"));
				Log.e(tag, "返回字串  == " + responesText);
				resultMap = getResult(resultMap, statusCode, responesText);
				return resultMap;
			} else {
				Log.e(tag, "网络请求错误码 ：" + statusCode);
				resultMap.put("io err", statusCode + "");
				return resultMap;
			}
		} catch (UnsupportedEncodingException e) {
			resultMap.put("UnsupportedEncoding", "字符编码转换异常");
		} catch (ClientProtocolException e) {
			resultMap.put("io err", "IO");
		} catch (ParseException e) {
			resultMap.put("toJSON err", "分析返回数据出现异常");
		} catch (MarshallException e) {
			resultMap.put("json err", "序列化数据出现异常");
		} catch (IOException e) {
			resultMap.put("io err", "IO");
		} catch (JSONException e) {
			resultMap.put("json err", "反序列化数据出现异常");
		}
		return resultMap;
	}

	/**
	 * The declared exception comes from the named "UTF-8" charset lookups; setEntity replaces any
	 * body already on the post.
	 */
	private static void write(HttpPost post, String msg)
			throws UnsupportedEncodingException {
		post.setEntity(new StringEntity(new String(msg.getBytes("UTF-8")), "UTF-8"));
		// The full request body, params included, goes to the error log on each call.
		Log.e(tag, "请求字串  == " + msg);
	}

	/**
	 * Builds a fresh post to url each time, so changing url takes effect on the next request.
	 */
	private static HttpPost getHttpPost() {
		HttpPost httpPost = new HttpPost(url);
		Log.e(tag, "访问地址 = " + url);
		// Every post helper sets this same Content-Type header.
		httpPost.setHeader("Content-Type", "text/xml");
		return httpPost;
	}

	/**
	 * Logging before building the post has no effect on the request; the result matches the other
	 * helpers.
	 */
	private static HttpPost getSpaceHttpPost() {
		Log.e(tag, "访问地址 = " + spaceUrl);
		HttpPost httpPost = new HttpPost(spaceUrl);
		httpPost.setHeader("Content-Type", "text/xml");
		return httpPost;
	}

	/**
	 * Shared by Comm, spaceComm and CommEnterprise for the notice methods and enterprise calls.
	 */
	private static HttpPost getHttpPostEnterprise() {
		HttpPost httpPost = new HttpPost(urlEnterprise);
		Log.e(tag, "访问地址 = " + urlEnterprise);
		httpPost.setHeader("Content-Type", "text/xml");
		return httpPost;
	}
	/**
	 * Target of CommEnterprise2.
	 */
	private static HttpPost getHttpPostEnterprise2() {
		HttpPost httpPost = new HttpPost(urlEnterprise2);
		Log.e(tag, "访问地址 = " + urlEnterprise2);
		httpPost.setHeader("Content-Type", "text/xml");
		return httpPost;
	}
	/**
	 * Shared by the "service.addAddressBook" branches and CommEnterprise3.
	 */
	private static HttpPost getTestHttpPostEnterprise() {
		HttpPost httpPost = new HttpPost(testUrl);
		Log.e(tag, "访问地址 testUrl= " + testUrl);
		httpPost.setHeader("Content-Type", "text/xml");
		return httpPost;
	}

	/**
	 * Target of Comm2.
	 */
	private static HttpPost getHttpPost2() {
		HttpPost httpPost = new HttpPost(url2);
		Log.e(tag, "访问地址 = " + url2);
		httpPost.setHeader("Content-Type", "text/xml");
		return httpPost;
	}

	/**
	 * Target of Comm3.
	 */
	private static HttpPost getHttpPost3() {
		HttpPost httpPost = new HttpPost(url3);
		Log.e(tag, "访问地址 = " + url3);
		httpPost.setHeader("Content-Type", "text/xml");
		return httpPost;
	}

	/**
	 * Builds a post to url4 the same way as the other helpers.
	 */
	private static HttpPost getHttpPost4() {
		HttpPost httpPost = new HttpPost(url4);
		Log.e(tag, "访问地址 = " + url4);
		httpPost.setHeader("Content-Type", "text/xml");
		return httpPost;
	}

	/**
	 * 获得返回的key
	 * 
	 * @param resultMap
	 * @param statusCode
	 * @param responesText
	 * @return
	 * @throws JSONException
	 */
	private static Map<String, String> getResult(Map<String, String> resultMap,
			int statusCode, String responesText) throws JSONException {

		// jo stays null if the constructor throws, which is how the catch block tells an
		// unparsable body from parsed JSON that lacks "result".
		JSONObject jo = null;
		// An empty or null body yields {"null": "200"}, keyed by the literal string "null" with
		// the status code as its value.
		if (responesText == null || "".equals(responesText)) {
			resultMap.put("null", statusCode + "");
		} else {
			String result = null;
			String error = null;
			try {
				jo = new JSONObject(responesText);
				// getString throws when "result" is missing, sending control to the catch block;
				// for {"result":"ok"} the map becomes {"result":"ok"}.
				result = jo.getString("result");
			} catch (Exception e) {
				e.printStackTrace();
				// jo stays null when the response is not valid JSON
				if (jo != null) {
					// This call sits outside any try, so a body with neither "result" nor "error"
					// makes it throw JSONException out of getResult; for {"error":"bad"} error
					// becomes "bad".
					error = jo.getString("error");
				}
			}
			// result is null whenever the try block threw, so the map always gets exactly one of
			// the two keys.
			if (result != null) {
				resultMap.put("result", result);
			} else {
				// After an unparsable body, such as an HTML page, error is still null, so the map
				// holds "error" mapped to null.
				resultMap.put("error", error);
			}
		}
		return resultMap;
	}

	/**
	 * Each call makes a new DefaultHttpClient; 60000 ms is the connect limit, and SO_TIMEOUT
	 * limits each wait for data, not the whole exchange.
	 */
	private static HttpClient getHttpClient() {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
		return httpClient;
	}

}
