/*
 * The id and name are fixed at construction, while the on flag and background drawable can change.
 * This lets a grid cell be updated in place and then pushed back through the grid adapter's
 * replace.
 */
package emp.view.firewall.bean;

/**
 * 防火墙首页宫格中的一项（拦截模式）
 */
public class FireWallHomeBean {

	private int id; // 1智能 2通讯录 3黑名单 4白名单 5关键字 6时段
	private String name;
	private int isOpen; // 1:当前开启的模式
	private int drawable;

	public FireWallHomeBean(int id, String name, int isOpen, int drawable) {
		this.id = id;
		this.name = name;
		this.isOpen = isOpen;
		this.drawable = drawable;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}
}
