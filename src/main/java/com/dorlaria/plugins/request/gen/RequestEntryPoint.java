/*
 * Maps an integer request code to the static handler that sends that request, and is the single
 * dispatch point for the generated request classes. Callers pass a code, an opaque requestFlag
 * identifying themselves and a parameter map. entry compares the code against each constant in
 * turn and forwards all three arguments unchanged to the matching handler. The handlers report
 * their results through events they post, so entry itself only says whether the code was
 * recognised. Any exception that escapes a handler becomes a RequestErrorEvent posted on the
 * default EventBus instead of being rethrown.
 */
package com.dorlaria.plugins.request.gen;

import com.dorlaria.request.IRequestExecutor;
import com.dorlaria.request.RequestErrorEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements IRequestExecutor by delegating to the static entry method. Instances hold no fields,
 * so calling executor on any instance behaves exactly like calling entry directly.
 */
public class RequestEntryPoint implements IRequestExecutor {
	/**
	 * These are the request codes used as the what argument. Every value here is distinct, so at
	 * most one branch of entry can match a given code, and the order of the if chain never changes
	 * which handler runs. A new code must use an unused value and get its own branch in entry;
	 * otherwise entry returns false for it. The lucky-money codes fill 290 to 297 with no gaps.
	 */
	public static final int REQ_LUCKYMONEYREQUEST_QUERYMYSENDLUCKYMONEY = 294;
	/**
	 * PushMail codes are 301 to 303, 306 to 308 and 338. They sit just above the lucky-money
	 * range, so the two families do not overlap.
	 */
	public static final int REQ_PUSHMAILREQUEST_GETUSERMAIL = 301;
	public static final int REQ_PUSHMAILREQUEST_MARKITEMASREAD = 307;
	public static final int REQ_LUCKYMONEYREQUEST_CREATESINGLELUCKYMONEY = 291;
	public static final int REQ_LUCKYMONEYREQUEST_GETLUCKYMONEYDETAILS = 292;
	public static final int REQ_LUCKYMONEYREQUEST_QUERYMYRECEIVELUCKYMONEY = 293;
	public static final int REQ_LUCKYMONEYREQUEST_TAKEGROUPMONEY = 295;
	public static final int REQ_LUCKYMONEYREQUEST_TAKESINGLEMONEY = 296;
	public static final int REQ_PUSHMAILREQUEST_UNBINDMAIL = 303;
	public static final int REQ_LUCKYMONEYREQUEST_CREATEGROUPLUCKYMONEY = 290;
	public static final int REQ_LUCKYMONEYREQUEST_UPDATERECEIVEMESSAGE = 297;
	public static final int REQ_PUSHMAILREQUEST_SEARCHCONTACTS = 308;
	public static final int REQ_PUSHMAILREQUEST_GETMAILDETAIL = 338;
	public static final int REQ_PUSHMAILREQUEST_BINDMAIL = 302;
	public static final int REQ_PUSHMAILREQUEST_SYNCUNREADMAIL = 306;
	/**
	 * Meeting codes are spread over several ranges: 581 to 583, 601 to 681 in steps, 761 to 771,
	 * and also 1021 and 1061. The name prefix, not the numeric range, tells which handler class a
	 * code belongs to.
	 */
	public static final int REQ_MEETINGREQUEST_INITIATEMEETING = 581;
	public static final int REQ_MEETINGREQUEST_GETMEETINGINFO = 601;
	public static final int REQ_MEETINGREQUEST_REJECTACCESSMEETING = 622;
	/**
	 * GDMail codes are 861, 862, 881, 901, 921, 941 to 947 and 961. The values 948 to 952 lie
	 * between them but belong to the Live and HotFix families, so neighbouring numbers do not
	 * imply the same handler.
	 */
	public static final int REQ_GDMAILREQUEST_SEARCHEMAILS = 921;
	public static final int REQ_GDMAILREQUEST_MARKASUNREAD = 946;
	public static final int REQ_LIVEREQUEST_SAVELIVEROOM = 949;
	public static final int REQ_HOTFIXREQUEST_INSERTUSERHIS = 951;
	public static final int REQ_MEETINGREQUEST_ACCESSMEETING = 582;
	public static final int REQ_MEETINGREQUEST_QUERYMEETINGLIST = 583;
	public static final int REQ_MEETINGREQUEST_SAVEPERSENTHISBYUSERID = 661;
	public static final int REQ_MEETINGREQUEST_EDITMEETINGINFO = 762;
	public static final int REQ_MEETINGREQUEST_ADDMEMBERWHENMEETING = 765;
	public static final int REQ_MEETINGREQUEST_QUERYROOMPRESENTHIS = 768;
	public static final int REQ_MEETINGREQUEST_ISTIMEOVER = 769;
	public static final int REQ_MEETINGREQUEST_SAVEMEETINGFILEINFO = 770;
	public static final int REQ_MEETINGREQUEST_QUERYMEETINGFILES = 771;
	public static final int REQ_GDMAILREQUEST_FORWARDTEXTMAIL = 941;
	public static final int REQ_GDMAILREQUEST_REPLYTEXTMAIL = 942;
	public static final int REQ_MEETINGREQUEST_EDITMEETINGMEMBER = 763;
	public static final int REQ_GDMAILREQUEST_BIND = 861;
	public static final int REQ_GDMAILREQUEST_DELETEITEM = 944;
	public static final int REQ_GDMAILREQUEST_MARKASREAD = 945;
	public static final int REQ_GDMAILREQUEST_GETEMAILDETAIL = 947;
	public static final int REQ_LIVEREQUEST_QUERYLIVEROOM = 948;
	public static final int REQ_HOTFIXREQUEST_GETLASTPATCHBYVERSION = 952;
	public static final int REQ_MEETINGREQUEST_QUITMEETING = 681;
	public static final int REQ_MEETINGREQUEST_CANCELMEETING = 761;
	public static final int REQ_MEETINGREQUEST_URGEMEMBER = 767;
	public static final int REQ_GDMAILREQUEST_REPLYALLTEXTMAIL = 943;
	public static final int REQ_GDMAILREQUEST_UNBIND = 862;
	public static final int REQ_GDMAILREQUEST_SEARCHMAILCONTACTS = 881;
	public static final int REQ_MEETINGREQUEST_QUERYMEETINGROOMS = 641;
	public static final int REQ_MEETINGREQUEST_REJECTMEETINGAPPOINTMENT = 764;
	public static final int REQ_MEETINGREQUEST_DELECTMEMBERWHENMEETING = 766;
	public static final int REQ_LIVEREQUEST_LOGINFORHJ = 950;
	public static final int REQ_GDMAILREQUEST_COUNTUNREAD = 961;
	public static final int REQ_MEETINGREQUEST_GETMEETINGSTATUS = 621;
	public static final int REQ_GDMAILREQUEST_SENDTEXTMAIL = 901;
	public static final int REQ_MEETINGREQUEST_EDITMEETINGDATE = 1021;
	/**
	 * DswpFileUpload codes use every value from 1101 through 1113, then 1121, 1141 to 1143, 1181,
	 * 1221 to 1223, 1261 and 1301. A new code in this family must avoid all of these.
	 */
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYPOWERBYUSER = 1102;
	public static final int REQ_DSWPFILEUPLOADREQUEST_SAVEWPFOLDER = 1105;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYMANYPEOPLEFILE = 1109;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYDELETELOGINFO = 1111;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYUSERDEPTLIST = 1141;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYFILEUSERPOWER = 1101;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYPERSONALUPLOADHISTORY = 1108;
	public static final int REQ_DSWPFILEUPLOADREQUEST_DELETEWPFILEFOLDER = 1113;
	public static final int REQ_DSWPFILEUPLOADREQUEST_DELETEFILEDATA = 1142;
	public static final int REQ_DSWPFILEUPLOADREQUEST_DELETEFILEANDFORLDER = 1143;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYUSERPOWERBYFILE = 1181;
	public static final int REQ_DSWPFILEUPLOADREQUEST_UPDATEFILENAME = 1221;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYPENDINGFILEBYUSER = 1222;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYUPLOADEXT = 1223;
	/**
	 * MuDuLive uses 1041 and 1042. The second is declared at the very end of the list, and its
	 * branch is the last one tested in entry before the final else.
	 */
	public static final int REQ_MUDULIVEREQUEST_GETMUDULIVES = 1041;
	/**
	 * These two codes dispatch to WifiAndCallRequest. Its two-argument overloads fill in these
	 * same constants, so events carry the same code whether the request came through entry or
	 * through a direct call.
	 */
	public static final int REQ_WIFIANDCALLREQUEST_QUERYALLWIFIINFO = 1241;
	public static final int REQ_WIFIANDCALLREQUEST_QUERYALLTELCONTACTSINFO = 1242;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYFILELISTBYFILENAME = 1261;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYUSERSPACEBYUSERID = 1301;
	public static final int REQ_MEETINGREQUEST_DELETEMEETINGFILEINFO = 1061;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYSPACEFILEBYUSER = 1106;
	public static final int REQ_DSWPFILEUPLOADREQUEST_SAVEFILEPOWERBYUSER = 1103;
	public static final int REQ_DSWPFILEUPLOADREQUEST_UPLAODFILETOSERVER = 1104;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYSINGLEFILE = 1107;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYDEPTORGFILEINFO = 1110;
	public static final int REQ_DSWPFILEUPLOADREQUEST_EXAMINEFILEONGROUP = 1112;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYCHATBYFILETYPE = 1121;
	public static final int REQ_MUDULIVEREQUEST_GETMUDULIVEURLBYID = 1042;

	/**
	 * Returns whatever entry returns. That is true when the code is one of the constants above,
	 * even if the handler then failed, and false only for an unknown code.
	 */
	@Override
	public boolean executor(int what, Object requestFlag, HashMap<String, Object> parameters) {
		return entry(what, requestFlag, parameters);
	}

	/**
	 * Dispatches a request code to its handler and reports whether the code was known. The
	 * parameter map reference goes to the handler and, on failure, into the error event, so
	 * receivers see the very map object the caller supplied. For example, what = 1241 runs
	 * WifiAndCallRequest.queryAllWifiInfo and returns true. what = 0 matches no constant, calls
	 * nothing, posts nothing and returns false.
	 */
	public static boolean entry(int what, Object requestFlag, HashMap<String, Object> parameters) {
		// Starts true and is cleared only by the final else. A recognised code therefore keeps
		// true even when its handler throws and the catch below runs, so callers cannot use the
		// return value to detect handler failure.
		boolean ret = true;
		// Catches Exception, which covers the checked JSONException the handlers declare as well
		// as runtime exceptions. Errors are not caught and propagate to the caller. Handlers that
		// catch their own exceptions or post their own error events, as on a missing network,
		// never reach this catch.
		try {
			// Tests the constants one after another, so a lookup costs up to one comparison per
			// constant. Each branch passes what through unchanged, so the handler can tag its own
			// events with the same code the caller used.
			if (REQ_LUCKYMONEYREQUEST_QUERYMYSENDLUCKYMONEY == what) 	// 获取我发出的红包信息
				LuckyMoneyRequest.queryMySendLuckyMoney(what, requestFlag, parameters);
			else if (REQ_PUSHMAILREQUEST_GETUSERMAIL == what) 	// 获取用户邮箱绑定状态
				PushMailRequest.getUserMail(what, requestFlag, parameters);
			else if (REQ_PUSHMAILREQUEST_MARKITEMASREAD == what) 	// 标记指定消息为已读
				PushMailRequest.markItemAsRead(what, requestFlag, parameters);
			else if (REQ_LUCKYMONEYREQUEST_CREATESINGLELUCKYMONEY == what) 	// 创建单聊红包
				LuckyMoneyRequest.createSingleLuckyMoney(what, requestFlag, parameters);
			else if (REQ_LUCKYMONEYREQUEST_GETLUCKYMONEYDETAILS == what) 	// 获取单个红包信息
				LuckyMoneyRequest.getLuckyMoneyDetails(what, requestFlag, parameters);
			else if (REQ_LUCKYMONEYREQUEST_QUERYMYRECEIVELUCKYMONEY == what) 	// 获取我领取的红包信息
				LuckyMoneyRequest.queryMyReceiveLuckyMoney(what, requestFlag, parameters);
			else if (REQ_LUCKYMONEYREQUEST_TAKEGROUPMONEY == what) 	// 领取群组红包
				LuckyMoneyRequest.takeGroupMoney(what, requestFlag, parameters);
			else if (REQ_LUCKYMONEYREQUEST_TAKESINGLEMONEY == what) 	// 领取单聊红包
				LuckyMoneyRequest.takeSingleMoney(what, requestFlag, parameters);
			else if (REQ_PUSHMAILREQUEST_UNBINDMAIL == what) 	// 解绑邮箱
				PushMailRequest.unbindMail(what, requestFlag, parameters);
			else if (REQ_LUCKYMONEYREQUEST_CREATEGROUPLUCKYMONEY == what) 	// 创建群组红包
				LuckyMoneyRequest.createGroupLuckyMoney(what, requestFlag, parameters);
			else if (REQ_LUCKYMONEYREQUEST_UPDATERECEIVEMESSAGE == what) 	// 更新接收消息红包相关信息
				LuckyMoneyRequest.updateReceiveMessage(what, requestFlag, parameters);
			else if (REQ_PUSHMAILREQUEST_SEARCHCONTACTS == what) 	// 查询联系人
				PushMailRequest.searchContacts(what, requestFlag, parameters);
			else if (REQ_PUSHMAILREQUEST_GETMAILDETAIL == what) 	// 获取邮件详情
				PushMailRequest.getMailDetail(what, requestFlag, parameters);
			else if (REQ_PUSHMAILREQUEST_BINDMAIL == what) 	// 绑定邮箱
				PushMailRequest.bindMail(what, requestFlag, parameters);
			else if (REQ_PUSHMAILREQUEST_SYNCUNREADMAIL == what) 	// 同步未读邮件数量
				PushMailRequest.syncUnreadMail(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_INITIATEMEETING == what) 	// 发起会议
				MeetingRequest.initiateMeeting(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_GETMEETINGINFO == what) 	// 获取会议信息
				MeetingRequest.getMeetingInfo(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_REJECTACCESSMEETING == what) 	// 拒绝接入会议
				MeetingRequest.rejectAccessMeeting(what, requestFlag, parameters);
			else if (REQ_GDMAILREQUEST_SEARCHEMAILS == what) 	// 查看邮件列表请求
				GDMailRequest.searchEmails(what, requestFlag, parameters);
			else if (REQ_GDMAILREQUEST_MARKASUNREAD == what) 	// 设置邮件未读
				GDMailRequest.markAsUnRead(what, requestFlag, parameters);
			else if (REQ_LIVEREQUEST_SAVELIVEROOM == what) 	// 保存直播间信息
				LiveRequest.saveLiveRoom(what, requestFlag, parameters);
			else if (REQ_HOTFIXREQUEST_INSERTUSERHIS == what) 	// 记录用户的版本历史
				HotFixRequest.insertUserHis(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_ACCESSMEETING == what) 	// 接入会议
				MeetingRequest.accessMeeting(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_QUERYMEETINGLIST == what) 	// 获取会议信息列表
				MeetingRequest.queryMeetingList(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_SAVEPERSENTHISBYUSERID == what) 	// 将用户正在使用的会议室保存到互动表
				MeetingRequest.savePersentHisByUserId(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_EDITMEETINGINFO == what) 	// 修改会议信息
				MeetingRequest.editMeetingInfo(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_ADDMEMBERWHENMEETING == what) 	// 会议中添加参会人
				MeetingRequest.addMemberWhenMeeting(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_QUERYROOMPRESENTHIS == what) 	// 获取正在使用房间ID
				MeetingRequest.queryRoomPresentHis(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_ISTIMEOVER == what) 	// 判断会议时间是否已经结束
				MeetingRequest.isTimeOver(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_SAVEMEETINGFILEINFO == what) 	// 保存会议文件信息
				MeetingRequest.saveMeetingFileInfo(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_QUERYMEETINGFILES == what) 	// 查询会议文件信息
				MeetingRequest.queryMeetingFiles(what, requestFlag, parameters);
			else if (REQ_GDMAILREQUEST_FORWARDTEXTMAIL == what) 	// 转发文本邮件
				GDMailRequest.forwardTextMail(what, requestFlag, parameters);
			else if (REQ_GDMAILREQUEST_REPLYTEXTMAIL == what) 	// 回复邮件
				GDMailRequest.replyTextMail(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_EDITMEETINGMEMBER == what) 	// 修改参会人员
				MeetingRequest.editMeetingMember(what, requestFlag, parameters);
			else if (REQ_GDMAILREQUEST_BIND == what) 	// 绑定邮箱
				GDMailRequest.bind(what, requestFlag, parameters);
			else if (REQ_GDMAILREQUEST_DELETEITEM == what) 	// 删除邮件
				GDMailRequest.deleteItem(what, requestFlag, parameters);
			else if (REQ_GDMAILREQUEST_MARKASREAD == what) 	// 设置邮件已读
				GDMailRequest.markAsRead(what, requestFlag, parameters);
			else if (REQ_GDMAILREQUEST_GETEMAILDETAIL == what) 	// 读取单封邮件
				GDMailRequest.getEmailDetail(what, requestFlag, parameters);
			else if (REQ_LIVEREQUEST_QUERYLIVEROOM == what) 	// 获取直播间信息
				LiveRequest.queryLiveRoom(what, requestFlag, parameters);
			else if (REQ_HOTFIXREQUEST_GETLASTPATCHBYVERSION == what) 	// 获取最新的补丁包
				HotFixRequest.getLastPatchByVersion(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_QUITMEETING == what) 	// 退出会议
				MeetingRequest.quitMeeting(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_CANCELMEETING == what) 	// 取消会议
				MeetingRequest.cancelMeeting(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_URGEMEMBER == what) 	// 催促会议参与人
				MeetingRequest.urgeMember(what, requestFlag, parameters);
			else if (REQ_GDMAILREQUEST_REPLYALLTEXTMAIL == what) 	// 回复全部
				GDMailRequest.replyAllTextMail(what, requestFlag, parameters);
			else if (REQ_GDMAILREQUEST_UNBIND == what) 	// 解绑邮箱
				GDMailRequest.unbind(what, requestFlag, parameters);
			else if (REQ_GDMAILREQUEST_SEARCHMAILCONTACTS == what) 	// 收件人条件查询
				GDMailRequest.searchMailContacts(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_QUERYMEETINGROOMS == what) 	// 获取会议室列表
				MeetingRequest.queryMeetingRooms(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_REJECTMEETINGAPPOINTMENT == what) 	// 拒绝会议预约
				MeetingRequest.rejectMeetingAppointment(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_DELECTMEMBERWHENMEETING == what) 	// 会议中删除参会人
				MeetingRequest.delectMemberWhenMeeting(what, requestFlag, parameters);
			else if (REQ_LIVEREQUEST_LOGINFORHJ == what) 	// 直播登录
				LiveRequest.LoginForHJ(what, requestFlag, parameters);
			else if (REQ_GDMAILREQUEST_COUNTUNREAD == what) 	// 查询未读邮件数量
				GDMailRequest.countUnRead(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_GETMEETINGSTATUS == what) 	// 获取会议状态
				MeetingRequest.getMeetingStatus(what, requestFlag, parameters);
			else if (REQ_GDMAILREQUEST_SENDTEXTMAIL == what) 	// 发送文本邮件
				GDMailRequest.sendTextMail(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_EDITMEETINGDATE == what) 	// 修改会议时间
				MeetingRequest.editMeetingDate(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_QUERYPOWERBYUSER == what) 	// 查询当前用户的权限
				DswpFileUploadRequest.queryPowerByUser(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_SAVEWPFOLDER == what) 	// 保存创建文件夹的信息
				DswpFileUploadRequest.saveWpFolder(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_QUERYMANYPEOPLEFILE == what) 	// 已上传多人、群组文件查看
				DswpFileUploadRequest.queryManyPeopleFile(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_QUERYDELETELOGINFO == what) 	// 查询文件的删除日志信息
				DswpFileUploadRequest.queryDeleteLogInfo(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_QUERYUSERDEPTLIST == what) 	// 查询当前用户的部门列表
				DswpFileUploadRequest.queryUserDeptList(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_QUERYFILEUSERPOWER == what) 	// 查询用户文件权限信息
				DswpFileUploadRequest.queryFileUserPower(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_QUERYPERSONALUPLOADHISTORY == what) 	// 查询我的上传记录
				DswpFileUploadRequest.queryPersonalUploadHistory(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_DELETEWPFILEFOLDER == what) 	// 删除文件夹
				DswpFileUploadRequest.deleteWpFileFolder(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_DELETEFILEDATA == what) 	// 删除文件
				DswpFileUploadRequest.deleteFileData(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_DELETEFILEANDFORLDER == what) 	// 同时删除文件和文件夹
				DswpFileUploadRequest.deleteFileAndForlder(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_QUERYUSERPOWERBYFILE == what) 	// 用户对某个文件的权限
				DswpFileUploadRequest.queryUserPowerByFile(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_UPDATEFILENAME == what) 	// 编辑文件名称
				DswpFileUploadRequest.updateFileName(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_QUERYPENDINGFILEBYUSER == what) 	// 查看我的待处理文件
				DswpFileUploadRequest.queryPendingFileByUser(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_QUERYUPLOADEXT == what) 	// 查询文件上传设置
				DswpFileUploadRequest.queryUploadExt(what, requestFlag, parameters);
			else if (REQ_MUDULIVEREQUEST_GETMUDULIVES == what) 	// 获取直播列表
				MuDuLiveRequest.getMuduLives(what, requestFlag, parameters);
			else if (REQ_WIFIANDCALLREQUEST_QUERYALLWIFIINFO == what) 	// 查询所有wifi信息
				WifiAndCallRequest.queryAllWifiInfo(what, requestFlag, parameters);
			else if (REQ_WIFIANDCALLREQUEST_QUERYALLTELCONTACTSINFO == what) 	// 查询通讯录列表
				WifiAndCallRequest.queryAllTelContactsInfo(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_QUERYFILELISTBYFILENAME == what) 	// 按文件名查询文件列表
				DswpFileUploadRequest.queryFileListByFileName(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_QUERYUSERSPACEBYUSERID == what) 	// 查询个人空间
				DswpFileUploadRequest.queryUserSpaceByUserId(what, requestFlag, parameters);
			else if (REQ_MEETINGREQUEST_DELETEMEETINGFILEINFO == what) 	// 删除会议中已上传的文件
				MeetingRequest.deleteMeetingFileInfo(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_QUERYSPACEFILEBYUSER == what) 	// 查看个人空间文件列表
				DswpFileUploadRequest.querySpaceFileByUser(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_SAVEFILEPOWERBYUSER == what) 	// 保存文件权限或文件夹权限信息
				DswpFileUploadRequest.saveFilePowerByUser(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_UPLAODFILETOSERVER == what) 	// 上传附件到服务器
				DswpFileUploadRequest.uplaodFileToServer(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_QUERYSINGLEFILE == what) 	// 查看单个文件
				DswpFileUploadRequest.querySingleFile(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_QUERYDEPTORGFILEINFO == what) 	// 查看部门、组织文件
				DswpFileUploadRequest.queryDeptOrgFileInfo(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_EXAMINEFILEONGROUP == what) 	// 查看群组文件
				DswpFileUploadRequest.examineFileOnGroup(what, requestFlag, parameters);
			else if (REQ_DSWPFILEUPLOADREQUEST_QUERYCHATBYFILETYPE == what) 	// 根据类型查询聊天中的文件
				DswpFileUploadRequest.queryChatByFileType(what, requestFlag, parameters);
			else if (REQ_MUDULIVEREQUEST_GETMUDULIVEURLBYID == what) 	// 根据ID获取直播地址
				MuDuLiveRequest.getMuduLiveUrlById(what, requestFlag, parameters);
			else
				ret = false;
		} catch (Exception ex) {
			// Printed before the event is built, so the stack trace is recorded even if no
			// subscriber handles the event.
			ex.printStackTrace();
			// The event carries what is needed to match it back to the request: the code, the
			// caller's requestFlag, the original parameter map and the exception. errMsg is not
			// assigned here, unlike the no-network events the handlers build.
			RequestErrorEvent errEvent = new RequestErrorEvent();
			errEvent.what = what;
			errEvent.exception = ex;
			errEvent.parameters = parameters;
			errEvent.requestFlag = requestFlag;
			// Posted on the default EventBus, so delivery follows each subscriber's registered
			// thread mode. entry then returns normally rather than rethrowing.
			EventBus.getDefault().post(errEvent);
		}
		// True for any recognised code, including one whose handler threw; false only when the
		// final else ran.
		return ret;
	}

}
