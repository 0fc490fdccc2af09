/*
 * Plain holder for one favourites row: id, kind, name and content, with getters and setters and no
 * checks on the values.
 */
package emp.view.collect.bean;

/**
 * 我的收藏中的一条记录（CollectProvider 的 collect 表）
 * kind：1 精彩短信，2 表情短信，3 精彩签名，4 短信保管
 */
public class CollectBean {
	/**
	 * Mirrors the table's _id column.
	 */
	private int id;
	private int kind;
	private String name;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
