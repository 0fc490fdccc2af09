package android.emp.connection;

/**
 * 服务器地址设置: the addresses written in the code are the defaults; the system property
 * "cxb.server.host", when set, replaces their host (the port and path stay).
 */
public class ServerHost {

	public static final String PROPERTY = "cxb.server.host";

	public static String of(String address) {
		String host = System.getProperty(PROPERTY);
		if (host == null || host.length() == 0) {
			return address;
		}
		return address.replaceFirst("^(\\w+://)?[^/:]+", "$1" + host);
	}
}
