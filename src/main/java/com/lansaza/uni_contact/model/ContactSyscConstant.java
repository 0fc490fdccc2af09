/*
 * Defines integer codes that pick a contact or group sync mode: compare by server or client,
 * incremental or full, conflict handling, and overwrite. The codes are plain distinct values, not
 * bit flags.
 */
package com.lansaza.uni_contact.model;

public class ContactSyscConstant {
	
	public static final int IncreaseCompareByServerSyncMode = 0x1;//通讯录/组,增量同步对比服务端(新增数据)
	public static final int IncreaseCompareByClientSyncMode = 0x2;//通讯录/组,增量同步对比客户端(删除,修改数据)
	/**
	 * 0x3 equals 0x1 | 0x2, so a bitwise test would mix these modes up; compare with ==.
	 */
	public static final int ALLCompareByServerSyncMode = 0x3;     //通讯录/组,全量同步对比服务端(新增,删除数据)
	public static final int AllCompareByClientSyncMode = 0x4;       //通讯录/组,全量同步对比客户端(修改数据)
	
	public static final int IncreaseCompareConflictMode = 0x5;//通讯录/组,增量同步冲突处理(新增,删除,修改数据)
	public static final int AllCompareConflictMode = 0x6;     //通讯录/组,全量同步冲突处理(新增,删除,修改数据)
	
	public static final int  ALLCoverByServerSyncMode = 0xb;//通讯录/组,全量数据覆盖同步对比服务端数据
	public static final int AllCoverByClientSyncMode = 0xc;//通讯录/组,全量数据覆盖同步对比客户端数据
	
	/**
	 * These two codes carry no description in the code.
	 */
	public static final int IncreaseCoverByServerSyncMode = 0xd;
	public static final int IncreaseCoverByClientSyncMode = 0xe;
}
