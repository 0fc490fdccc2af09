/*
 * Mutable holder for a call's id, method name and parameter array; params starts as one null slot
 * until setParams replaces the whole array.
 */
package android.emp.connection;

/**
 * JSON-RPC 请求包：{"id":..,"method":..,"params":[..]}
 */
public class CommCmdBean {

	private int id;
	private String method;
	private Object[] params = new Object[1];

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Object[] getParams() {
		return params;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}
}
