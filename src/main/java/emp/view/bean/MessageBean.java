/*
 * A message model that adds a sender name to BaseMessageModel; the five-argument constructor sets
 * the inherited thread_id, date, text and layoutID fields directly.
 */
package emp.view.bean;

import com.emp.merge.model.BaseMessageModel;

public class MessageBean extends BaseMessageModel {
	private String name;

	public MessageBean() {
	}

	public MessageBean(int ThreadId, String name, String date, String text,
			int layoutID) {
		this.thread_id = ThreadId;
		this.name = name;
		this.date = date;
		this.text = text;
		this.layoutID = layoutID;
	}

	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

}
