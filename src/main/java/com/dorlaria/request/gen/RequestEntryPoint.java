/*
 * Routes an integer request code to one static handler method in a group of request classes, and
 * reports whether the code was recognised. Callers use the static entry method, or go through the
 * IRequestExecutor interface via executor, which forwards its arguments unchanged. entry compares
 * the code against the constants below in one if-else chain. It passes the code, the caller's flag
 * and the parameter map to the first matching handler, then returns true. An unknown code returns
 * false, and an Exception from a handler is printed, wrapped in a RequestErrorEvent and posted on
 * the default EventBus, after which entry still returns true.
 */
package com.dorlaria.request.gen;

import com.dorlaria.request.IRequestExecutor;
import com.dorlaria.request.RequestErrorEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/** 接口请求入口 */
public class RequestEntryPoint implements IRequestExecutor {

    /**
     * The request codes are plain int constants. They are not contiguous and are not declared in
     * ascending order, and entry matches them by exact value only. Because they are static final
     * primitives set from literals, they are compile-time constants that javac copies into every
     * class that refers to them. Changing a value here without recompiling those callers leaves
     * them sending the old number.
     */
    public final static int REQ_CONTACTREQUEST_SYNCCONTACTLIST = 1;//同步联系人列表
    /**
     * Code 2 and REQ_LOGNANDREGISTER_LOGINAUTO (542) both dispatch to LognAndRegister.login. The
     * only argument that differs between the two calls is the code itself, which the handler
     * receives first.
     */
    public final static int REQ_LOGNANDREGISTER_LOGIN = 2;//登陆
    public final static int REQ_APPSHOPREQUEST_CHECKAPPACCESSGRANT = 21;//检查应用访问权限
    public final static int REQ_APPSHOPREQUEST_COMMENTAPP = 22;//评论应用
    public final static int REQ_APPSHOPREQUEST_GETAPPDETAIL = 23;//获取应用详情
    /**
     * Three codes reach AppShopRequest.queryAppTags: this one (24),
     * REQ_APPSHOPREQUEST_QUERYAPPALLTAG (482) and REQ_APPSHOPREQUEST_QUERYPUBLICNOTAGS (481). For
     * example, entry(481, flag, params) calls queryAppTags(481, flag, params), so any difference
     * between them has to come from the handler reading its first argument.
     */
    public final static int REQ_APPSHOPREQUEST_QUERYAPPTAGS = 24;//查询应用标签
    public final static int REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST = 25;//查询应用商店应用列表
    public final static int REQ_APPSHOPREQUEST_QUERYSHOPCOVERLIST = 26;//查询应用商店Cover列表
    public final static int REQ_APPSHOPREQUEST_SUBSCRIBEAPP = 27;//订阅应用商店应用(添加)
    /**
     * Codes 41 to 49 mix FileRequest and MsgRequest handlers. In entry, the word after REQ_ names
     * the class whose method is called, so 48 and 49 go to MsgRequest even though they sit among
     * the file codes.
     */
    public final static int REQ_FILEREQUEST_GETFILEBYCLIENTID = 41;//根据客户端ID获取文件
    public final static int REQ_FILEREQUEST_TAGFILEDELETE = 42;//标记文件删除
    public final static int REQ_FILEREQUEST_RECEIVEWEBUPLOAD = 43;//接收网页上传文件流
    public final static int REQ_FILEREQUEST_QUERYFILESBYSRCANDATTR = 44;//通过文件来源ID和属性查询文件列表
    public final static int REQ_FILEREQUEST_SYNCUPLOADFILESTATUS = 45;//同步文件上传状态
    public final static int REQ_FILEREQUEST_PREPAREFILEUPLOAD = 46;//文件上传准备
    public final static int REQ_FILEREQUEST_QUERYPENDINGBLOCKS = 47;//查询挂起的分块
    public final static int REQ_MSGREQUEST_UPDATEPUSHCHANNELID = 48;//更新推送ChannelId
    public final static int REQ_MSGREQUEST_SYNCUNREADMESSAGE = 49;//同步未读消息
    public final static int REQ_CONTACTREQUEST_QUERYCONTACTLIST = 61;//查询联系人列表
    public final static int REQ_CONTACTREQUEST_ACCEPTNEWFRIENDREQUEST = 62;//接收好友添加请求
    /**
     * Shares ContactRequest.addFriend with REQ_CONTACTREQUEST_ADDFRIENDONE (501).
     */
    public final static int REQ_CONTACTREQUEST_ADDFRIEND = 63;//添加好友关系
    public final static int REQ_CONTACTREQUEST_ISFRIEND = 64;//是否为好友关系
    public final static int REQ_CONTACTREQUEST_REJECTNEWFRIENDREQUEST = 65;//拒绝好友添加请求
    public final static int REQ_CONTACTREQUEST_QUERYNEWFRIEDREQUEST = 66;//查询新朋友请求
    public final static int REQ_CONTACTREQUEST_GETUSERDETAIL = 67;//查询用户信息
    public final static int REQ_CONTACTREQUEST_SEARCHUSERBYTOKEN = 68;//通过token搜索联系人
    public final static int REQ_CONTACTREQUEST_QUERYUSERORGS = 69;
    /**
     * Shares ContactRequest.queryDeptAndEmployeeTree with
     * REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREEGROUPMEMBER (1001).
     */
    public final static int REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE = 70;
    public final static int REQ_CONTACTREQUEST_QUERYDEPTEMPLOYEES = 71;
    public final static int REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN = 72;
    public final static int REQ_MSGREQUEST_SENDSINGLECHAT = 73;//发送单聊消息
    public final static int REQ_MSGREQUEST_SENDGROUPCHAT = 74;//发送群聊消息
    public final static int REQ_MSGREQUEST_WORKCIRCLEPUBLISH = 75;//发送工作圈消息
    /**
     * Declared before 77 and 78, but entry tests the install code (77) before this one. Among
     * distinct values, branch order changes only how many comparisons run before a match, not
     * which handler is chosen.
     */
    public final static int REQ_APPSHOPREQUEST_UNSUBSCRIBEAPP = 76;//应用商店应用取消订阅(删除)
    public final static int REQ_APPSHOPREQUEST_INSTALLAPP = 77;//安装应用
    public final static int REQ_APPSHOPREQUEST_UNINSTALLAPP = 78;//卸载应用请求
    /**
     * Calls MsgRequest.queryMobileUnreadMsg. REQ_MSGREQUEST_QUERYMOBILEUNREADMESSAGE (406) calls a
     * separate method, queryMobileUnReadMessage, so the two codes do not share a handler.
     */
    public final static int REQ_MSGREQUEST_QUERYMOBILEUNREADMSG = 81;//查询移动端未读消息
    public final static int REQ_MSGREQUEST_QUERYUNREADMSG = 82;//查询未读消息
    public final static int REQ_APPSHOPREQUEST_SYNCAPPHISINFO = 101;//同步应用已安装的信息
    public final static int REQ_APPSHOPREQUEST_SYNCAPPMSG = 102;//同步应用的消息
    public final static int REQ_APPSHOPREQUEST_INITDEFAULTAPP = 103;//初始化默认应用
    public final static int REQ_FILEREQUEST_UPLOADSQLLITEDATA = 104;//上传SQLite数据
    /**
     * 142 is declared ahead of 141. Declaration order has no effect, because entry checks each
     * constant by value in its own fixed branch order.
     */
    public final static int REQ_APPSHOPREQUEST_QUERYAPPFEEDBACKCAUSES = 142;//查询指定应用的反馈问题的原因
    public final static int REQ_APPSHOPREQUEST_QUERYCOMMANDANDSUMMARY = 141;//查询评论及汇总信息
    public final static int REQ_APPSHOPREQUEST_SAVEISSUE = 143;//保存应用问题提交
    public final static int REQ_GROUPREQUEST_CREATEGROUP = 144;//创建群
    public final static int REQ_GROUPREQUEST_CREATEGROUPWITHUSER = 145;//创建带用户的群
    public final static int REQ_GROUPREQUEST_EXITGROUP = 146;//退出群
    /**
     * 62 and 65 call acceptNewFriendRequest and rejectNewFriendRequest. The later codes 1163 and
     * 1164 call the different methods acceptAddFriendRequest and rejectAddFriendRequest.
     */
    public final static int REQ_GROUPREQUEST_CHANGEGROUPMASTER = 148;//变更群主
    public final static int REQ_GROUPREQUEST_INVITATIONMEMBER = 149;//邀请联系人加入群
    /**
     * Shares GroupRequest.queryGroupMembers with REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE (287).
     */
    public final static int REQ_GROUPREQUEST_QUERYGROUPMEMBERS = 150;//查询群成员列表
    public final static int REQ_MSGREQUEST_QUERYPCUNREADMSG = 151;//查询PC的未读消息
    public final static int REQ_USERINFOREQUEST_UPDATEUSERAVATAR = 163;//更新用户头像
    public final static int REQ_MSGREQUEST_SENDSMSVALIDATECODE = 325;//发送短信验证码
    public final static int REQ_MSGREQUEST_SENDVALIDATECODETOACCOUNT = 326;//发送验证码(帐号)
    public final static int REQ_LOGNANDREGISTER_CHANGEPASSWORD = 327;//修改密码
    public final static int REQ_LOGNANDREGISTER_CHANGEPASSWORDBYACCOUNT = 328;//修改密码（账号)
    /**
     * Declared between the password codes and the timer codes although its value is 242. It shares
     * GroupRequest.applyJoinGroup with REQ_GROUPREQUEST_APPLYJOINGROUPONE (329) and
     * REQ_GROUPREQUEST_APPLYJOINGROUPTWO (330).
     */
    public final static int REQ_GROUPREQUEST_APPLYJOINGROUP = 242;//申请入群
    public final static int REQ_MSGREQUEST_CREATEMSGTIMER = 331;//创建消息计时器
    public final static int REQ_MSGREQUEST_DELETEMSGTIMER = 332;//删除消息计时器
    public final static int REQ_MSGREQUEST_QUERYMSGTIMER = 333;//查询消息计时器
    public final static int REQ_MSGREQUEST_STARTMSGTIMER = 334;//启动消息计时器
    public final static int REQ_MSGREQUEST_STOPMSGTIMER = 335;//停止消息计时器
    public final static int REQ_MSGREQUEST_UPDATEMSGTIMER = 336;//更新消息计时器
    /**
     * Dispatched to MsgRequest.fowardMsg, which is a different method from MsgRequest.forwardMsg
     * reached by REQ_MSGREQUEST_FORWARDMSG (421). The two codes do not share a handler.
     */
    public final static int REQ_MSGREQUEST_FOWARDMSG = 337;//转发消息
    public final static int REQ_MSGREQUEST_ADDPATTER = 341;//添加消息模式
    public final static int REQ_MSGREQUEST_DELETEPATTERN = 342;//删除消息模式
    /**
     * A second code for ContactRequest.addFriend, the same handler used for 63.
     */
    public final static int REQ_CONTACTREQUEST_ADDFRIENDONE = 501;//添加好友
    public final static int REQ_INTEGRALREQUEST_QUERYGIFTS = 521;//查询礼品商店
    public final static int REQ_INTEGRALREQUEST_SENDGIFT = 522;//赠送礼品
    public final static int REQ_APPSHOPREQUEST_QUERYAPPTODOLIST = 721;//查询待处理事物
    public final static int REQ_APPSHOPREQUEST_QUERYSIEAPPTODOLIST = 803;//查询待处理事物
    public final static int REQ_INTEGRALREQUEST_ACCOUNTBINDWCHAT = 841;//绑定微信帐号
    public final static int REQ_INTEGRALREQUEST_QUERYCHARGERATE = 781;//查询充值比率
    /**
     * Routed to the same tree query as REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE (70). The only
     * argument that differs is the code, 1001 instead of 70.
     */
    public final static int REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREEGROUPMEMBER = 1001;
    /**
     * 364, 365 and 366 all call ContactRequest.applyJoinOrg.
     */
    public final static int REQ_CONTACTREQUEST_APPLYJOINORG = 364;
    public final static int REQ_GROUPREQUEST_QUERYGROUPAPPLY = 405;
    /**
     * Calls MsgRequest.queryMobileUnReadMessage, not the queryMobileUnreadMsg used for code 81.
     */
    public final static int REQ_MSGREQUEST_QUERYMOBILEUNREADMESSAGE = 406;
    public final static int REQ_USERINFOREQUEST_UPDATEUSERINFO = 361;
    /**
     * The two smart-send codes, 407 and 408, call their own methods, sendGroupChatSmart and
     * sendSingleChatSmart. They are not routed to sendGroupChat and sendSingleChat, which codes 74
     * and 73 use.
     */
    public final static int REQ_MSGREQUEST_SENDGROUPCHATSMART = 407;
    public final static int REQ_MSGREQUEST_SENDSINGLECHATSMART = 408;
    public final static int REQ_MSGREQUEST_QUERYREADEDMSGUSERS = 409;
    public final static int REQ_MSGREQUEST_QUERYUNREADMSGUSERS = 410;
    public final static int REQ_MSGREQUEST_SETREADFLAG = 411;
    public final static int REQ_MSGREQUEST_COUNTOFMSGRECEIVER = 412;
    public final static int REQ_USERINFOREQUEST_GETUSERPREFERENCES = 413;
    public final static int REQ_USERINFOREQUEST_SAVEUSERPREFERENCES = 414;
    /**
     * Calls AppShopRequest.getAppDetailById, the same handler as
     * REQ_APPSHOPREQUEST_GETAPPDETAILBYID (181). It is not AppShopRequest.getAppDetail, which code
     * 23 uses.
     */
    public final static int REQ_APPSHOPREQUEST_GETAPPDETAILBYID4INSTALL = 416;
    public final static int REQ_GROUPREQUEST_UPDATEUSERPREFERENCES = 417;
    public final static int REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCES = 418;
    public final static int REQ_USERINFOREQUEST_QUERYMYTAGS = 419;
    public final static int REQ_USERINFOREQUEST_SAVETAGASSIGN = 420;
    public final static int REQ_MSGREQUEST_FORWARDMSG = 421;
    public final static int REQ_CONTACTREQUEST_UPDATEREMARKNAME = 422;
    /**
     * Calls ContactRequest.deleteContact, as REQ_CONTACTREQUEST_DELETECONTACT (321) does.
     */
    public final static int REQ_CONTACTREQUEST_DELETECONTACTONE = 381;
    public final static int REQ_PUBLICNOREQUEST_APPISAVAIABLE = 702;
    public final static int REQ_PUBLICNOREQUEST_QUERYMENUS = 401;
    public final static int REQ_PUBLICNOREQUEST_RESPONSEMENUACTION = 402;
    public final static int REQ_APPSHOPREQUEST_GENAPPCOOKIEANDHEADER = 403;
    public final static int REQ_PUBLICNOREQUEST_AUTOREPLY = 404;
    public final static int REQ_PUBLICNOREQUEST_QUERYREPLYHIS = 441;
    public final static int REQ_PUBLICNOREQUEST_SAVEREPLY = 442;
    public final static int REQ_WORKCIRCLEREQUEST_CHANGECOVER = 443;
    public final static int REQ_PUBLICNOREQUEST_PRAISE = 444;
    public final static int REQ_PUBLICNOREQUEST_CANCELPRAISE = 445;
    public final static int REQ_PUBLICNOREQUEST_COMMENT = 446;
    public final static int REQ_PUBLICNOREQUEST_REMOVECOMMENT = 447;
    public final static int REQ_PUBLICNOREQUEST_COMMENTPRAISE = 448;
    public final static int REQ_PUBLICNOREQUEST_CANCELCOMMENTPRAISE = 449;
    public final static int REQ_APPSHOPREQUEST_SAVEBEHAVIOR = 450;
    public final static int REQ_APPSHOPREQUEST_SAVEBEHAVIOREX = 451;
    public final static int REQ_WORKCIRCLEREQUEST_DELETEWORKCIRCLE = 452;
    public final static int REQ_PUBLICNOREQUEST_FORWARD = 457;
    /**
     * Calls its own method, queryUserGroupPreferencesBatch, separate from
     * queryUserGroupPreferences used for 418.
     */
    public final static int REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCESBATCH = 461;
    public final static int REQ_PUBLICNOREQUEST_SETMATERIALREADED = 463;
    public final static int REQ_USERINFOREQUEST_CHANGEPASSWORDWITHAUTH = 161;
    public final static int REQ_USERINFOREQUEST_MODIFYMOBILE = 162;
    public final static int REQ_APPSHOPREQUEST_UNSUBSCRIBESVR = 223;
    public final static int REQ_USERINFOREQUEST_UPDATEUSERPASSWORD = 460;
    public final static int REQ_PUBLICNOREQUEST_QUERYREPLYSUMMARY = 462;
    public final static int REQ_APPSHOPREQUEST_QUERYAPPALLTAG = 482;
    public final static int REQ_APPSHOPREQUEST_QUERYPUBLICNOTAGS = 481;
    public final static int REQ_MSGREQUEST_SENDREADMSGFLAG = 1083;
    /**
     * Reuses LognAndRegister.login; see code 2.
     */
    public final static int REQ_LOGNANDREGISTER_LOGINAUTO = 542;
    public final static int REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE = 287;
    public final static int REQ_GROUPREQUEST_APPLYJOINGROUPONE = 329;
    public final static int REQ_GROUPREQUEST_APPLYJOINGROUPTWO = 330;
    /**
     * 340, 362 (the FEEDBACK variant) and 363 (the FORABOUT variant) all call
     * AppShopRequest.getAppLastHisByPackage.
     */
    public final static int REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE = 340;
    public final static int REQ_INTEGRALREQUEST_CREATERECHARGEORDER = 484;
    public final static int REQ_INTEGRALREQUEST_QUERYRECHARGEHIS = 483;
    public final static int REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFEEDBACK = 362;
    public final static int REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFORABOUT = 363;
    public final static int REQ_INTEGRALREQUEST_SUMRECHARGEAMOUNT = 485;
    public final static int REQ_INTEGRALREQUEST_SETRECHARGEORDERSTATUS = 486;
    public final static int REQ_INTEGRALREQUEST_QUERYWITHDRAWHIS = 487;
    public final static int REQ_INTEGRALREQUEST_WCHATDIRECTWITHDRAW = 488;
    public final static int REQ_INTEGRALREQUEST_CANCELWITHDRAW = 490;
    public final static int REQ_INTEGRALREQUEST_GETUSERBALANCE = 492;
    public final static int REQ_INTEGRALREQUEST_SUMWITHDRAW = 491;
    public final static int REQ_INTEGRALREQUEST_QUERYTRANSACTIONHIS = 493;
    public final static int REQ_FILEREQUEST_UPDATEFILESTATUS = 221;
    public final static int REQ_APPSHOPREQUEST_GETAPPDETAILBYID = 181;
    public final static int REQ_APPSHOPREQUEST_GETAPPCONFIGBYHISID = 201;
    public final static int REQ_APPSHOPREQUEST_GETAPPCONFIGBYAPPID = 202;
    public final static int REQ_APPSHOPREQUEST_SUBSCRIBESVR = 222;
    public final static int REQ_GROUPREQUEST_REMOVEFROMGROUP = 224;
    public final static int REQ_GROUPREQUEST_SYNCGROUP = 225;
    public final static int REQ_GROUPREQUEST_RENAMEGROUP = 226;
    public final static int REQ_GROUPREQUEST_ALLOWJOINGROUP = 227;
    public final static int REQ_GROUPREQUEST_REJECTAPPLY = 229;
    public final static int REQ_GROUPREQUEST_SEARCHGROUPS = 228;
    public final static int REQ_GROUPREQUEST_ACCEPTJIONREQUEST = 241;
    public final static int REQ_GROUPREQUEST_USERISMEMBER = 243;
    public final static int REQ_GROUPREQUEST_ADDDEPTANDUSERMEMBERS = 244;
    public final static int REQ_GROUPREQUEST_REMOVEFROMGROUPBATCH = 289;
    public final static int REQ_APPSHOPREQUEST_QUERYAPPCOMMENTS = 121;
    public final static int REQ_GROUPREQUEST_CONFIRMAPPLY = 261;
    public final static int REQ_GROUPREQUEST_DISBAND = 304;
    public final static int REQ_CONTACTREQUEST_QUERYALLFRIENDSANDGROUPSWITHPAGE = 305;
    public final static int REQ_CONTACTREQUEST_DELETECONTACT = 321;
    public final static int REQ_GROUPREQUEST_GETGROUPMEMBERCOUNT = 701;
    public final static int REQ_MSGREQUEST_REVOKEMESSAGE = 322;
    public final static int REQ_GROUPREQUEST_SENDGROUPNOTICE = 288;
    public final static int REQ_GROUPREQUEST_CLEARGROUPNOTICE = 323;
    public final static int REQ_GROUPREQUEST_UPDATEGROUPCONFIG = 324;
    public final static int REQ_GROUPREQUEST_QUERYGROUPINVITATION = 339;
    public final static int REQ_CONTACTREQUEST_ACCEPTADDFRIENDREQUEST = 1163;
    public final static int REQ_CONTACTREQUEST_REJECTADDFRIENDREQUEST = 1164;
    /**
     * The five-digit codes fit in an int with room to spare, and entry treats them the same way as
     * small codes.
     */
    public final static int REQ_MSGREQUEST_REPEALTOPIC = 54061;
    public final static int REQ_PUBLICNOREQUEST_EMPDOSIGN = 1081;
    public final static int REQ_CONTACTREQUEST_APPLYJOINORGONE = 365;
    public final static int REQ_CONTACTREQUEST_APPLYJOINORGTWO = 366;
    /**
     * Goes to LognAndRegister.updatePwdWithOldPwd. The other password codes, 327, 328, 161 and
     * 460, each reach a different method.
     */
    public final static int REQ_LOGNANDREGISTER_UPDATEPWDWITHOLDPWD = 54041;

    /**
     * These three codes are the last branches tested in entry, so they match only after every
     * earlier comparison has failed. The cost is a linear series of int compares.
     */
    public final static int REQ_USERINFOREQUEST_DELETEOTHERDEVICEDATA = 1281;
    public final static int REQ_PRIVACYREQUEST_GETPRIVACYSETBYUSERID = 1161;
    public final static int REQ_PRIVACYREQUEST_SAVEUSERPRIVACY = 1162;
    /**
     * 54002 and 54021 go to PublicNoRequest. 54001, two lines below, goes to
     * AppShopRequest.queryHomePageNews, a method of the same name in a different class.
     */
    public final static int REQ_PUBLICNOREQUEST_QUERYHOMEPAGENEWS = 54002;
    public final static int REQ_PUBLICNOREQUEST_GETNEWSDETAIL = 54021;
    public final static int REQ_APPSHOPREQUEST_QUERYHOMEPAGENEWS = 54001;

    /** 按请求编号分发到对应的请求方法；未知编号返回false，请求出错时发送RequestErrorEvent */
    public static boolean entry(int ev, Object requestFlag, HashMap<String, Object> params) {
        // The try wraps the whole dispatch chain, so an Exception from any handler, checked or
        // unchecked, is caught below. An Error is not an Exception and still propagates out of
        // entry.
        try {
            // Branches are tested top to bottom with ==, and the first match wins; if two
            // constants ever shared a value, only the earlier branch would run. Example: ev = 63
            // fails the tests for 1, 2, 21 to 27, 41 to 49, 61 and 62, then calls
            // ContactRequest.addFriend(63, requestFlag, params).
            if (ev == REQ_CONTACTREQUEST_SYNCCONTACTLIST) {
                // requestFlag and params are handed to the handler as given. entry never reads them,
                // so null values pass through unchanged.
                ContactRequest.syncContactList(ev, requestFlag, params);
            } else if (ev == REQ_LOGNANDREGISTER_LOGIN) {
                LognAndRegister.login(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_CHECKAPPACCESSGRANT) {
                AppShopRequest.checkAppAccessGrant(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_COMMENTAPP) {
                AppShopRequest.commentApp(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_GETAPPDETAIL) {
                AppShopRequest.getAppDetail(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_QUERYAPPTAGS) {
                AppShopRequest.queryAppTags(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST) {
                AppShopRequest.queryShopAppList(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_QUERYSHOPCOVERLIST) {
                AppShopRequest.queryShopCoverList(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_SUBSCRIBEAPP) {
                AppShopRequest.subscribeApp(ev, requestFlag, params);
            } else if (ev == REQ_FILEREQUEST_GETFILEBYCLIENTID) {
                FileRequest.getFileByClientId(ev, requestFlag, params);
            } else if (ev == REQ_FILEREQUEST_TAGFILEDELETE) {
                FileRequest.tagFileDelete(ev, requestFlag, params);
            } else if (ev == REQ_FILEREQUEST_RECEIVEWEBUPLOAD) {
                FileRequest.receiveWebUpload(ev, requestFlag, params);
            } else if (ev == REQ_FILEREQUEST_QUERYFILESBYSRCANDATTR) {
                FileRequest.queryFilesBySrcAndAttr(ev, requestFlag, params);
            } else if (ev == REQ_FILEREQUEST_SYNCUPLOADFILESTATUS) {
                FileRequest.syncUploadFileStatus(ev, requestFlag, params);
            } else if (ev == REQ_FILEREQUEST_PREPAREFILEUPLOAD) {
                FileRequest.prepareFileUpload(ev, requestFlag, params);
            } else if (ev == REQ_FILEREQUEST_QUERYPENDINGBLOCKS) {
                FileRequest.queryPendingBlocks(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_UPDATEPUSHCHANNELID) {
                MsgRequest.updatePushChannelId(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_SYNCUNREADMESSAGE) {
                MsgRequest.syncUnReadMessage(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_QUERYCONTACTLIST) {
                ContactRequest.queryContactList(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_ACCEPTNEWFRIENDREQUEST) {
                ContactRequest.acceptNewFriendRequest(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_ADDFRIEND) {
                ContactRequest.addFriend(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_ISFRIEND) {
                ContactRequest.isFriend(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_REJECTNEWFRIENDREQUEST) {
                ContactRequest.rejectNewFriendRequest(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_QUERYNEWFRIEDREQUEST) {
                ContactRequest.queryNewFriedRequest(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_GETUSERDETAIL) {
                ContactRequest.getUserDetail(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_SEARCHUSERBYTOKEN) {
                ContactRequest.searchUserByToken(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_QUERYUSERORGS) {
                ContactRequest.queryUserOrgs(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE) {
                ContactRequest.queryDeptAndEmployeeTree(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_QUERYDEPTEMPLOYEES) {
                ContactRequest.queryDeptEmployees(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN) {
                ContactRequest.seachDeptAndEmployeeByToken(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_SENDSINGLECHAT) {
                MsgRequest.sendSingleChat(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_SENDGROUPCHAT) {
                MsgRequest.sendGroupChat(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_WORKCIRCLEPUBLISH) {
                MsgRequest.workcirclePublish(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_INSTALLAPP) {
                AppShopRequest.installApp(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_UNSUBSCRIBEAPP) {
                AppShopRequest.unsubscribeApp(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_UNINSTALLAPP) {
                AppShopRequest.uninstallApp(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_QUERYMOBILEUNREADMSG) {
                MsgRequest.queryMobileUnreadMsg(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_QUERYUNREADMSG) {
                MsgRequest.queryUnreadMsg(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_SYNCAPPHISINFO) {
                AppShopRequest.syncAppHisInfo(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_SYNCAPPMSG) {
                AppShopRequest.syncAppMsg(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_INITDEFAULTAPP) {
                AppShopRequest.initDefaultApp(ev, requestFlag, params);
            } else if (ev == REQ_FILEREQUEST_UPLOADSQLLITEDATA) {
                FileRequest.uploadSQLLiteData(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_QUERYAPPFEEDBACKCAUSES) {
                AppShopRequest.queryAppFeedbackCauses(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_QUERYCOMMANDANDSUMMARY) {
                AppShopRequest.queryCommandAndSummary(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_SAVEISSUE) {
                AppShopRequest.saveIssue(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_CREATEGROUP) {
                GroupRequest.createGroup(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_CREATEGROUPWITHUSER) {
                GroupRequest.createGroupWithUser(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_EXITGROUP) {
                GroupRequest.exitGroup(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_CHANGEGROUPMASTER) {
                GroupRequest.changeGroupMaster(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_INVITATIONMEMBER) {
                GroupRequest.invitationMember(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_QUERYGROUPMEMBERS) {
                GroupRequest.queryGroupMembers(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_QUERYPCUNREADMSG) {
                MsgRequest.queryPCUnreadMsg(ev, requestFlag, params);
            } else if (ev == REQ_USERINFOREQUEST_UPDATEUSERAVATAR) {
                UserInfoRequest.updateUserAvatar(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_SENDSMSVALIDATECODE) {
                MsgRequest.sendSmsValidateCode(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_SENDVALIDATECODETOACCOUNT) {
                MsgRequest.sendValidateCodeToAccount(ev, requestFlag, params);
            } else if (ev == REQ_LOGNANDREGISTER_CHANGEPASSWORD) {
                LognAndRegister.changePassword(ev, requestFlag, params);
            } else if (ev == REQ_LOGNANDREGISTER_CHANGEPASSWORDBYACCOUNT) {
                LognAndRegister.changePasswordByAccount(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_APPLYJOINGROUP) {
                GroupRequest.applyJoinGroup(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_CREATEMSGTIMER) {
                MsgRequest.createMsgTimer(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_DELETEMSGTIMER) {
                MsgRequest.deleteMsgTimer(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_QUERYMSGTIMER) {
                MsgRequest.queryMsgTimer(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_STARTMSGTIMER) {
                MsgRequest.startMsgTimer(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_STOPMSGTIMER) {
                MsgRequest.stopMsgTimer(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_UPDATEMSGTIMER) {
                MsgRequest.updateMsgTimer(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_FOWARDMSG) {
                // Code 337 reaches fowardMsg here, while code 421 reaches forwardMsg further down.
                MsgRequest.fowardMsg(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_ADDPATTER) {
                MsgRequest.addPatter(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_DELETEPATTERN) {
                MsgRequest.deletePattern(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_ADDFRIENDONE) {
                // Code 501 calls the same addFriend as code 63 and passes 501 as the code, so the
                // handler can see which constant was used.
                ContactRequest.addFriend(ev, requestFlag, params);
            } else if (ev == REQ_INTEGRALREQUEST_QUERYGIFTS) {
                IntegralRequest.queryGifts(ev, requestFlag, params);
            } else if (ev == REQ_INTEGRALREQUEST_SENDGIFT) {
                IntegralRequest.sendGift(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_QUERYAPPTODOLIST) {
                AppShopRequest.queryAppTodoList(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_QUERYSIEAPPTODOLIST) {
                AppShopRequest.querySieAppTodoList(ev, requestFlag, params);
            } else if (ev == REQ_INTEGRALREQUEST_ACCOUNTBINDWCHAT) {
                IntegralRequest.accountBindWchat(ev, requestFlag, params);
            } else if (ev == REQ_INTEGRALREQUEST_QUERYCHARGERATE) {
                IntegralRequest.queryChargeRate(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREEGROUPMEMBER) {
                // Code 1001 reuses queryDeptAndEmployeeTree from code 70.
                ContactRequest.queryDeptAndEmployeeTree(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_APPLYJOINORG) {
                ContactRequest.applyJoinOrg(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_QUERYGROUPAPPLY) {
                GroupRequest.queryGroupApply(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_QUERYMOBILEUNREADMESSAGE) {
                MsgRequest.queryMobileUnReadMessage(ev, requestFlag, params);
            } else if (ev == REQ_USERINFOREQUEST_UPDATEUSERINFO) {
                UserInfoRequest.updateUserInfo(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_SENDGROUPCHATSMART) {
                MsgRequest.sendGroupChatSmart(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_SENDSINGLECHATSMART) {
                MsgRequest.sendSingleChatSmart(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_QUERYREADEDMSGUSERS) {
                MsgRequest.queryReadedMsgUsers(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_QUERYUNREADMSGUSERS) {
                MsgRequest.queryUnreadMsgUsers(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_SETREADFLAG) {
                MsgRequest.setReadFlag(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_COUNTOFMSGRECEIVER) {
                MsgRequest.countOfMsgReceiver(ev, requestFlag, params);
            } else if (ev == REQ_USERINFOREQUEST_GETUSERPREFERENCES) {
                UserInfoRequest.getUserPreferences(ev, requestFlag, params);
            } else if (ev == REQ_USERINFOREQUEST_SAVEUSERPREFERENCES) {
                UserInfoRequest.saveUserPreferences(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_GETAPPDETAILBYID4INSTALL) {
                // Code 416 reuses getAppDetailById, which code 181 also uses further down.
                AppShopRequest.getAppDetailById(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_UPDATEUSERPREFERENCES) {
                GroupRequest.updateUserPreferences(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCES) {
                GroupRequest.queryUserGroupPreferences(ev, requestFlag, params);
            } else if (ev == REQ_USERINFOREQUEST_QUERYMYTAGS) {
                UserInfoRequest.queryMyTags(ev, requestFlag, params);
            } else if (ev == REQ_USERINFOREQUEST_SAVETAGASSIGN) {
                UserInfoRequest.saveTagAssign(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_FORWARDMSG) {
                // Code 421 reaches forwardMsg, not the fowardMsg used for 337 above.
                MsgRequest.forwardMsg(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_UPDATEREMARKNAME) {
                ContactRequest.updateRemarkName(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_DELETECONTACTONE) {
                // Code 381 reuses deleteContact, which code 321 also uses.
                ContactRequest.deleteContact(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_APPISAVAIABLE) {
                PublicNoRequest.appIsAvaiable(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_QUERYMENUS) {
                PublicNoRequest.queryMenus(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_RESPONSEMENUACTION) {
                PublicNoRequest.responseMenuAction(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_GENAPPCOOKIEANDHEADER) {
                AppShopRequest.genAppCookieAndHeader(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_AUTOREPLY) {
                PublicNoRequest.autoReply(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_QUERYREPLYHIS) {
                PublicNoRequest.queryReplyHis(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_SAVEREPLY) {
                PublicNoRequest.saveReply(ev, requestFlag, params);
            } else if (ev == REQ_WORKCIRCLEREQUEST_CHANGECOVER) {
                WorkCircleRequest.changeCover(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_PRAISE) {
                PublicNoRequest.praise(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_CANCELPRAISE) {
                PublicNoRequest.cancelPraise(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_COMMENT) {
                PublicNoRequest.comment(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_REMOVECOMMENT) {
                PublicNoRequest.removeComment(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_COMMENTPRAISE) {
                PublicNoRequest.commentPraise(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_CANCELCOMMENTPRAISE) {
                PublicNoRequest.cancelCommentPraise(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_SAVEBEHAVIOR) {
                AppShopRequest.saveBehavior(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_SAVEBEHAVIOREX) {
                AppShopRequest.saveBehaviorEx(ev, requestFlag, params);
            } else if (ev == REQ_WORKCIRCLEREQUEST_DELETEWORKCIRCLE) {
                WorkCircleRequest.deleteWorkcircle(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_FORWARD) {
                PublicNoRequest.forward(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCESBATCH) {
                GroupRequest.queryUserGroupPreferencesBatch(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_SETMATERIALREADED) {
                PublicNoRequest.setMaterialReaded(ev, requestFlag, params);
            } else if (ev == REQ_USERINFOREQUEST_CHANGEPASSWORDWITHAUTH) {
                UserInfoRequest.changePasswordWithAuth(ev, requestFlag, params);
            } else if (ev == REQ_USERINFOREQUEST_MODIFYMOBILE) {
                UserInfoRequest.modifyMobile(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_UNSUBSCRIBESVR) {
                AppShopRequest.unsubscribeSvr(ev, requestFlag, params);
            } else if (ev == REQ_USERINFOREQUEST_UPDATEUSERPASSWORD) {
                UserInfoRequest.updateUserPassword(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_QUERYREPLYSUMMARY) {
                PublicNoRequest.queryReplySummary(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_QUERYAPPALLTAG) {
                // Code 482 reuses queryAppTags from code 24.
                AppShopRequest.queryAppTags(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_QUERYPUBLICNOTAGS) {
                // Code 481 also reuses queryAppTags, so three branches end in the same call.
                AppShopRequest.queryAppTags(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_SENDREADMSGFLAG) {
                MsgRequest.sendReadMsgFlag(ev, requestFlag, params);
            } else if (ev == REQ_LOGNANDREGISTER_LOGINAUTO) {
                // Code 542 reuses the login handler of code 2.
                LognAndRegister.login(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE) {
                // Code 287 reuses queryGroupMembers from code 150.
                GroupRequest.queryGroupMembers(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_QUERYHOMEPAGENEWS) {
                // PublicNoRequest.queryHomePageNews and AppShopRequest.queryHomePageNews, two
                // lines below, are separate methods in separate classes, selected by 54002 and
                // 54001.
                PublicNoRequest.queryHomePageNews(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_GETNEWSDETAIL) {
                PublicNoRequest.getNewsDetail(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_QUERYHOMEPAGENEWS) {
                AppShopRequest.queryHomePageNews(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_APPLYJOINGROUPONE) {
                // Code 329 reuses applyJoinGroup from code 242.
                GroupRequest.applyJoinGroup(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_APPLYJOINGROUPTWO) {
                // Code 330 is the third code routed to applyJoinGroup.
                GroupRequest.applyJoinGroup(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE) {
                AppShopRequest.getAppLastHisByPackage(ev, requestFlag, params);
            } else if (ev == REQ_INTEGRALREQUEST_CREATERECHARGEORDER) {
                IntegralRequest.createRechargeOrder(ev, requestFlag, params);
            } else if (ev == REQ_INTEGRALREQUEST_QUERYRECHARGEHIS) {
                IntegralRequest.queryRechargeHis(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFEEDBACK) {
                // Code 362 shares getAppLastHisByPackage with 340.
                AppShopRequest.getAppLastHisByPackage(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFORABOUT) {
                // Code 363 is the third code for getAppLastHisByPackage.
                AppShopRequest.getAppLastHisByPackage(ev, requestFlag, params);
            } else if (ev == REQ_INTEGRALREQUEST_SUMRECHARGEAMOUNT) {
                IntegralRequest.sumRechargeAmount(ev, requestFlag, params);
            } else if (ev == REQ_INTEGRALREQUEST_SETRECHARGEORDERSTATUS) {
                IntegralRequest.setRechargeOrderStatus(ev, requestFlag, params);
            } else if (ev == REQ_INTEGRALREQUEST_QUERYWITHDRAWHIS) {
                IntegralRequest.queryWithdrawHis(ev, requestFlag, params);
            } else if (ev == REQ_INTEGRALREQUEST_WCHATDIRECTWITHDRAW) {
                IntegralRequest.wChatDirectWithdraw(ev, requestFlag, params);
            } else if (ev == REQ_INTEGRALREQUEST_CANCELWITHDRAW) {
                IntegralRequest.cancelWithdraw(ev, requestFlag, params);
            } else if (ev == REQ_INTEGRALREQUEST_GETUSERBALANCE) {
                IntegralRequest.getUserBalance(ev, requestFlag, params);
            } else if (ev == REQ_INTEGRALREQUEST_SUMWITHDRAW) {
                IntegralRequest.sumWithdraw(ev, requestFlag, params);
            } else if (ev == REQ_INTEGRALREQUEST_QUERYTRANSACTIONHIS) {
                IntegralRequest.queryTransactionHis(ev, requestFlag, params);
            } else if (ev == REQ_FILEREQUEST_UPDATEFILESTATUS) {
                FileRequest.updateFileStatus(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_GETAPPDETAILBYID) {
                // Code 181 shares this handler with 416, which is tested earlier.
                AppShopRequest.getAppDetailById(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_GETAPPCONFIGBYHISID) {
                AppShopRequest.getAppConfigByHisId(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_GETAPPCONFIGBYAPPID) {
                AppShopRequest.getAppConfigByAppId(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_SUBSCRIBESVR) {
                AppShopRequest.subscribeSvr(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_REMOVEFROMGROUP) {
                GroupRequest.removeFromGroup(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_SYNCGROUP) {
                GroupRequest.syncGroup(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_RENAMEGROUP) {
                GroupRequest.renameGroup(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_ALLOWJOINGROUP) {
                GroupRequest.allowJoinGroup(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_REJECTAPPLY) {
                GroupRequest.rejectApply(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_SEARCHGROUPS) {
                GroupRequest.searchGroups(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_ACCEPTJIONREQUEST) {
                GroupRequest.acceptJionRequest(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_USERISMEMBER) {
                GroupRequest.userIsMember(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_ADDDEPTANDUSERMEMBERS) {
                GroupRequest.addDeptAndUserMembers(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_REMOVEFROMGROUPBATCH) {
                GroupRequest.removeFromGroupBatch(ev, requestFlag, params);
            } else if (ev == REQ_APPSHOPREQUEST_QUERYAPPCOMMENTS) {
                AppShopRequest.queryAppComments(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_CONFIRMAPPLY) {
                GroupRequest.confirmApply(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_DISBAND) {
                GroupRequest.disband(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_QUERYALLFRIENDSANDGROUPSWITHPAGE) {
                ContactRequest.queryAllFriendsAndGroupsWithPage(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_DELETECONTACT) {
                // Code 321 shares deleteContact with 381, which is tested earlier.
                ContactRequest.deleteContact(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_GETGROUPMEMBERCOUNT) {
                GroupRequest.getGroupMemberCount(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_REVOKEMESSAGE) {
                MsgRequest.revokeMessage(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_SENDGROUPNOTICE) {
                GroupRequest.sendGroupNotice(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_CLEARGROUPNOTICE) {
                GroupRequest.clearGroupNotice(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_UPDATEGROUPCONFIG) {
                GroupRequest.updateGroupConfig(ev, requestFlag, params);
            } else if (ev == REQ_GROUPREQUEST_QUERYGROUPINVITATION) {
                GroupRequest.queryGroupInvitation(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_ACCEPTADDFRIENDREQUEST) {
                ContactRequest.acceptAddFriendRequest(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_REJECTADDFRIENDREQUEST) {
                ContactRequest.rejectAddFriendRequest(ev, requestFlag, params);
            } else if (ev == REQ_MSGREQUEST_REPEALTOPIC) {
                MsgRequest.repealTopic(ev, requestFlag, params);
            } else if (ev == REQ_PUBLICNOREQUEST_EMPDOSIGN) {
                PublicNoRequest.empDoSign(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_APPLYJOINORGONE) {
                // Code 365 reuses applyJoinOrg from code 364.
                ContactRequest.applyJoinOrg(ev, requestFlag, params);
            } else if (ev == REQ_CONTACTREQUEST_APPLYJOINORGTWO) {
                // Code 366 is the third code routed to applyJoinOrg.
                ContactRequest.applyJoinOrg(ev, requestFlag, params);
            } else if (ev == REQ_LOGNANDREGISTER_UPDATEPWDWITHOLDPWD) {
                LognAndRegister.updatePwdWithOldPwd(ev, requestFlag, params);
            } else if (ev == REQ_USERINFOREQUEST_DELETEOTHERDEVICEDATA) {
                UserInfoRequest.deleteOtherDeviceData(ev, requestFlag, params);
            } else if (ev == REQ_PRIVACYREQUEST_GETPRIVACYSETBYUSERID) {
                PrivacyRequest.getPrivacySetByUserId(ev, requestFlag, params);
            } else if (ev == REQ_PRIVACYREQUEST_SAVEUSERPRIVACY) {
                // The final recognised code; anything that gets past this branch is unknown.
                PrivacyRequest.saveUserPrivacy(ev, requestFlag, params);
            } else {
                // Any code not listed, for example 999 or a negative number, ends here. No handler
                // is called, no event is posted, and the caller gets false. This is the only path
                // that returns false.
                return false;
            }
            // Reached only after a handler returns without throwing. entry uses no value from the
            // handler call, so true means only that the code was recognised and its handler
            // returned.
            return true;
        } catch (Exception ex) {
            // Prints the stack trace to standard error before reporting, so the failure appears in
            // the log even when nothing listens for RequestErrorEvent.
            ex.printStackTrace();
            // The event carries what is needed to identify the failed call: the code, the
            // exception, the parameter map and the caller's flag. Its fields are assigned directly
            // rather than through a constructor.
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            // what holds the original code. For example, a failure in code 501 reports 501, not
            // the 63 that shares its handler.
            errorEvent.what = ev;
            errorEvent.exception = ex;
            // params is stored by reference, so this is the caller's own map object. Any entries a
            // handler added or removed before throwing are visible to listeners.
            errorEvent.parameters = params;
            // This is the same requestFlag the caller passed in, so listeners get the caller's flag
            // together with the failing code.
            errorEvent.requestFlag = requestFlag;
            // EventBus.getDefault() returns the process-wide default bus, and post hands the event
            // to the subscribers registered there for RequestErrorEvent. If none is registered,
            // the failure is visible only through the printed trace.
            EventBus.getDefault().post(errorEvent);
            // Returns true on failure too, so the return value cannot tell success from a caught
            // exception; callers that care must subscribe to RequestErrorEvent. Example: a handler
            // for code 2 throws IllegalStateException; entry prints it, posts an event with what =
            // 2, and returns true.
            return true;
        }
    }

    /**
     * Instance bridge for IRequestExecutor. It holds no state and forwards its arguments unchanged
     * to the static entry, so any instance gives the same result as a direct static call.
     */
    @Override
    public boolean executor(int ev, Object requestFlag, HashMap<String, Object> params) {
        // The result passes straight back: false for an unknown code, and true otherwise,
        // including after a handler threw an Exception.
        return entry(ev, requestFlag, params);
    }

}
