/*
 * Turns incoming server notification IQ packets into Android broadcasts for the app's screens.
 * Smack calls processPacket for each packet. It keeps only NotificationIQ packets in the
 * notification namespace and reads the command name from the packet id. A long if/else chain picks
 * a broadcast action for that command and, when the result code is "1", attaches msg parsed by the
 * matching task class. On result code "3", several class and user commands hand a FailMsg to the
 * XMPPManager and report a JDMessage on the shared NewMessage action instead. Every broadcast also
 * gets the result code and token, and is sent only to the notification service's own package.
 */
package com.jd.cxb.xmppmanager.listener;

import android.content.Intent;
import android.util.Log;

import com.dorbebex.bean.FailMsg;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.task.CheckIPTask;
import com.jd.cxb.xmppmanager.task.GetBlogListTask;
import com.jd.cxb.xmppmanager.task.GetBlogTask;
import com.jd.cxb.xmppmanager.task.GetCityListTask;
import com.jd.cxb.xmppmanager.task.GetClassListTask;
import com.jd.cxb.xmppmanager.task.GetClassUserListTask;
import com.jd.cxb.xmppmanager.task.GetDepartmentListTask;
import com.jd.cxb.xmppmanager.task.GetHotSpaceTask;
import com.jd.cxb.xmppmanager.task.GetProviceListTask;
import com.jd.cxb.xmppmanager.task.GetSchoolAddressBookListTask;
import com.jd.cxb.xmppmanager.task.GetSchoolListTask;
import com.jd.cxb.xmppmanager.task.GetSchoolMagazineTask;
import com.jd.cxb.xmppmanager.task.GetSpaceResTask;
import com.jd.cxb.xmppmanager.task.GetUserListTask;
import com.jd.cxb.xmppmanager.task.GetUserTask;
import com.jd.cxb.xmppmanager.task.InventClassTask;
import com.jd.cxb.xmppmanager.task.LoginTask;
import com.jd.cxb.xmppmanager.task.ManageClassTask;
import com.jd.cxb.xmppmanager.task.SelGroupUserTask;
import com.jd.cxb.xmppmanager.task.SetClassAdminTask;
import com.jd.cxb.xmppmanager.task.UpdateVersionTask;
import com.jd.cxb.xmppmanager.util.JDMessage;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * Smack packet listener that holds no per-packet state, so each packet is handled on its own from
 * start to end.
 */
public class NotificationPacketListener implements PacketListener {

	/**
	 * Log tag used for the raw XML dump and the decoded message text.
	 */
	private static final String TAG = "NotificationPacketListener";

	/**
	 * Gives access to the notification service, which supplies the package name and sends the
	 * broadcasts, and to InFailMag, which takes the failed commands.
	 */
	private final XMPPManager mXMPPManager;

	/**
	 * The manager must already be able to return its notification service; processPacket calls
	 * getmNotificationService for every broadcast it sends.
	 */
	public NotificationPacketListener(XMPPManager xmppManager) {
		this.mXMPPManager = xmppManager;
	}

	/**
	 * Maps one packet to at most one broadcast. Packets that are not NotificationIQ, that lack the
	 * namespace, or that carry an unknown command send nothing. The id and iqcode must be
	 * non-null, because equals is called on both before anything is sent.
	 */
	public void processPacket(Packet packet) {

		// Logs the whole packet before any filtering, so packets that are ignored later still show
		// up in the log.
		Log.d(TAG, "receive packet.toXML() = " + packet.toXML());
		// Other packet types, such as plain messages or presence, fall through and are ignored.
		if (packet instanceof NotificationIQ) {
			NotificationIQ mIQ = (NotificationIQ) packet;
			// Matches the namespace anywhere in the child element XML with a substring test, not
			// by exact element match.
			if (mIQ.getChildElementXML().contains("androidpn:iq:notification")) {
				String from = mIQ.getFrom();
				String to = mIQ.getTo();
				// The IQ id holds the command name, for example "Login" or "JoinClass", and
				// selects the branch below.
				String cmdstr = mIQ.getId();
				mIQ.getJdid();
				// Result code compared as a string: "1" makes a branch parse msg, and "3" starts
				// the retry path in the failure-aware branches.
				String iqcode = mIQ.getIqcode();
				// The token is put on every broadcast and is also passed to InFailMag as the key
				// for stored failures.
				String token = mIQ.getToken();
				mIQ.getApiKey();
				mIQ.getTitle();
				// The payload is still URL-encoded here. Most parsers below receive this raw form.
				String msg = mIQ.getMessage();
				mIQ.getUri();
				// Used only as the text of the JDMessage built on the "3" paths.
				String resultMsg = mIQ.getResultMsg();

				try {
					// Decodes with GBK only to log the text. For example, "a+b" logs as "a b". The
					// branches below keep using the raw msg.
					String sMsg = new String(URLDecoder.decode(msg, "gbk"));
					Log.d(TAG, "receive msg =" + sMsg);
				} catch (UnsupportedEncodingException e1) {
					// Thrown if the platform has no GBK charset. The stack trace is printed and
					// dispatch goes on unchanged.
					e1.printStackTrace();
				}

				// Stays null when no branch matches, which stops the method before anything is
				// sent.
				Intent obj_intent = null;
				if (cmdstr.equals("CheckIP")) {
					obj_intent = new Intent(
							"com.jd.cxb.checkIp.back.action");
					// For other codes the intent is still broadcast, carrying only the ResultCode
					// and token extras added at the end.
					if (iqcode.equals("1")) {
						obj_intent.putExtra("IpResult",
								CheckIPTask.parseToIpResult(msg));
					}
				} else if (cmdstr.equals("GetProviceList")) {
					obj_intent = new Intent(
							"com.jd.cxb.getProviceList.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("ProvinceList",
								GetProviceListTask.parseToProvinceList(msg));
					}
				} else if (cmdstr.equals("GetSchoolList")) {
					obj_intent = new Intent(
							"com.jd.cxb.getSchoolList.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolList",
								GetSchoolListTask.parseToSchoolList(msg));
					}
				} else if (cmdstr.equals("SearchSchoolList")) {
					// Uses the same extra key and parser as GetSchoolList but its own action, so
					// each screen gets only the result it asked for.
					obj_intent = new Intent(
							"com.jd.cxb.searchSchoolList.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolList",
								GetSchoolListTask.parseToSchoolList(msg));
					}

				} else if (cmdstr.equals("GetDepartmentList")) { // depeartment
					obj_intent = new Intent(
							"com.jd.cxb.getDepeartmentList.back.action");
					if (iqcode.equals("1")) {
						// The key is spelled "DepeartmentList", and receivers must read it with
						// that exact spelling.
						obj_intent
								.putExtra(
										"DepeartmentList",
										GetDepartmentListTask
												.parseToDepartmentList(msg));
					}
				} else if (cmdstr.equals("SearchDepartmentList")) {

					// Uses the same key and parser as GetDepartmentList but a separate search
					// action.
					obj_intent = new Intent(
							"com.jd.cxb.searchDepeartmentList.back.action");

					if (iqcode.equals("1")) {
						obj_intent
								.putExtra(
										"DepeartmentList",
										GetDepartmentListTask
												.parseToDepartmentList(msg));
					}
				} else if (cmdstr.equals("GetClassList")) { // classlist
					obj_intent = new Intent(
							"com.jd.cxb.getClassList.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("ClassList",
								GetClassListTask.parseToClassList(msg));
					}
				} else if (cmdstr.equals("SearchClassList")) {
					obj_intent = new Intent(
							"com.jd.cxb.searchClassList.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("ClassList",
								GetClassListTask.parseToClassList(msg));
					}
				} else if (cmdstr.equals("Login")) {
					obj_intent = new Intent("com.jd.cxb.login.back.action");
					if (iqcode.equals("1")) {
						// Login parses msg into the bean stored under "JiaoDianBean".
						obj_intent.putExtra("JiaoDianBean",
								LoginTask.parseToJiaoDianBean(msg));
					}

				} else if (cmdstr.equals("Regist")) {

					obj_intent = new Intent("com.jd.cxb.regist.back.action");

					if (iqcode.equals("1")) {
						// Registration returns the new id as plain text, so msg is passed on
						// without parsing.
						obj_intent.putExtra("jdid", msg);
					}

				} else if (cmdstr.equals("EditUser")) {

					// On code "3", a FailMsg records the command name, raw content, both endpoints
					// and the token under OpenFireId. It goes to InFailMag, and the UI is told
					// through NewMessage instead of the editUser action.
					if (iqcode.equals("3")) {// 用户修改失败，需要重发
						FailMsg mFailMsg = new FailMsg();
						mFailMsg.setCmdStr("EditUser");
						mFailMsg.setContent(msg);
						mFailMsg.setFromUser(from);
						mFailMsg.setOpenFireId(token);
						mFailMsg.setToUser(to);
						mXMPPManager.InFailMag(mFailMsg, token);

						JDMessage mJdMessage = new JDMessage();
						mJdMessage.setFrom(from);
						mJdMessage.setContent(resultMsg);
						// Each failure path sets a different type string ("7" here, "8", "10",
						// "6", "9", "11", "12", "15" below), so a NewMessage receiver can tell
						// which command failed.
						mJdMessage.setType("7");
						mJdMessage.setReturnObj(GetUserTask.parseToUser(msg));

						obj_intent = new Intent("com.jd.cxb.NewMessage.back.action");
						// The extra key is itself an action-like string, and receivers of
						// NewMessage must read the JDMessage under exactly this key.
						obj_intent.putExtra("com.jd.cxb.Message.back.action",
								mJdMessage);

					} else {
						// Any other code, including "1", uses the editUser action with no payload,
						// so the receiver checks ResultCode.
						obj_intent = new Intent("com.jd.cxb.editUser.back.action");
					}

				} else if (cmdstr.equals("GetMyClass")) {

					obj_intent = new Intent("com.jd.cxb.GetMyClass.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("ClassList",
								GetClassListTask.parseToClassList(msg));
					}

				} else if (cmdstr.equals("GetUser")) {

					obj_intent = new Intent("com.jd.cxb.GetUser.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("User",
								GetUserTask.parseToUser(msg));
					}

				} else if (cmdstr.equals("FireClass")) {

					// Same retry pattern as EditUser, with type "8" and a single user-class entry
					// parsed from msg.
					if (iqcode.equals("3")) {

						FailMsg mFailMsg = new FailMsg();
						mFailMsg.setCmdStr("FireClass");
						mFailMsg.setContent(msg);
						mFailMsg.setFromUser(from);
						mFailMsg.setOpenFireId(token);
						mFailMsg.setToUser(to);
						mXMPPManager.InFailMag(mFailMsg, token);

						JDMessage mJdMessage = new JDMessage();
						mJdMessage.setFrom(from);
						mJdMessage.setContent(resultMsg);
						mJdMessage.setType("8");
						mJdMessage.setReturnObj(GetClassUserListTask
								.parseToUserClass(msg));

						obj_intent = new Intent(
								"com.jd.cxb.NewMessage.back.action");
						obj_intent.putExtra(
								"com.jd.cxb.Message.back.action", mJdMessage);

					} else {
						obj_intent = new Intent(
								"com.jd.cxb.fireClass.back.action");
					}

				} else if (cmdstr.equals("GetClassUserList")) {

					// The class member list is parsed with parseToUserClassList, while the failure
					// paths parse a single entry with parseToUserClass.
					obj_intent = new Intent(
							"com.jd.cxb.GetClassUserList.back.action");

					if (iqcode.equals("1")) {

						obj_intent.putExtra("UserClassList",
								GetClassUserListTask
										.parseToUserClassList(msg));
					}

				} else if (cmdstr.equals("EditClass")) {

					// EditClass carries no payload, so receivers rely only on ResultCode and
					// token.
					obj_intent = new Intent("com.jd.cxb.EditClass.back.action");

				} else if (cmdstr.equals("CreateClass")) {

					obj_intent = new Intent(
							"com.jd.cxb.CreateClass.back.action");

					if (iqcode.equals("1")) {

						// The new class id arrives as plain text in msg.
						obj_intent.putExtra("classID", msg);
					}

				} else if (cmdstr.equals("JoinClass")) {

					// Join failures follow the retry pattern with type "10".
					if (iqcode.equals("3")) {// 加班失败，需要重发

						FailMsg mFailMsg = new FailMsg();
						mFailMsg.setCmdStr("JoinClass");
						mFailMsg.setContent(msg);
						mFailMsg.setFromUser(from);
						mFailMsg.setOpenFireId(token);
						mFailMsg.setToUser(to);
						mXMPPManager.InFailMag(mFailMsg, token);

						// 把失败信息通知UI

						JDMessage mJdMessage = new JDMessage();
						mJdMessage.setFrom(from);
						mJdMessage.setContent(resultMsg);
						mJdMessage.setType("10");
						mJdMessage.setReturnObj(GetClassUserListTask
								.parseToUserClass(msg));

						obj_intent = new Intent(
								"com.jd.cxb.NewMessage.back.action");
						obj_intent.putExtra(
								"com.jd.cxb.Message.back.action", mJdMessage);

					} else {
						obj_intent = new Intent("com.jd.cxb.JoinClass.back.action");
					}

				}
				else if (cmdstr.equals("InvertClass")) {

					// The command name is "InvertClass", while the parser comes from
					// InventClassTask. The failure type is "6".
					if (iqcode.equals("3")) {// 操作失败，需要重发

						FailMsg mFailMsg = new FailMsg();
						mFailMsg.setCmdStr("InvertClass");
						mFailMsg.setContent(msg);
						mFailMsg.setFromUser(from);
						mFailMsg.setOpenFireId(token);
						mFailMsg.setToUser(to);
						mXMPPManager.InFailMag(mFailMsg, token);

						// 把失败信息通知UI

						JDMessage mJdMessage = new JDMessage();
						mJdMessage.setFrom(from);
						mJdMessage.setContent(resultMsg);
						mJdMessage.setType("6");
						mJdMessage.setReturnObj(InventClassTask.parseToInventClass(msg));

						obj_intent = new Intent(
								"com.jd.cxb.NewMessage.back.action");
						obj_intent.putExtra(
								"com.jd.cxb.Message.back.action", mJdMessage);

					} else {
						obj_intent = new Intent("com.jd.cxb.InvertClass.back.action");
					}

				}
				else if (cmdstr.equals("SetClassAdmin")) {

					// Failures store a SetClassAdmin FailMsg and report type "9" with msg parsed
					// by SetClassAdminTask.
					if (iqcode.equals("3")) {// 操作失败，需要重发

						FailMsg mFailMsg = new FailMsg();
						mFailMsg.setCmdStr("SetClassAdmin");
						mFailMsg.setContent(msg);
						mFailMsg.setFromUser(from);
						mFailMsg.setOpenFireId(token);
						mFailMsg.setToUser(to);
						mXMPPManager.InFailMag(mFailMsg, token);

						// 把失败信息通知UI

						JDMessage mJdMessage = new JDMessage();
						mJdMessage.setFrom(from);
						mJdMessage.setContent(resultMsg);
						mJdMessage.setType("9");
						mJdMessage.setReturnObj(SetClassAdminTask.parseToSetClassAdmin(msg));

						obj_intent = new Intent(
								"com.jd.cxb.NewMessage.back.action");
						obj_intent.putExtra(
								"com.jd.cxb.Message.back.action", mJdMessage);

					} else {
						obj_intent = new Intent("com.jd.cxb.SetClassAdmin.back.action");
					}

				}
				else if (cmdstr.equals("ManageClass")) {

					// Failures report type "11", with msg parsed by ManageClassTask.
					if (iqcode.equals("3")) {// 操作失败，需要重发

						FailMsg mFailMsg = new FailMsg();
						mFailMsg.setCmdStr("ManageClass");
						mFailMsg.setContent(msg);
						mFailMsg.setFromUser(from);
						mFailMsg.setOpenFireId(token);
						mFailMsg.setToUser(to);
						mXMPPManager.InFailMag(mFailMsg, token);

						// 把失败信息通知UI

						JDMessage mJdMessage = new JDMessage();
						mJdMessage.setFrom(from);
						mJdMessage.setContent(resultMsg);
						mJdMessage.setType("11");
						mJdMessage.setReturnObj(ManageClassTask.parseToManagerClass(msg));

						obj_intent = new Intent(
								"com.jd.cxb.NewMessage.back.action");
						obj_intent.putExtra(
								"com.jd.cxb.Message.back.action", mJdMessage);

					} else {
						obj_intent = new Intent("com.jd.cxb.ManageClass.back.action");
					}

				}
				else if (cmdstr.equals("QuitClass")) {

					// QuitClass reuses the ManageClassTask parser for its failure object but uses
					// type "12" and its own action.
					if (iqcode.equals("3")) {// 操作失败，需要重发

						FailMsg mFailMsg = new FailMsg();
						mFailMsg.setCmdStr("QuitClass");
						mFailMsg.setContent(msg);
						mFailMsg.setFromUser(from);
						mFailMsg.setOpenFireId(token);
						mFailMsg.setToUser(to);
						mXMPPManager.InFailMag(mFailMsg, token);

						// 把失败信息通知UI

						JDMessage mJdMessage = new JDMessage();
						mJdMessage.setFrom(from);
						mJdMessage.setContent(resultMsg);
						mJdMessage.setType("12");
						mJdMessage.setReturnObj(ManageClassTask.parseToManagerClass(msg));

						obj_intent = new Intent(
								"com.jd.cxb.NewMessage.back.action");
						obj_intent.putExtra(
								"com.jd.cxb.Message.back.action", mJdMessage);

					} else {
						obj_intent = new Intent("com.jd.cxb.QuitClass.back.action");
					}

				}
				else if (cmdstr.equals("EditUserMemo")) {

					// EditUserMemo is status only, with no payload extra.
					obj_intent = new Intent(
							"com.jd.cxb.EditUserMemo.back.action");

				}
				else if (cmdstr.equals("SearchFriend")) {

					// SearchFriend and CreateLink both parse a single user into the "User" extra
					// under their own actions.
					obj_intent = new Intent(
							"com.jd.cxb.SearchFriend.back.action");
					if (iqcode.equals("1")) {

						obj_intent.putExtra("User",
								GetUserTask.parseToUser(msg));
					}

				}
				else if (cmdstr.equals("CreateLink")) {

					obj_intent = new Intent(
							"com.jd.cxb.CreateLink.back.action");

					if (iqcode.equals("1")) {
						obj_intent.putExtra("User",
								GetUserTask.parseToUser(msg));
					}

				}
				else if (cmdstr.equals("GetBlogList")) {

					// Blog list results go under "SpaceDirList". GetBlogAllList below uses the
					// same parser and key.
					obj_intent = new Intent(
							"com.jd.cxb.GetBlogList.back.action");

					if (iqcode.equals("1")) {
						obj_intent
								.putExtra("SpaceDirList",
										GetBlogListTask.parseToSpacedirList(msg));
					}

				}
				else if (cmdstr.equals("GetBlog")) {

					obj_intent = new Intent("com.jd.cxb.GetBlog.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("SpaceDir",
								GetBlogTask.parseToSpaceDir(msg));
					}

				}
				else if (cmdstr.equals("GetSpaceRes")) {

					// Space resources are parsed into a list under "SpaceResList", the key
					// GetHotSpace and GetHotBlog also use.
					obj_intent = new Intent(
							"com.jd.cxb.GetSpaceRes.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("SpaceResList",
								GetSpaceResTask.parseToSpaceResList(msg));
					}

				}
				else if (cmdstr.equals("GetSpaceRes")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetSpaceRes.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("SpaceResList",
								GetSpaceResTask.parseToSpaceResList(msg));
					}

				}
				else if (cmdstr.equals("PostSpace")) {

					// The posted item's id is passed on as the raw msg text.
					obj_intent = new Intent(
							"com.jd.cxb.PostSpace.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("PostSpaceId", msg);
					}
				}
				else if (cmdstr.equals("GetSchoolAddressBookList")) {

					// The address book payload is parsed by GetSchoolAddressBookListTask under
					// "SchoolAddressBookList".
					obj_intent = new Intent("com.jd.cxb.GetSchoolAddressBookList.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolAddressBookList",
								GetSchoolAddressBookListTask.parseToSchoolAddressBookBean(msg));
					}

				}
				else if (cmdstr.equals("GetHotSpace")) {

					// Hot spaces use their own parser but the shared "SpaceResList" key.
					obj_intent = new Intent("com.jd.cxb.GetHotSpace.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("SpaceResList",
								GetHotSpaceTask.parseToSpaceList(msg));
					}

				}
				else if (cmdstr.equals("GetHotBlog")) {

					// Hot blogs are parsed with the space resource parser, not a blog parser.
					obj_intent = new Intent(
							"com.jd.cxb.GetHotBlog.back.action");

					if (iqcode.equals("1")) {
						obj_intent.putExtra("SpaceResList",
								GetSpaceResTask.parseToSpaceResList(msg));
					}

				}
				else if (cmdstr.equals("CreateAD")) {

					// CreateAD, CreateLog, GetPassword and CheckInvent send only ResultCode and
					// token.
					obj_intent = new Intent(
							"com.jd.cxb.CreateAD.back.action");

				}
				else if (cmdstr.equals("CreateLog")) {

					obj_intent = new Intent(
							"com.jd.cxb.CreateLog.back.action");

				}
				else if (cmdstr.equals("GetPassword")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetPassword.back.action");

				}
				else if (cmdstr.equals("CheckInvent")) {

					obj_intent = new Intent(
							"com.jd.cxb.CheckInvent.back.action");

				}
				else if (cmdstr.equals("GetCheckList")) {

					// The check list uses the class member parser and key, but the GetCheckList
					// action.
					obj_intent = new Intent(
							"com.jd.cxb.GetCheckList.back.action");

					if (iqcode.equals("1")) {
						obj_intent.putExtra("UserClassList",
								GetClassUserListTask.parseToUserClassList(msg));
					}

				}
				else if (cmdstr.equals("Check")) {

					// Failures follow the retry pattern with type "15" and one parsed user-class
					// entry.
					if (iqcode.equals("3")) {// 点到失败，需要重发

						FailMsg mFailMsg = new FailMsg();
						mFailMsg.setCmdStr("Check");
						mFailMsg.setContent(msg);
						mFailMsg.setFromUser(from);
						mFailMsg.setOpenFireId(token);
						mFailMsg.setToUser(to);
						mXMPPManager.InFailMag(mFailMsg, token);

						// 把失败信息通知UI

						JDMessage mJdMessage = new JDMessage();
						mJdMessage.setFrom(from);
						mJdMessage.setContent(resultMsg);
						mJdMessage.setType("15");
						mJdMessage.setReturnObj(GetClassUserListTask
								.parseToUserClass(msg));

						obj_intent = new Intent(
								"com.jd.cxb.NewMessage.back.action");
						obj_intent.putExtra(
								"com.jd.cxb.Message.back.action", mJdMessage);

					} else {
						obj_intent = new Intent(
								"com.jd.cxb.Check.back.action");
					}


				}
				else if (cmdstr.equals("DeletePicVideo")) {

					// Delete commands are status only.
					obj_intent = new Intent(
							"com.jd.cxb.DeletePicVideo.back.action");


				}
				else if (cmdstr.equals("DeleteBlog")) {

					obj_intent = new Intent(
							"com.jd.cxb.DeleteBlog.back.action");


				}
				else if (cmdstr.equals("GetMagazineType")) {

					// Broadcasts on the same action as the GetSchoolMagazine branch, so one
					// receiver gets both results.
					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazine.back.action");

					if (iqcode.equals("1")) {
						// This key ends with a space. Every magazine-list branch uses it, so
						// receivers must look it up with that exact string.
						obj_intent.putExtra("SchoolMagazineList ",
								GetSchoolMagazineTask.parseToSchoolMagazineList(msg));
					}

				}
				else if (cmdstr.equals("GetMagazineTypeCount")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetMagazineTypeCount.back.action");

					if (iqcode.equals("1")) {
						// Integer.valueOf needs msg to be a plain decimal such as "12". Otherwise
						// a NumberFormatException leaves processPacket and nothing is broadcast.
						obj_intent.putExtra("MagazineTypeCount",Integer.valueOf(msg));
					}

				}
				else if (cmdstr.equals("GetSchoolMagazine")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazine.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolMagazineList ",
								GetSchoolMagazineTask.parseToSchoolMagazineList(msg));
					}

				}
				else if (cmdstr.equals("GetSchoolMagazineShow")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazineShow.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolMagazineList ",
								GetSchoolMagazineTask.parseToSchoolMagazineList(msg));
					}

				}
				else if (cmdstr.equals("GetSchoolMagazineCount")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazineCount.back.action");
					if (iqcode.equals("1")) {
						// Same numeric rule: a non-integer msg throws before the broadcast.
						obj_intent.putExtra("SchoolMagazineCount",
								Integer.valueOf(msg));
					}

				}
				else if (cmdstr.equals("GetSchoolMagazineNoId")) {

					// Uses the GetSchoolMagazineCount action but carries a parsed list under the
					// magazine list key, not a count.
					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazineCount.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolMagazineList ",
								GetSchoolMagazineTask.parseToSchoolMagazineList(msg));
					}

				}
				else if (cmdstr.equals("GetSchoolMagazineType")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazineType.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolMagazineList ",
								GetSchoolMagazineTask.parseToSchoolMagazineList(msg));
					}

				}
				else if (cmdstr.equals("GetSchoolMagazineTypeShow")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazineTypeShow.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolMagazineList ",
								GetSchoolMagazineTask.parseToSchoolMagazineList(msg));
					}

				}
				else if (cmdstr.equals("GetSchoolMagazineTypeCount")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazineTypeCount.back.action");
					if (iqcode.equals("1")) {
						// Parsed as an Integer, so the same rule applies as for the other count
						// results.
						obj_intent.putExtra("SchoolMagazineTypeCount",
								Integer.valueOf(msg));
					}

				}
				else if (cmdstr.equals("GetSchoolMagazineCity")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazineCity.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolMagazineList ",
								GetSchoolMagazineTask.parseToSchoolMagazineList(msg));
					}

				}
				else if (cmdstr.equals("GetSchoolMagazineCityShow")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazineCityShow.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolMagazineList ",
								GetSchoolMagazineTask.parseToSchoolMagazineList(msg));
					}

				}
				else if (cmdstr.equals("GetSchoolMagazineCityCount")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazineCityCount.back.action");
					if (iqcode.equals("1")) {
						// Parsed as an Integer, so the same rule applies as for the other count
						// results.
						obj_intent.putExtra("SchoolMagazineCityCount",
								Integer.valueOf(msg));
					}

				}
				else if (cmdstr.equals("GetUserList")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetUserList.back.action");
					if (iqcode.equals("1")) {
						// The user list is parsed by GetUserListTask under "UserList".
						obj_intent.putExtra("UserList",
								GetUserListTask.parseToUserList(msg));
					}

				}
				else if (cmdstr.equals("ClickSpaceDir")) {

					// Click and forward reports carry no payload.
					obj_intent = new Intent(
							"com.jd.cxb.ClickSpaceDir.back.action");
				}
				else if (cmdstr.equals("ClickSpaceRes")) {

					obj_intent = new Intent(
							"com.jd.cxb.ClickSpaceRes.back.action");
				}
				else if (cmdstr.equals("TranspondSpaceInfo")) {

					obj_intent = new Intent(
							"com.jd.cxb.TranspondSpaceInfo.back.action");

				}
				else if (cmdstr.equals("PostSpaceRes")) {

					obj_intent = new Intent(
							"com.jd.cxb.PostSpaceRes.back.action");

				}
				else if (cmdstr.equals("GetSchoolMagazineDetails")) {

					// The detail, show and article variants all parse with the school magazine
					// list parser and differ only by action.
					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazineDetails.back.action");

					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolMagazineList ",
								GetSchoolMagazineTask.parseToSchoolMagazineList(msg));
					}

				}
				else if (cmdstr.equals("GetCityMagazineDetails")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetCityMagazineDetails.back.action");

					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolMagazineList ",
								GetSchoolMagazineTask.parseToSchoolMagazineList(msg));
					}

				}
				else if (cmdstr.equals("GetCityMagazineDetailsShow")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetCityMagazineDetailsShow.back.action");

					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolMagazineList ",
								GetSchoolMagazineTask.parseToSchoolMagazineList(msg));
					}

				}
				else if (cmdstr.equals("GetSchoolMagazineDetailsShow")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazineDetailsShow.back.action");

					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolMagazineList ",
								GetSchoolMagazineTask.parseToSchoolMagazineList(msg));
					}

				}
				else if (cmdstr.equals("GetSchoolArticleShow")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolArticleShow.back.action");

					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolMagazineList ",
								GetSchoolMagazineTask.parseToSchoolMagazineList(msg));
					}

				}
				else if (cmdstr.equals("GetSchoolArticle")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolArticle.back.action");

					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolMagazineList ",
								GetSchoolMagazineTask.parseToSchoolMagazineList(msg));
					}

				}
				else if (cmdstr.equals("GetCityMagazineDetailsType")) {

					obj_intent = new Intent(
							"com.jd.cxb.GetCityMagazineDetailsType.back.action");

					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolMagazineList ",
								GetSchoolMagazineTask.parseToSchoolMagazineList(msg));
					}

				}
				else if (cmdstr.equals("CreateGroup")) {

					obj_intent = new Intent(
							"com.jd.cxb.CreateGroup.back.action");
					if (iqcode.equals("1")) {

						// The new group id arrives as plain text.
						obj_intent.putExtra("GroupId", msg);
					}

				} else if (cmdstr.equals("QuitGroup")) {

					// The group membership commands QuitGroup, FireGroup, BathJoinGroup and
					// BatchDelGroupUser are status only.
					obj_intent = new Intent("com.jd.cxb.QuitGroup.back.action");
				} else if (cmdstr.equals("FireGroup")) {

					obj_intent = new Intent("com.jd.cxb.FireGroup.back.action");
				} else if (cmdstr.equals("BathJoinGroup")) {

					obj_intent = new Intent(
							"com.jd.cxb.BathJoinGroup.back.action");
				} else if (cmdstr.equals("BatchDelGroupUser")) {

					obj_intent = new Intent(
							"com.jd.cxb.BatchDelGroupUser.back.action");
				} else if (cmdstr.equals("SelGroupUser")) {

					obj_intent = new Intent(
							"com.jd.cxb.selGroupUser.back.action");

					if (iqcode.equals("1")) {
						// Group members are parsed by SelGroupUserTask under "GroupMemberList".
						obj_intent.putExtra("GroupMemberList", SelGroupUserTask
								.parseToGroupMemberList(msg));
					}
				} else if (cmdstr.equals("UpdateVersion")) {
					obj_intent = new Intent(
							"com.jd.cxb.updateVersion.back.action");
					if (iqcode.equals("1")) {
						// The version data from msg is parsed by UpdateVersionTask under
						// "Version".
						obj_intent.putExtra("Version", UpdateVersionTask
								.parseToVersion(msg));
					}

				} else if (cmdstr.equals("GetCityList")) {
					obj_intent = new Intent("com.jd.cxb.GetCityList.back.action");
					if (iqcode.equals("1")) {
						// Cities are parsed into "CityList".
						obj_intent.putExtra("CityList", GetCityListTask
								.parseToCityList(msg));
					}

				} else if (cmdstr.equals("GetSchoolCityList")) {
					// Shares the getSchoolList action and "SchoolList" key with GetSchoolList, so
					// the same receiver handles both.
					obj_intent = new Intent(
							"com.jd.cxb.getSchoolList.back.action");
					if (iqcode.equals("1")) {
						obj_intent.putExtra("SchoolList",
								GetSchoolListTask.parseToSchoolList(msg));
					}
				} else if (cmdstr.equals("GetBlogAllList")) {
					obj_intent = new Intent(
							"com.jd.cxb.GetBlogAllList.back.action");
					if (iqcode.equals("1")) {
						obj_intent
								.putExtra("SpaceDirList",
										GetBlogListTask.parseToSpacedirList(msg));
					}
				} else if (cmdstr.equals("GetSchoolMagazineALL")) {
					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazineALL.back.action");
					if (iqcode.equals("1")) {
						try {
							// Unlike the other branches, this one passes the GBK-decoded text as a
							// String under "MagazineStr" instead of a parsed object.
							obj_intent.putExtra("MagazineStr",
									URLDecoder.decode(msg, "gbk"));
						} catch (UnsupportedEncodingException e) {
							// If decoding fails, the intent is still broadcast, just without the
							// MagazineStr extra.
							e.printStackTrace();
						}
					}
				} else if (cmdstr.equals("GetSchoolArticleMobile")) {
					// GetSchoolArticleMobile and GetCityContent reuse the GetSchoolMagazineALL
					// action and decoding, so all three reach the same receiver.
					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazineALL.back.action");
					if (iqcode.equals("1")) {
						try {
							obj_intent.putExtra("MagazineStr",
									URLDecoder.decode(msg, "gbk"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}else if (cmdstr.equals("GetCityContent")) {
					obj_intent = new Intent(
							"com.jd.cxb.GetSchoolMagazineALL.back.action");
					if (iqcode.equals("1")) {
						try {
							obj_intent.putExtra("MagazineStr",
									URLDecoder.decode(msg, "gbk"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				// unknown commands have no broadcast action
				if (obj_intent == null) {
					// Unknown commands stop here.
					return;
				}
				// Added after the branches, so every broadcast, including the NewMessage failure
				// ones, carries the raw result code and token.
				obj_intent.putExtra("ResultCode", iqcode);
				obj_intent.putExtra("token", token);
				// setPackage limits delivery to receivers inside the notification service's own
				// package.
				obj_intent.setPackage(mXMPPManager.getmNotificationService()
						.getPackageName());
				// Sent through the service's Context, so it must exist while packets arrive.
				mXMPPManager.getmNotificationService().sendBroadcast(obj_intent);
			}
		}


	}

}
