/*
 * Handles broadcasts that carry a JDMessage. It checks whether the current time falls inside a
 * user-configured quiet window, then dispatches on the message's type string. Depending on the
 * type it stores chat messages, updates the class, contact and menu tables and the in-memory lists
 * held by Global, joins or leaves group chat rooms, and raises status-bar notifications. Control
 * runs from onReceive to receiverData, then to a per-type handler. Text, audio and image messages
 * are stored and passed to sendBroadcast, while file kind "0" goes through downLoad, which fetches
 * the file on a worker thread and posts back to a Handler that stores the message and broadcasts
 * it. The context and quietTime fields are set at the start of each onReceive and read by every
 * helper, so the helpers depend on onReceive having run first.
 */
package com.cn.minelin.jd.view.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.ClassContactDBAdapter;
import com.cn.minelin.jd.database.ClassDBAdapter;
import com.cn.minelin.jd.database.MenuDBAdapter;
import com.cn.minelin.jd.database.MessageDBAdapter;
import com.cn.minelin.jd.database.MessageMultiDBAdapter;
import com.cn.minelin.jd.view.classcontacts.InventToClass;
import com.cn.minelin.jd.view.classcontacts.JoinAudit;
import com.cn.minelin.jd.view.util.MyDateUtil;
import com.cn.minelin.jd.view.util.ToPinYin;
import com.google.gson.Gson;
import com.dorbebex.bean.Department;
import com.dorbebex.bean.InventClass;
import com.dorbebex.bean.ManagerClass;
import com.dorbebex.bean.School;
import com.dorbebex.bean.SetClassAdmin;
import com.dorbebex.bean.User;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.JDMessage;
import com.lansaza.jiaodian.cxb.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * One instance keeps per-broadcast state in its fields, so the helper methods are meant to be
 * called only from within onReceive's dispatch.
 */
public class MyMessageBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Holds the Context of the latest onReceive; every helper uses it to open database adapters,
	 * reach the notification manager and send broadcasts.
	 */
	private Context context;
	/**
	 * Assigned a fresh Handler on each downLoad call; the download thread reads this field, not a
	 * captured copy, when it posts its result.
	 */
	public Handler handler;
	/**
	 * Reset to false on every broadcast and set true only inside the quiet window for types other
	 * than "5". When true, sendBroadcast skips the status-bar notification, and inventClass and
	 * joinAudit show theirs without sound, vibration or lights.
	 */
	private boolean quietTime;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Both fields are reset here so that state from an earlier broadcast never leaks into this
		// one.
		this.context = context;
		quietTime = false;
		String action = intent.getAction();
		// Only this action is handled; a broadcast with any other action does nothing.
		if ("com.jd.cxb.NewMessage.back.action".equals(action)) {
			
			//********************判断通知时段*****************************************//
			SharedPreferences mySharedPreferences = context.getSharedPreferences(
					"apns_time", Context.MODE_PRIVATE);
			String apnsTimeFlag =mySharedPreferences.getString("apns_flag", "");
			// An unset or "0" flag means quiet hours are off, so every message goes straight to
			// normal processing.
			if(apnsTimeFlag.equals("")||apnsTimeFlag.equals("0")){
				System.out.println("关闭");
				receiverData(intent);
			}else{
				// When no window is saved, the defaults give an overnight window from 23:00 to
				// 07:00.
				String begin_time=mySharedPreferences.getString("begin", "23:00");
				String end_time=mySharedPreferences.getString("end", "07:00");
				// getTime returns null for a malformed value; lanjieTime then hits a
				// NullPointerException when it unboxes, catches it and answers false, so the
				// message is treated as outside quiet hours.
				Long before=this.getTime(begin_time);
				Long after=this.getTime(end_time);
				// For example, with the window 23:00 to 07:00, a message arriving at 23:30 or
				// 06:30 is intercepted, and one arriving at 12:00 is not.
				if(lanjieTime(before,after)){//阻截时间
					System.out.println("防打扰时段--禁止通知");
					JDMessage jdm = (JDMessage) intent
					.getSerializableExtra("com.jd.cxb.Message.back.action");
					// Group invitations are saved and joined even during quiet hours; this path
					// raises no notification, so nothing needs to be muted.
					if (jdm.getType().equals("5")) {// 收到群聊邀请保存话题组 加入话题组
						System.out.println("收到群聊邀请");
						// 保存话题组
						saveGroup(jdm);
						// 加入话题组
						joinTalkGroup(jdm);
					} else {
						// All other messages are still processed and stored; only their alerts are
						// muted through quietTime.
						quietTime = true;
						receiverData(intent);
					}
				}else{//不是被阻截时间
					receiverData(intent);
				}
			}
		}
	}

	  // 接收广播的类定义
	public void receiverData(final Intent intent) {
		// A single catch covers every branch, so a null type, a failed cast of getReturnObj or a
		// database error is printed and the rest of that message is dropped.
		try {
			// 得到消息实体类
			JDMessage jdm = (JDMessage) intent
					.getSerializableExtra("com.jd.cxb.Message.back.action");
			// Type codes are compared as strings. "5" is an invitation to a topic group: the group
			// is stored first, and then the room is joined asynchronously.
			if (jdm.getType().equals("5")) {// 收到群聊邀请保存话题组 加入话题组
				System.out.println("收到群聊邀请");
				// 保存话题组
				saveGroup(jdm);
				// 加入话题组
				joinTalkGroup(jdm);
			} else if (jdm.getType().equals("1") ||//学校消息
					jdm.getType().equals("2") ||//班级
					jdm.getType().equals("3") ||//教研组
					jdm.getType().equals("4")) {//群组
				 // Types "1" to "4" are group channels and are stored under the group ID; type "0"
				 // is a private chat and is stored under the sender.
				 System.out.println("收到群组消息");
				saveGroupMessageData(jdm);
			} else if (jdm.getType().equals("0")) {// 收到普通消息
				System.out.println("收到普通消息");
				saveMessageData(jdm);
			} else if (jdm.getType().equals("6")) {// 邀请推送类型  返回InventClass
				System.out.println("邀请推送类型  返回InventClass ");
				inventClass(jdm);
			} else if (jdm.getType().equals("7")) {// 修改用户信息  返回User 没有文字消息
				System.out.println("修改用户信息" + " " + " 返回User" + " "
						+ "没有文字消息 ");
				// Type "7" carries a User and updates the nickname, its pinyin form and the avatar
				// of the matching contact.
				User editUser = (User) jdm.getReturnObj();
				ClassContactDBAdapter ccdba = new ClassContactDBAdapter(context);
				ccdba.open();
				try {
					// 更新到数据库
					ccdba.updateContact(editUser.getJdid(),
							editUser.getNickName(),
							ToPinYin.getPinYin(editUser.getNickName()),
							editUser.getUserImg());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The inner catch absorbs pinyin or update failures, so the adapter is still
				// closed.
				ccdba.close();
			} else if (jdm.getType().equals("8")) {// 解散班级 返回UserClass
				System.out.println("解散班级 返回UserClass");
				UserClass userclass = (UserClass) jdm.getReturnObj();
				// 从全局变量中移除
				for (UserClass uc : Global.getApplication().getUserclasslist(context)) {
					if (uc.getClassId() == userclass.getClassId()) {
						Global.getApplication().getUserclasslist(context).remove(uc);
						break;
					}
				}
				// 删除班级表
				ClassDBAdapter dba = new ClassDBAdapter(context);
				dba.open();
				dba.deleteOneClass(userclass.getClassId());
				dba.close();
				// 删除菜单栏
				MenuDBAdapter mdba = new MenuDBAdapter(context);
				mdba.open();
				// Dissolving a class removes its menu row by class name, whereas the kick branch
				// below removes it by class ID.
				mdba.deleteMenu(userclass.getClassName());
				mdba.close();
				Intent intent1 = new Intent();
				// "com.cn.broadcast" tells listening screens to reload their class data.
				intent1.setAction("com.cn.broadcast");
				context.sendBroadcast(intent1);
			} else if (jdm.getType().equals("9")) {// 设置管理员 SetClassAdmin
				System.out.println("设置管理员  SetClassAdmin");
				SetClassAdmin sca = (SetClassAdmin) jdm.getReturnObj();
				// 更新数据库
				ClassDBAdapter dba = new ClassDBAdapter(context);
				dba.open();
				// Type "9" writes the new admin flag to the class table, and the loop below
				// mirrors it into the cached list.
				dba.updateClass(sca.getClassid(), sca.getIfAdmin());
				dba.close();
				// 更新全局变量
				for (UserClass uc : Global.getApplication().getUserclasslist(context)) {
					if (uc.getClassId() == sca.getClassid()) {
						uc.setIfAdmin(sca.getIfAdmin());
					}
				}
			} else if (jdm.getType().equals("10")) {// 加入班级 返回UserClass
				System.out.println("加入班级" + " " + " 返回UserClass ");
				UserClass uc = (UserClass) jdm.getReturnObj();
				// An ifCheck of "0" means the join awaits approval, so only an approval
				// notification is raised. The refresh broadcast after this if/else is sent on
				// every path.
				if (uc.getIfCheck().equals("0")) {// 搭配管理员身份 如果需要审核
					joinAudit(uc);
				} else if (uc.getJdid().equals(
						Global.getApplication().getUser(context).getJdid())) {// 如果是自己
					// 添加分组消息
					addSchoolGroupsMsg();
				} else {// 不是自己
					// 根据需要添加到班级通讯录
					ClassContactDBAdapter ccdba = new ClassContactDBAdapter(
							context);
					ccdba.open();
					// 添加班级通讯录
					try {
						// The display name falls back to the user name when the nickname is null,
						// and its pinyin is computed from the same fallback. A null image is
						// stored as "" and a null admin flag as "0".
						ccdba.insert(uc.getJdid(),
								uc.getNickName() == null ? uc.getUserName()
										: uc.getNickName(),
								ToPinYin.getPinYin(uc.getNickName() == null ? uc
										.getUserName() : uc.getNickName()),
								uc.getUserImg() == null ? "" : uc.getUserImg(),
								uc.getUserName(), uc.getClassId(),
								uc.getIfAdmin() == null ? "0" : uc.getIfAdmin());
					} catch (BadHanyuPinyinOutputFormatCombination e) {
						e.printStackTrace();
					}
					ccdba.close();
				}
				Intent intent1 = new Intent();
				intent1.setAction("com.cn.broadcast");
				context.sendBroadcast(intent1);

			} else if (jdm.getType().equals("11")) {// 踢人 返回 manageClass
				System.out.println("踢人     返回  manageClass");
				// Type "11" is a removal from a class. If the removed user is the current user,
				// the class is dropped from the cache, the class table and the menu; otherwise
				// only that member's contact row is deleted.
				ManagerClass mc = (ManagerClass) jdm.getReturnObj();
				// 如果是自己
				if (mc.getOffJdid().equals(
						Global.getApplication().getUser(context).getJdid())) {
					for (UserClass uc : Global.getApplication().getUserclasslist(context)) {
						if (uc.getClassId() == mc.getClassId()) {
							Global.getApplication().getUserclasslist(context).remove(uc);
							break;
						}
					}
					// 删除班级表
					ClassDBAdapter dba = new ClassDBAdapter(context);
					dba.open();
					dba.deleteOneClass(mc.getClassId());
					dba.close();
					// 删除菜单栏
					MenuDBAdapter mdba = new MenuDBAdapter(context);
					mdba.open();
					// The menu row is matched on the class ID converted to a string.
					mdba.deleteMenuByClassId(mc.getClassId() + "");
					mdba.close();
					Intent intent1 = new Intent();
					intent1.setAction("com.cn.broadcast");
					context.sendBroadcast(intent1);
				} else {
					ClassContactDBAdapter ccdba = new ClassContactDBAdapter(
							context);
					ccdba.open();
					ccdba.deleteOneContact(mc.getOffJdid(), mc.getClassId());
					ccdba.close();
				}

			} else if (jdm.getType().equals("12")) {// 退出班级 返回ManagerClass

				System.out.println("退出班级     返回ManagerClass ");
				ManagerClass mc = (ManagerClass) jdm.getReturnObj();
				// Type "12" is a voluntary exit. For the current user it only logs; for anyone
				// else it deletes that member's contact row for the class.
				if (mc.getOffJdid().equals(
						Global.getApplication().getUser(context).getJdid())) {
					System.out.println("自己");
				} else {
					System.out.println("他人");

					System.out.println("mc.getOffJdid()" + mc.getOffJdid());
					System.out.println("mc.getClassId()" + mc.getClassId());
					try {

						ClassContactDBAdapter ccdba = new ClassContactDBAdapter(
								context);
						ccdba.open();
						ccdba.deleteOneContact(mc.getOffJdid(),
								mc.getClassId());
						ccdba.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} else if (jdm.getType().equals("14")) {// 群组被解散
				System.out.println("群组被解散"); 
				//删除日志
				MessageDBAdapter dba=new MessageDBAdapter(context);
				dba.open();
				// Types "14" and "13" both delete the stored conversation for the group ID and
				// then send "freshMsgBox" so the message list redraws.
				dba.JDdeleteMessageDialog(jdm.getGroupID());
				dba.close();
				Intent it = new Intent();
				it.setAction("freshMsgBox");
				context.sendBroadcast(it);
			} else if (jdm.getType().equals("13")) {// 被踢了
				System.out.println("被踢了");
				//删除日志
				MessageDBAdapter dba=new MessageDBAdapter(context);
				dba.open();
				dba.JDdeleteMessageDialog(jdm.getGroupID());
				dba.close();
				// The room is left inside preProccessDone, so leaving happens only when
				// NotificationService calls back. The room is looked up by jdm.getContent(), which
				// is the same key joinTalkGroup uses when it stores the room.
				NotificationService.preProccess(context, new PreProccessListener() {

					@Override
					public void preProccessDone() {
						NotificationService.getmXMPPManager().leaveMUCRoom(Global.getApplication().getMultiUserChatMap().get(jdm.getContent()));
						
					}
				});
				
				Intent it = new Intent();
				it.setAction("freshMsgBox");
				context.sendBroadcast(it);
					
			} else if (jdm.getType().equals("15")) {// 审核确认推送    返回 UserClass

				System.out.println("审核确认推送    返回 UserClass ");
				UserClass uc = (UserClass) jdm.getReturnObj();
				System.out.println("uc.getJdid()" + uc.getJdid());
				// Type "15" confirms an approved join; inJdid identifies the member who was
				// admitted.
				if (uc.getInJdid().equals(
						Global.getApplication().getUser(context).getJdid())) {
					System.out.println("自己");
					// 添加班级到菜单栏
					MenuDBAdapter dba = new MenuDBAdapter(context);
					dba.open();
					Cursor c = dba.getAllMenuData();
					// The new menu row takes position equal to the current row count, so it is
					// appended at the end; with 3 existing rows it gets position 3.
					dba.insert(c.getCount(), uc.getClassName(),
							R.drawable.home_contact_btn, 1, uc.getClassId()
									+ "");
					c.close();
					dba.close();
					// 添加班级到班级表存在全局变量
					ClassDBAdapter cdba = new ClassDBAdapter(context);
					cdba.open();
					cdba.insert(uc.getClassId(), uc.getClassName(), "0", "");
					cdba.close();
					List<UserClass> userclasslist = Global.getApplication().getUserclasslist(context);
					// A null or empty cache is replaced by a new list, which setUserclasslist then
					// stores in Global.
					if (userclasslist == null || userclasslist.size() == 0) {
						userclasslist = new ArrayList<UserClass>();
					}
					uc.setClassId(uc.getClassId());
					// The entry is rewritten to describe the current user as a plain member, with
					// admin and creator flags both "0", before it is cached.
					uc.setJdid(uc.getInJdid());
					uc.setIfAdmin("0");
					uc.setIfCreator("0");
					userclasslist.add(uc);
					Global.getApplication().setUserclasslist(userclasslist);
					// 添加分组消息
					addSchoolGroupsMsg();
					Intent intent1 = new Intent();
					intent1.setAction("com.cn.broadcast");
					context.sendBroadcast(intent1);

				} else {
					System.out.println("其他人");
					// 添加到班级通讯录
					ClassContactDBAdapter ccdba = new ClassContactDBAdapter(
							context);
					ccdba.open();
					try {
						// Another admitted member is added to the class contacts under inJdid,
						// using the same name, pinyin and default rules as the type "10" branch.
						ccdba.insert(uc.getInJdid(),
								uc.getNickName() == null ? uc.getUserName()
										: uc.getNickName(),
								ToPinYin.getPinYin(uc.getNickName() == null ? uc
										.getUserName() : uc.getNickName()),
								uc.getUserImg() == null ? "" : uc.getUserImg(),
								uc.getUserName(), uc.getClassId(),
								uc.getIfAdmin() == null ? "0" : uc.getIfAdmin());
					} catch (BadHanyuPinyinOutputFormatCombination e) {
						e.printStackTrace();
					}
					ccdba.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores an incoming group-channel message under its group ID, with the sender's jdid as
	 * sender and the numeric message type.
	 */
	public void saveGroupMessageData(JDMessage jdm) {// 群组保存消息

		System.out.println("群聊传的文件地址" + jdm.getUrl());
		// //////添加到消息记录/////////////////////////
		MessageDBAdapter mdba = new MessageDBAdapter(context);
		mdba.open();

		// Messages sent by the current user are neither stored nor broadcast here.
		if (!jdm.getFromJdid().equals(
				Global.getApplication().getUser(context).getJdid())// 是自己不用存
		) {
			// File kind "4" is text with no attachment, "1" is audio and "2" is an image, and both
			// of those keep the URL and file name. Kind "0" is handed to downLoad, which stores
			// the message later. Any other kind stores nothing.
			if (jdm.getFilekind().equals("4")) { // 文本
				// 插入消息记录
				mdba.JDinsertMessage(
						1, // 0消息类别
						Global.getApplication().getUser(context).getJdid(), // 3消息所属jdid
						jdm.getGroupID(), // 4消息所属分组编号
						jdm.getDate(), // 5消息日期
						0, // 1是否发送中
						jdm.getContent(), // 6消息体(消息内容，语音时间长度，文件名称)
						jdm.getFilekind() == null ? -1 : Integer.parseInt(jdm
								.getFilekind()), // 8消息类别(消息体类别)
						"", // 9消息附件地址
						jdm.getFromJdid(), // 10消息发送人
						jdm.getFileSize(), // 11消息附件大小
						"", // 12消息附件扩展名
						"", // 13文件转码系数  -- 不可用
						Global.getApplication().getUser(context).getNickName(),
						jdm.getFromNickName(),
						jdm.getFromHeadImage(), Integer.parseInt(jdm.getType()), // 16消息所属类型
						jdm.getGroupID(),
						jdm.getTo());
				// 发送广播
				sendBroadcast(jdm);
			} else if (jdm.getFilekind().equals("1")) {
				// 音频
				mdba.JDinsertMessage(
						1, // 0消息类别
						Global.getApplication().getUser(context).getJdid(), // 3消息所属jdid
						jdm.getGroupID(), // 4消息所属分组编号
						jdm.getDate(), // 5消息日期
						0, // 1是否发送中
						jdm.getContent(), // 6消息体(消息内容，语音时间长度，文件名称)
						jdm.getFilekind() == null ? -1 : Integer.parseInt(jdm
								.getFilekind()), // 8消息类别(消息体类别)
						jdm.getUrl(), // 9消息附件地址
						jdm.getFromJdid(), // 10消息发送人
						jdm.getFileSize(), // 11消息附件大小
						jdm.getFileName(), // 12消息附件扩展名
						"", // 13文件转码系数 -- 不可用
						Global.getApplication().getUser(context).getNickName(),
						jdm.getFromNickName(),
						jdm.getFromHeadImage(), Integer.parseInt(jdm.getType()), // 16消息所属类型
						jdm.getGroupID(),
						jdm.getTo());
				// 发送广播
				sendBroadcast(jdm);
			} else if (jdm.getFilekind().equals("0")) {
				// 下载
				try {
					// 下载
					downLoad(jdm);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (jdm.getFilekind().equals("2")) {// 图片

				// Images keep the remote URL as the attachment address; nothing is downloaded for
				// them.
				mdba.JDinsertMessage(
						1, // 0消息类别
						Global.getApplication().getUser(context).getJdid(), // 3消息所属jdid
						jdm.getGroupID(), // 4消息所属分组编号
						jdm.getDate(), // 5消息日期
						0, // 1是否发送中
						jdm.getContent(), // 6消息体(消息内容，语音时间长度，文件名称)
						jdm.getFilekind() == null ? -1 : Integer.parseInt(jdm
								.getFilekind()), // 8消息类别(消息体类别)
						jdm.getUrl(), // 9消息附件地址
						jdm.getFromJdid(), // 10消息发送人
						jdm.getFileSize(), // 11消息附件大小
						jdm.getFileName(), // 12消息附件扩展名
						"", // 13文件转码系数 -- 不可用
						Global.getApplication().getUser(context).getNickName(),
						jdm.getFromNickName(),
						jdm.getFromHeadImage(), Integer.parseInt(jdm.getType()), // 16消息所属类型
						jdm.getGroupID(),
						jdm.getTo());
				// 发送广播
				sendBroadcast(jdm);
			}
		}
		// 提交数据库
		mdba.close();
	}

	/**
	 * Stores a private message under the sender's jdid. Unlike the group path, it does not skip
	 * the current user's own messages, and it passes getMsgId() in the sender position, a fixed
	 * type 0 and the sender's nickname as the last argument.
	 */
	public void saveMessageData(JDMessage jdm) {// 私聊保存消息
		System.out.println("私聊传的文件地址" + jdm.getUrl());
		// //////添加到消息记录/////////////////////////
		MessageDBAdapter mdba = new MessageDBAdapter(context);
		mdba.open();

		// Uses the same file-kind branches as the group path; only kind "0" is downloaded before
		// it is stored.
		if (jdm.getFilekind().equals("4")) { // 文本
			// 插入消息记录
			mdba.JDinsertMessage(
					1, // 0消息类别
					Global.getApplication().getUser(context).getJdid(), // 3消息所属jdid
					jdm.getFromJdid(), // 4消息所属分组编号
					jdm.getDate(), // 5消息日期
					0, // 1是否发送中
					jdm.getContent(), // 6消息体(消息内容，语音时间长度，文件名称)
					jdm.getFilekind() == null ? -1 : Integer.parseInt(jdm
							.getFilekind()), // 8消息类别(消息体类别)
					"", // 9消息附件地址
					jdm.getMsgId(), // 10消息发送人
					jdm.getFileSize(), // 11消息附件大小
					"", // 12消息附件扩展名
					"", // 13文件转码系数 -- 不可用
					Global.getApplication().getUser(context).getNickName(),
					jdm.getFromNickName(),
					jdm.getFromHeadImage(), 0, // 16消息所属类型
					jdm.getGroupID(),
					jdm.getFromNickName());
			// 发送广播
			sendBroadcast(jdm);
		} else if (jdm.getFilekind().equals("1")) {
			// 音频
			mdba.JDinsertMessage(
					1, // 0消息类别
					Global.getApplication().getUser(context).getJdid(), // 3消息所属jdid
					jdm.getFromJdid(), // 4消息所属分组编号
					jdm.getDate(), // 5消息日期
					0, // 1是否发送中
					jdm.getContent(), // 6消息体(消息内容，语音时间长度，文件名称)
					jdm.getFilekind() == null ? -1 : Integer.parseInt(jdm
							.getFilekind()), // 8消息类别(消息体类别)
					jdm.getUrl(), // 9消息附件地址
					jdm.getMsgId(), // 10消息发送人
					jdm.getFileSize(), // 11消息附件大小
					jdm.getFileName(), // 12消息附件扩展名
					"", // 13文件转码系数 -- 不可用
					Global.getApplication().getUser(context).getNickName(),
					jdm.getFromNickName(),
					jdm.getFromHeadImage(), 0, // 16消息所属类型
					jdm.getGroupID(),
					jdm.getFromNickName());
			// 发送广播
			sendBroadcast(jdm);
		} else if (jdm.getFilekind().equals("0")) {
			// 下载
			try {
				// 下载
				downLoad(jdm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (jdm.getFilekind().equals("2")) {// 图片

			mdba.JDinsertMessage(
					1, // 0消息类别
					Global.getApplication().getUser(context).getJdid(), // 3消息所属jdid
					jdm.getFromJdid(), // 4消息所属分组编号
					jdm.getDate(), // 5消息日期
					0, // 1是否发送中
					jdm.getContent(), // 6消息体(消息内容，语音时间长度，文件名称)
					jdm.getFilekind() == null ? -1 : Integer.parseInt(jdm
							.getFilekind()), // 8消息类别(消息体类别)
					jdm.getUrl(), // 9消息附件地址
					jdm.getMsgId(), // 10消息发送人
					jdm.getFileSize(), // 11消息附件大小
					jdm.getFileName(), // 12消息附件扩展名
					"", // 13文件转码系数 -- 不可用
					Global.getApplication().getUser(context).getNickName(),
					jdm.getFromNickName(),
					jdm.getFromHeadImage(), 0, // 16消息所属类型
					jdm.getGroupID(),
					jdm.getFromNickName());
			// 发送广播
			sendBroadcast(jdm);
		}
		// 提交数据库
		mdba.close();
	}

	/**
	 * Raises a status-bar alert unless quietTime is set or the sender is the current user, then
	 * always sends "NewJDMessage" so that open screens refresh.
	 */
	public void sendBroadcast(JDMessage jdm) {
		String title = "交点消息";// titile
		int icon = R.drawable.icon;// icon的地址

		// Both conditions must hold. During quiet hours, or for the current user's own messages,
		// only the in-app broadcast at the end is sent.
		if (!quietTime && !(jdm.getFromJdid().equals(Global.getApplication().getUser(context).getJdid()))) {
			// 获取系统的通知管理引用
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// 装备要显示到状态栏的Notification
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, title, when);
			// 创建PendingIntent
			// 我们用这个来定义当点击了通知文字后执行的操作
			Intent intent = null;
			// Type "0" opens the one-to-one dialog addressed by sender; every other type opens the
			// multi-user dialog addressed by group ID and passes the numeric type as isgroup_type.
			if (jdm.getType().equals("0")) {
				// 唤醒跳转到聊天对话
				intent = new Intent(context, MessageDialog.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("address", jdm.getFromJdid());
			} else {
				intent = new Intent(context, MessageDialogMultiplayer.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("address", jdm.getGroupID());
				intent.putExtra("isgroup_type", Integer.parseInt(jdm.getType()));
			}

			// With request code 0 and FLAG_UPDATE_CURRENT, an existing PendingIntent for the same
			// target activity has its extras replaced, so tapping opens the most recent
			// conversation.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// 把Notification和PendingIntent关联起来
			notification.setLatestEventInfo(context, jdm.getFromNickName(),
					jdm.getContent(), pendingIntent);

			// 下面这几行中的代码定义了Notification的方式，震动，声音等等//
			// 添加一个声音
			notification.defaults |= Notification.DEFAULT_SOUND;
			// 添加震动
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// 添加lights
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			// flags is assigned, not OR-ed, so auto-cancel is the only flag. Every message reuses
			// notification id 100, so each new alert replaces the previous one.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// 在状态栏显示id为100的通知
			mNotificationManager.notify(100, notification);
		}
		// The jdid extra is the sender for type "0" and the group ID otherwise, matching the key
		// the message was stored under.
		Intent i = new Intent();
		i.setAction("NewJDMessage");
		if (jdm.getType().equals("0")) {
			i.putExtra("jdid", jdm.getFromJdid());
		} else {
			i.putExtra("jdid", jdm.getGroupID());
		}
		context.sendBroadcast(i);
	}

	// 加入话题组

	public void joinTalkGroup(final JDMessage jdm) {
		// Reads the saved credentials from the "userinfo" preferences once the service is ready,
		// joins the room named by jdm.getContent(), and caches the returned MultiUserChat in
		// Global under that same name.
		NotificationService.preProccess(context, new PreProccessListener() {

			@Override
			public void preProccessDone() {
				// 用户登录后
				SharedPreferences sharedPreferences = context
						.getSharedPreferences("userinfo",
								Context.MODE_PRIVATE);
				// Missing credentials default to "", which is passed to joinMUCRoom as is.
				String username = sharedPreferences.getString("username", ""); // 先得到用户名，服务器上的用户名
				String password = sharedPreferences.getString("userpassword",
						""); // 得到用户密码，服务器上的用户密码
				// 加入话题组
				MultiUserChat muc = NotificationService.getmXMPPManager()
						.joinMUCRoom(username, password, jdm.getContent());
				System.out.println("jdm.getContent()----" + jdm.getContent());
				// 把加入话题组返回的MultiUserChat添加到集合中去
				Global.getApplication().getMultiUserChatMap().put(jdm.getContent(), muc);
			}
		});
	}

	// 保存话题组

	public void saveGroup(JDMessage jdm) {
		// Records a topic group with its ID, name taken from content, creator, member list from
		// getTo(), the inviter's nickname and avatar, a 0 and an empty string.
		MessageMultiDBAdapter mdba = new MessageMultiDBAdapter(context);
		mdba.open();
		mdba.insert(jdm.getGroupID(), jdm.getContent(), jdm.getFromJdid(),
				jdm.getTo(), jdm.getFromNickName(), jdm.getFromHeadImage(), 0,
				"");
		mdba.close();
	}

	public void downLoad(final JDMessage jdm) throws Exception {

		// The Handler binds to the thread that calls downLoad, the receiver's main thread, so
		// handleMessage does its database work and broadcasting there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what 0 means success and obj holds the local file path. what 1 means failure, in
				// which case the remote URL is stored as the attachment address.
				if (msg.what == 0 || msg.what == 1) {
					MessageDBAdapter mdba = new MessageDBAdapter(context);
					mdba.open();
					String localName = msg.what == 0 ? msg.obj.toString() : jdm.getUrl();
					System.out.println(localName);
					System.out.println(jdm.getType() + "----" + 2
							+ "--jdm.getType()jdm.getType()");
					// Group types "1" to "4" are stored under the group ID, and type "0" under the
					// sender. Other types store nothing but still trigger sendBroadcast below.
					if (jdm.getType().equals("1")
							|| jdm.getType().equals("2")
							|| jdm.getType().equals("3")
							|| jdm.getType().equals("4")) {
						System.out.println(jdm.getType()
								+ "------jdm.getType()jdm.getType()");
						System.out.println(jdm.getFilekind());
						mdba.JDinsertMessage(
								1, // 0消息类别
								Global.getApplication().getUser(context)
										.getJdid(), // 3消息所属jdid
								jdm.getGroupID(), // 4消息所属分组编号
								jdm.getDate(), // 5消息日期
								0, // 1是否发送中
								jdm.getContent(), // 6消息体(消息内容，语音时间长度，文件名称)
								jdm.getFilekind() == null ? -1
										: Integer.parseInt(jdm.getFilekind()), // 8消息类别(消息体类别)
								localName, // 9消息附件地址
								jdm.getFromJdid(), // 10消息发送人
								jdm.getFileSize(), // 11消息附件大小
								jdm.getFileName(), // 12消息附件扩展名
								"", // 13文件转码系数 -- 不可用
								Global.getApplication().getUser(context)
										.getNickName(), jdm.getFromNickName(),
								jdm.getFromHeadImage(), Integer.parseInt(jdm
										.getType()), // 16消息所属类型
								jdm.getGroupID(),
								jdm.getTo());
					} else if (jdm.getType().equals("0")) {
						mdba.JDinsertMessage(
								1, // 0消息类别
								Global.getApplication().getUser(context)
										.getJdid(), // 3消息所属jdid
								jdm.getFromJdid(), // 4消息所属分组编号
								jdm.getDate(), // 5消息日期
								0, // 1是否发送中
								jdm.getContent(), // 6消息体(消息内容，语音时间长度，文件名称)
								jdm.getFilekind() == null ? -1
										: Integer.parseInt(jdm.getFilekind()), // 8消息类别(消息体类别)
								localName, // 9消息附件地址
								jdm.getFromJdid(), // 10消息发送人
								jdm.getFileSize(), // 11消息附件大小
								jdm.getFileName(), // 12消息附件扩展名
								"", // 13文件转码系数 -- 不可用
								Global.getApplication().getUser(context)
										.getNickName(),
								jdm.getFromNickName(),
								jdm.getFromHeadImage(), 0, // 16消息所属类型
								jdm.getGroupID(),
								jdm.getFromNickName());
					}
					// The message is broadcast whether the download succeeded or failed.
					sendBroadcast(jdm);
					mdba.close();
					if (msg.what == 1) {
						System.out.println("下载失败");
					}
				}
			}
		};
		// Network and file I/O run on a separate thread; the result returns through handler.
		new Thread() {
			@Override
			public void run() {
				InputStream bis = null;
				OutputStream os = null;
				try {
					// 从服务器端得到一个流
					URL u = new URL(Global.getApplication().getWEB_URL()
							+ jdm.getUrl());
					// The full address is WEB_URL followed by the relative path in jdm.getUrl().
					bis = u.openStream();
					byte[] buff = new byte[2048];
					int readByte = 0;
					int totalReaded = 0;
					String path = "";
					// Callers here pass only file kind "0", which maps to a timestamped file such
					// as 123456789.mp3 under jd/audio on external storage. For any other kind path
					// stays "", and opening the output stream fails into the error branch.
					switch (Integer.parseInt(jdm.getFilekind())) {
					case 0:// 音频
						path = Environment.getExternalStorageDirectory().getPath() + "/jd/audio" + "/"
								+ System.currentTimeMillis() + ".mp3";
						break;
					default:
						break;
					}
					// 把流写入手机中
					os = new FileOutputStream(path);
					// Copies in 2048-byte chunks until read returns -1, writing only the bytes
					// actually read each time.
					while (-1 != (readByte = bis.read(buff, 0, buff.length))) {
						os.write(buff, 0, readByte);
						totalReaded = totalReaded + readByte;
					}

					// The path is posted only after the whole stream has been written.
					Message msg = handler.obtainMessage(0, path);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("下载文件出错",
							"MyMessageBroadcastReceiver-->downLoad()-->下载出错");
					Message msg = null;
					// Failure posts what 1 with no obj, so handleMessage falls back to the remote
					// URL.
					msg = handler.obtainMessage(1);
					handler.sendMessage(msg);
				} finally {
					try {
						// close catches its own IOException, so the RuntimeException wrapper is
						// reached only by other exceptions.
						close(bis, os);
					} catch (Exception e) {
						throw new RuntimeException("error", e);
					}
				}

			}
		}.start();
	}

	private void close(InputStream bis, OutputStream os) {
		// A single try covers both streams, so an IOException while closing the input skips the
		// output's flush and close.
		try {
			if (null != bis) {
				bis.close();
			}
			if (null != os) {
				os.flush();
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("下载文件出错",
					"MyMessageBroadcastReceiver-->close()-->下载文件出错2");
		}
	}

	// 邀请班级
	public void inventClass(JDMessage jdm) {
		// The invitation is serialized to JSON with Gson and passed to InventToClass in the
		// "InventClass" extra. It uses notification id 200, so a newer invitation replaces the
		// older one.
		InventClass ic = (InventClass) jdm.getReturnObj();
		Gson gson = new Gson();
		String data = gson.toJson(ic);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, "交点消息", when);
		String title = "班级邀请";
		String content = ic.getNickName() + "邀请您加入班级";

		// 点击跳转到班级邀请页面
		Intent intent = new Intent(context, InventToClass.class);
		intent.putExtra("InventClass", data);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 把Notification和PendingIntent关联起来
		notification.setLatestEventInfo(context, title, content, pendingIntent);

		// 下面这几行中的代码定义了Notification的方式，震动，声音等等//
		// 添加一个声音
		notification.defaults |= Notification.DEFAULT_SOUND;
		// 添加震动
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// 添加lights
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Clearing defaults after the OR-ing removes sound, vibration and lights, so during quiet
		// hours the alert still appears but silently.
		if (quietTime) {
			notification.defaults = 0;
		}
		// 在状态栏显示id为200的通知
		mNotificationManager.notify(200, notification);
	}

	// 加入班级审核
	public void joinAudit(UserClass uc) {
		// Raises a join-approval notification with id 300 that opens JoinAudit with the UserClass
		// as JSON in the "uc" extra; quiet hours silence it the same way inventClass does.
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, "交点消息", when);
		String title = "班级申请";
		String content = uc.getNickName() + "申请加入" + uc.getClassName();

		// 点击跳转到加入审核页面
		Intent intent = new Intent(context, JoinAudit.class);
		Gson gson = new Gson();
		String data = gson.toJson(uc);
		intent.putExtra("uc", data);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 把Notification和PendingIntent关联起来
		notification.setLatestEventInfo(context, title, content, pendingIntent);

		// 下面这几行中的代码定义了Notification的方式，震动，声音等等//
		// 添加一个声音
		notification.defaults |= Notification.DEFAULT_SOUND;
		// 添加震动
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// 添加lights
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		if (quietTime) {
			notification.defaults = 0;
		}
		// 在状态栏显示id为300的通知
		mNotificationManager.notify(300, notification);
	}

	// 加入分组消息
	public void addSchoolGroupsMsg() {
		// Ensures that every cached school, department and class has at least one message entry,
		// so each appears in the message box. A welcome entry is inserted only when no message
		// exists for that ID, so repeated calls add no duplicates.
		MessageDBAdapter dba = new MessageDBAdapter(context);
		dba.open();
		for (School sl : Global.getApplication().getSchoollist(context)) {
			// 添加学校分组消息
			Cursor c1 = dba.JDgetMessagesByAddress(sl.getSchoolId() + "");
			if (c1 != null && c1.getCount() == 0) {
				// The timestamp comes from MyDateUtil at insert time, and the sending flag is 1,
				// unlike received messages, which use 0.
				String date = MyDateUtil.getYear_Second1();
				// 添加一条分组消息
				dba.JDinsertMessage(1, Global.getApplication()
						.getUser(context).getJdid(), sl.getSchoolId() + "",
						date, 1, "欢迎加入" + sl.getSchoolName()
								+ "的聊天组", 4, "",// 学校都没有地址
						sl.getSchoolId() + "", "", "", "", sl.getSchoolName(),
						sl.getSchoolName(), "", 4, sl
								.getSchoolId() + "", sl.getSchoolName());
			}
			c1.close();
		}
		for (Department dept : Global.getApplication().getDepartmentlist(context)) {
			// 获取所有部门消息
			Cursor c1 = dba.JDgetMessagesByAddress(dept.getDepartmentId() + "");
			if (c1 != null && c1.getCount() == 0) {
				String date = MyDateUtil.getYear_Second1();
				// 添加一条分组消息
				dba.JDinsertMessage(1, Global.getApplication()
						.getUser(context).getJdid(),
						dept.getDepartmentId() + "", date, 1,
						"欢迎加入" + dept.getDepartmentName() + "的聊天组",
						4, "", dept.getDepartmentId() + "", "",
						"", "", dept.getDepartmentName(), dept
								.getDepartmentName(), "", 3, dept
								.getDepartmentId() + "", dept
								.getDepartmentName());
			}
			c1.close();
		}
		for (UserClass uc : Global.getApplication().getUserclasslist(context)) {
			// 获取所有班级消息
			Cursor c1 = dba.JDgetMessagesByAddress(uc.getClassId() + "");
			if (c1 != null && c1.getCount() == 0) {
				String date = MyDateUtil.getYear_Second1();
				// 添加一条分组消息
				dba.JDinsertMessage(1, Global.getApplication()
						.getUser(context).getJdid(), uc.getClassId() + "",
						date, 1, "欢迎加入" + uc.getClassName()
								+ "的聊天组", 4, "",
						uc.getClassId() + "", "", "", "", uc.getClassName(), uc
								.getClassName(), "",
						2, uc
								.getClassId() + "", uc.getClassName());
			}
			c1.close();
		}
		dba.close();
	}
	
	
//********************防打扰时段***************************************************	
	/**
	 * 获取时间方法
	 * @param s 传入的时间 类似 06:00
	 * @return 当天该时刻的毫秒数，解析失败时为null
	 * */
	public Long getTime(String s){
		// Splits "HH:mm" and applies it to today's date while keeping the current seconds.
		// Formatting to seconds drops the milliseconds, so "07:00" read at 15:42:10.500 gives
		// today at 07:00:10.000. Input without ":" or with non-numeric parts returns null.
		Long longTime = null;
		try{
			String[] tt = s.split(":");
			//得到 Date对象
			Date d=new Date();
			d.setHours(Integer.parseInt(tt[0]));//小时
			d.setMinutes(Integer.parseInt(tt[1]));//分钟
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time=sdf.format(d);
			Timestamp ts = Timestamp.valueOf(time);
			//返回毫秒数
			longTime=ts.getTime();
		}
			catch(Exception e){
				System.out.println("时段异常1");
			}
		return longTime;
	}
	
	/**
	 * 获取两个时间段是否 拦截时段
	 * @param beforeTime 开始时间
	 * @param afterTime 结束时间
	 * @return 当前时间是否在拦截时段内
	 * */
	public boolean lanjieTime(Long beforeTime,Long afterTime){
		// Starts as true, so only the "outside" branches and the catch clear it.
		boolean flag=true;
		try{
			Date d=new Date();
			//获取当前的毫秒
			Long time = d.getTime();
			// When end is after begin, the window lies within one day and the bounds are
			// exclusive: for 09:00 to 17:00, 12:00 is inside and 08:00 is not.
			if(afterTime > beforeTime){//同一天内的时段
				if(time > beforeTime && time < afterTime){
					//在阻截范围
					System.out.println("时段内");
				}
				else{
					//阻截范围外
					System.out.println("时段外");
					flag=false;
				}
			}
			else{//跨越午夜的时段(如23:00到07:00)
				// Otherwise the window crosses midnight: for 23:00 to 07:00, 23:30 and 06:30 are
				// inside and 12:00 is not. Equal begin and end also land here, so every instant
				// except that exact one counts as inside.
				if(time > beforeTime || time < afterTime){
					//在阻截范围
					System.out.println("时段内");
				}
				else{
					//阻截范围外
					System.out.println("时段外");
					flag=false;
				}
			}
		}catch(Exception e){
			System.out.println("时段异常2");
			// Any failure, including a null bound from getTime, means no interception.
			flag=false;
		}
		return flag;
	}
	
}
