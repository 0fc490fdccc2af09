/*
 * Holds a private name and id for a conversation group, with no accessors.
 */
package emp.view.bean;

/**
 * 智能协同之会话组信息
 */
public class TalkTeam {
	
	private String name;
	private int id;

}
