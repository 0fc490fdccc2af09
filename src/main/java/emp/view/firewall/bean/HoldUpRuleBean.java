/*
 * Holds one row of the hold_up_rules table, with one field per column and only getters and
 * setters.
 */
package emp.view.firewall.bean;

public class HoldUpRuleBean {
	
	private Integer id;
	/**
	 * The rule code written by the adapter, 5 for a blacklist entry and 1 for a whitelist entry.
	 */
	private Integer hold_up_rule;
	private String judge_condition;
	private Integer is_delete;
	private Integer is_cloud;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getHold_up_rule() {
		return hold_up_rule;
	}
	public void setHold_up_rule(Integer hold_up_rule) {
		this.hold_up_rule = hold_up_rule;
	}
	public String getJudge_condition() {
		return judge_condition;
	}
	public void setJudge_condition(String judge_condition) {
		this.judge_condition = judge_condition;
	}
	public Integer getIs_delete() {
		return is_delete;
	}
	public void setIs_delete(Integer is_delete) {
		this.is_delete = is_delete;
	}
	public Integer getIs_cloud() {
		return is_cloud;
	}
	public void setIs_cloud(Integer is_cloud) {
		this.is_cloud = is_cloud;
	}
}
