/*
 * Shared constants for the contact module: event-bus codes, intent extra keys, selection and group
 * type strings, paging defaults, friend-request status letters, response field names and timing
 * values. Most fields are static final. The fragment class-name strings and SMS_INTERFACE are
 * static but not final, so any code can reassign them at runtime, and every reader will then see
 * the new value.
 */
package com.dorlaria.contact.utils;

public class Constant {
    /**
     * Event-bus codes are compared by value, so each must stay unique. The eleven codes here are
     * all distinct values between 0x1234 and 0x1244, but they are not declared in numeric order,
     * so check the whole list before adding a new one.
     */
    public static final int EVENT_BUS_CODE_CONTACT_UPDATE = 0x1234; // 4660
    public static final int EVENT_BUS_CODE_lOCAL_GROUP_UPDATE = 0x1235;
    public static final int EVENT_BUS_CODE_CHANGE_ORG = 0x1244; // 4676
    public static final int EVENT_BUS_CODE_SELECT_CONTACT_UI_REFRESH = 0x1238; // 4664
    public static final int EVENT_BUS_CODE_SELECT_CONTACT_CANCLE_ALL = 0x1237; // 4663 取消全选
    public static final int EVENT_BUS_CODE_SELECT_CONTACT_SEARCH = 0x1239;// 4665
    public static final int EVENT_BUS_CODE_SELECT_CONTACT_SELECT_ALL = 0x1236; // 4662 全选
    public static final int EVENT_BUS_CODE_NEW_FRIEND = 0x1242;//4674
    public static final int EVENT_BUS_CODE_CLEAR_NEW_FRIEND = 0x1243;//清空新朋友

    public static final int EVENT_BUS_CODE_UPDATE_USER_INFO = 0x1240;//更新用户信息

    public static final int EVENT_BUS_CODE_UPDATE_PHONE = 0x1241;//更新用户手机号码

    public static final long VALIDATE_CODE_COUNT_TIME = 120000;

    /**
     * Several string values are reused in other roles: "USER", "EMP" and "DEPT" also appear as
     * EXTRA_SELECTED_*, and "DEPT" also appears as GROUP_TYPE_DEPT. These are separate constants,
     * so changing one value does not change the others.
     */
    public static final String SELECT_CONTACT_TYPE_CONVERSATION = "CONVERSATION"; // 会话
    public static final String SELECT_CONTACT_TYPE_USER = "USER"; // 个人
    public static final String SELECT_CONTACT_TYPE_EMP = "EMP";// 员工
    public static final String SELECT_CONTACT_TYPE_DEPT = "DEPT";// 部门

    public static final String EXTRA_GROUP_TPYE = "groupType"; // 分组类型
    public static final String EXTRA_TITLE = "title";

    /**
     * Intent key that goes with the fully qualified fragment class names below. Those names are
     * plain strings, so renaming or moving a fragment class is not caught at compile time.
     */
    public static final String EXTRA_FRAGMENT_FULL_NAME = "fragmentFullName";
    /**
     * Not final, so the value can be overwritten at runtime, and every later reader sees the
     * change.
     */
    public static String TAG_ORG_FRAGMENT_FULL_NAME = "com.dorlaria.contact.fragment.TagOrgFragment";
    public static String TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME = "com.dorlaria.contact.fragment.TagLocalGroupFragment";

    public static String TAG_CONTACT_FRAGMENT_FULL_NAME = "com.dorlaria.contact.fragment.TagContactFragment";
    public static String TAG_CONVERSATION_HIS_FULL_NAME = "com.dorlaria.contact.fragment.TagConversationHisFragment";
    public static String TAG_FRIENDS_AND_GROUPS_FRAGMENT_FULL_NAME = "com.dorlaria.contact.fragment.TagFriendsAndGroupsFragment";

    // 用户性别
    public static final String EXTRA_USER_GENDER = "gender";
    // 用户头像
    public static final String EXTRA_USER_AVATAR = "avatar";
    // 用户姓名
    public static final String EXTRA_USER_NAME = "name";
    // 用户签名
    public static final String EXTRA_USER_SIGNATURE = "signature";
    // 添加我为好友标志
    public static final String ACTION_ADDFRIEND = "X-ADDFRIEND:";
    // 添加我入群
    public static final String ACTION_ADDTOGROUP = "X-ADDTOGROUP:";

    // 申请加入组织
    public static final String ACTION_APPLYJOINORG = "X-APPLYJOINORG:";

    public static final String EXTRA_IS_FROM_SCAN =  "isFromScan";

    // 分页开始下标
    public static final int PAGE_BEGIN = 0;
    // 分页每页大小
    public static final int PAGE_LENGTH = 10;

    /**
     * Group type values used for grouping. "DEPT" has the same text as SELECT_CONTACT_TYPE_DEPT.
     */
    public static final String GROUP_TYPE_PERSONAL = "PERSONAL";
    public static final String GROUP_TYPE_ORG = "ORG";
    public static final String GROUP_TYPE_DEPT = "DEPT";

    /**
     * 接口返回值
     */
    // 成功
    public static final String HTTP_SUCCESS = "S";
    // 失败
    public static final String HTTP_FAIL = "E";

    public static final String EXTRA_MULTI_ORGS = "multiOrgs";

    public static final String EXTRA_SELECT_NUMS_LIMIT = "selectNumsLimit";

    public static final String EXTRA_PAGE_TITLES = "pageTitle";

    public static final String EXTRA_SELECT_MYSELF = "selectMyself"; // 是否可选自己
    public static final String EXTRA_SELECT_PARENT = "selectParent"; // 父是否被选中
    public static final String EXTRA_ORG_ID = "orgId";

    public static final String EXTRA_TARGET_USER_ID = "targetUserId";
    public static final String EXTRA_IS_FRIEND = "isFriend";
    public static final String EXTRA_ADD_MY_SELF = "addMySelf";

    public static final String EXTRA_IS_MINE = "isMine";

    /**
     * These have the same values as SELECT_CONTACT_TYPE_USER, _EMP and _DEPT, but are used as
     * extra keys for the selected results.
     */
    public static final String EXTRA_SELECTED_USER = "USER";
    public static final String EXTRA_SELECTED_EMP = "EMP";
    public static final String EXTRA_SELECTED_DEPT = "DEPT";

    //双击防抖时间间隔
    public static final int DOBULE_CLICK = 1500;



    // 好友申请为待同意
    public static final String NEW_FRIEND_REQUEST_PENDING = "P";
    // 对方接受
    public static final String NEW_FRIEND_REQUEST_ACCEPT = "A";
    // 对方拒绝
    public static final String NEW_FRIEND_REQUEST_REJECT = "R";

    //响应code和响应信息
    public static final String ERROR_CODE = "errCode";
    /**
     * ContactRequestUtil.getValidateCode reads the literal "errMsg" directly, not through this
     * constant, so changing this value alone would not affect that call.
     */
    public static final String ERROR_MSG = "errMsg";

    /**
     * 刷新通讯录时间间隔
     */
    public static final int REFRESH_INTERVAL = 20 * 1000;

    /**
     * Mutable global flag that starts as true. Whatever code last assigns it decides the value
     * every other reader sees.
     */
    public static boolean SMS_INTERFACE = true;

}
