/*
 * Value holder for one home grid tile, filled once through the constructor; getFlag reports 0 only
 * when count is exactly -10 and 1 for every other count.
 */
package emp.view.Login;

/**
 * 首页（宫格）上的一项：编号、名称、数目和背景图。
 * 数目为 -10 表示该业务尚未开通
 */
public class HomeMetroBean {
	private int id;
	private String name;
	private int count;
	private int resId;

	public HomeMetroBean(int id, String name, int count, int resId) {
		this.id = id;
		this.name = name;
		this.count = count;
		this.resId = resId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public int getResId() {
		return resId;
	}

	/**
	 * @return 0 业务未开通，1 可用
	 */
	public int getFlag() {
		return count == -10 ? 0 : 1;
	}
}
