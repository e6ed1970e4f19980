/*
 * Maps one row of the MP_USERS table to a Java object through ORMLite annotations, and lets other
 * code read and write any mapped field by its Java field name instead of by direct member access.
 * ORMLite creates instances with the no-argument constructor, fills the public fields when it
 * loads a row, and reads them back when it writes one. getValue and setValue are a name-keyed view
 * over those same fields, so a value set through setValue is what getValue and the next ORMLite
 * write will see. Both match names case-insensitively against the Java field names, not the column
 * names, so "userid" finds userId but "USER_ID" finds nothing.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * Every field below names its column explicitly, so renaming a Java field does not move its
 * column, but it does change the key that getValue and setValue must test, and those string
 * literals have to be changed with it.
 */
@DatabaseTable(tableName = "MP_USERS")
public class MpUsers implements IWPTBean {

	/**
	 * USER_ID is the primary key ORMLite uses for id lookups, updates and deletes; as a primitive
	 * long it reads 0 until set, and that 0 is the key an insert would use.
	 */
	@DatabaseField(canBeNull = false, id = true, columnName = "USER_ID")
	public long userId;
	/**
	 * A primitive long, so it starts at 0 on a new instance and can never come back from getValue
	 * as null.
	 */
	@DatabaseField(columnName = "ORG_ID")
	public long orgId;
	@DatabaseField(columnName = "USER_CODE")
	public String userCode;
	@DatabaseField(columnName = "USER_NAME")
	public String userName;
	/**
	 * Held as a plain String column value, and getValue("password") returns it like any other
	 * field.
	 */
	@DatabaseField(columnName = "PASSWORD")
	public String password;
	@DatabaseField(columnName = "IS_LOCKED")
	public String isLocked;
	/**
	 * Date columns here hold java.util.Date references, null on a new instance.
	 */
	@DatabaseField(columnName = "PASSWORD_EXPIRED_DATE")
	public Date passwordExpiredDate;
	@DatabaseField(columnName = "AUTHOR_TYPE")
	public String authorType;
	/**
	 * The Java name, the column name and the getValue and setValue keys all use the spelling
	 * "ahthorMethod", so any rename must change all of them together.
	 */
	@DatabaseField(columnName = "AHTHOR_METHOD")
	public String ahthorMethod;
	@DatabaseField(columnName = "TEL_NO")
	public String telNo;
	@DatabaseField(columnName = "AVATAR")
	public String avatar;
	@DatabaseField(columnName = "COVER")
	public String cover;
	@DatabaseField(columnName = "NICK_NAME")
	public String nickName;
	@DatabaseField(columnName = "GENDER")
	public String gender;
	@DatabaseField(columnName = "SIGNATURE")
	public String signature;
	@DatabaseField(columnName = "EMAIL")
	public String email;
	@DatabaseField(columnName = "QQ")
	public String qq;
	@DatabaseField(columnName = "USER_AREA")
	public String userArea;
	@DatabaseField(columnName = "WECHAT_NO")
	public String wechatNo;
	@DatabaseField(columnName = "USER_STATUS")
	public String userStatus;
	@DatabaseField(columnName = "DISABLE_DATE")
	public Date disableDate;
    /**
     * Primitive long; setValue accepts any Number for it and narrows with longValue.
     */
    @DatabaseField(columnName = "DEVICE_ID")
    public long deviceId;
    @DatabaseField(columnName = "PUSH_CHANNEL_ID")
    public String pushChannelId;
    @DatabaseField(columnName = "OS_NAME")
    public String osName;
    @DatabaseField(columnName = "SOURCE_CODE")
    public String sourceCode;
    @DatabaseField(columnName = "SOURCE_ID")
    public String sourceId;
    @DatabaseField(columnName = "OS_VERSION")
    public String osVersion;
    @DatabaseField(columnName = "SYS_VERSION")
    public String sysVersion;
    @DatabaseField(columnName = "PHONE_VENDOR")
    public String phoneVendor;
    @DatabaseField(columnName = "PHONE_MODEL")
    public String phoneModel;
    @DatabaseField(columnName = "USER_PY_NAME")
    public String userPyName;
    @DatabaseField(columnName = "USER_PY_SHORT_NAME")
    public String userPyShortName;
    @DatabaseField(columnName = "PC_FIRST_LOGIN")
    public Date pcFirstLogin;
    @DatabaseField(columnName = "MOBILE_FIRST_LOGIN")
    public Date mobileFirstLogin;
    @DatabaseField(columnName = "IS_PUBLIC")
    public String isPublic;
    @DatabaseField(columnName = "UUID")
    public String uuid;
    /**
     * createdBy and lastUpdatedBy are doubles here, so setValue turns a Long 42 into 42.0 and
     * getValue returns it as the Double 42.0, not a Long.
     */
    @DatabaseField(columnName = "CREATED_BY")
    public double createdBy;
    @DatabaseField(columnName = "LAST_UPDATED_BY")
    public double lastUpdatedBy;
    @DatabaseField(columnName = "CREATION_DATE")
    public Date creationDate;
    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate;
    /**
     * ATTRIBUTE1 to ATTRIBUTE15 are fifteen generic String columns with no fixed meaning in this
     * class; each is reached by getValue and setValue under its own name.
     */
    @DatabaseField(columnName = "ATTRIBUTE1")
    public String attribute1;
    @DatabaseField(columnName = "ATTRIBUTE2")
    public String attribute2;
    @DatabaseField(columnName = "ATTRIBUTE3")
    public String attribute3;
    @DatabaseField(columnName = "ATTRIBUTE4")
    public String attribute4;
    @DatabaseField(columnName = "ATTRIBUTE5")
    public String attribute5;
    @DatabaseField(columnName = "ATTRIBUTE6")
    public String attribute6;
    @DatabaseField(columnName = "ATTRIBUTE7")
    public String attribute7;
    @DatabaseField(columnName = "ATTRIBUTE8")
    public String attribute8;
    @DatabaseField(columnName = "ATTRIBUTE9")
    public String attribute9;
    @DatabaseField(columnName = "ATTRIBUTE10")
    public String attribute10;
    @DatabaseField(columnName = "ATTRIBUTE11")
    public String attribute11;
    @DatabaseField(columnName = "ATTRIBUTE12")
    public String attribute12;
    @DatabaseField(columnName = "ATTRIBUTE13")
    public String attribute13;
    @DatabaseField(columnName = "ATTRIBUTE14")
    public String attribute14;
    @DatabaseField(columnName = "ATTRIBUTE15")
    public String attribute15;
    @DatabaseField(columnName = "AUTH_STATUS")
    public String authStatus;
	
	
	/**
	 * ORMLite builds each loaded row through this no-argument constructor before setting fields,
	 * so it has to remain; every field starts at null, 0 or 0.0.
	 */
	public MpUsers(){
	}
	
	/**
	 * Tests the name against each field in turn with equalsIgnoreCase and returns on the first
	 * match, so "EMAIL" and "email" both return email. Primitive fields come back boxed: userId,
	 * orgId and deviceId as Long, createdBy and lastUpdatedBy as Double. An unknown name returns
	 * null, which a caller cannot tell apart from a matched field that holds null, and a null name
	 * throws NullPointerException at the first comparison.
	 */
	public Object getValue(String field)
	{
		if (field.equalsIgnoreCase("attribute15") ){
			return this.attribute15;
		}
		if (field.equalsIgnoreCase("attribute14") ){
			return this.attribute14;
		}
		if (field.equalsIgnoreCase("attribute13") ){
			return this.attribute13;
		}
		if (field.equalsIgnoreCase("attribute12") ){
			return this.attribute12;
		}
		if (field.equalsIgnoreCase("attribute11") ){
			return this.attribute11;
		}
		if (field.equalsIgnoreCase("attribute10") ){
			return this.attribute10;
		}
		if (field.equalsIgnoreCase("attribute9") ){
			return this.attribute9;
		}
		if (field.equalsIgnoreCase("attribute8") ){
			return this.attribute8;
		}
		if (field.equalsIgnoreCase("attribute7") ){
			return this.attribute7;
		}
		if (field.equalsIgnoreCase("attribute6") ){
			return this.attribute6;
		}
		if (field.equalsIgnoreCase("attribute5") ){
			return this.attribute5;
		}
		if (field.equalsIgnoreCase("attribute4") ){
			return this.attribute4;
		}
		if (field.equalsIgnoreCase("attribute3") ){
			return this.attribute3;
		}
		if (field.equalsIgnoreCase("attribute2") ){
			return this.attribute2;
		}
		if (field.equalsIgnoreCase("attribute1") ){
			return this.attribute1;
		}
		// Returns the Date held in the field itself, not a copy, so a caller that mutates it
		// changes this object.
		if (field.equalsIgnoreCase("creationDate") ){
			return this.creationDate;
		}
		if (field.equalsIgnoreCase("lastUpdatedBy") ){
			// A stored 7 comes back as the Double 7.0 because the field is a double.
			return this.lastUpdatedBy;
		}
		if (field.equalsIgnoreCase("lastUpdateDate") ){
			return this.lastUpdateDate;
		}
		if (field.equalsIgnoreCase("createdBy") ){
			return this.createdBy;
		}
		if (field.equalsIgnoreCase("uuid") ){
			return this.uuid;
		}
		if (field.equalsIgnoreCase("isPublic") ){
			return this.isPublic;
		}
		if (field.equalsIgnoreCase("mobileFirstLogin") ){
			return this.mobileFirstLogin;
		}
		if (field.equalsIgnoreCase("pcFirstLogin") ){
			return this.pcFirstLogin;
		}
		if (field.equalsIgnoreCase("userPyShortName") ){
			return this.userPyShortName;
		}
		if (field.equalsIgnoreCase("userPyName") ){
			return this.userPyName;
		}
		if (field.equalsIgnoreCase("phoneModel") ){
			return this.phoneModel;
		}
		if (field.equalsIgnoreCase("phoneVendor") ){
			return this.phoneVendor;
		}
		if (field.equalsIgnoreCase("sysVersion") ){
			return this.sysVersion;
		}
		if (field.equalsIgnoreCase("osVersion") ){
			return this.osVersion;
		}
		if (field.equalsIgnoreCase("sourceId") ){
			return this.sourceId;
		}
		if (field.equalsIgnoreCase("sourceCode") ){
			return this.sourceCode;
		}
		if (field.equalsIgnoreCase("osName") ){
			return this.osName;
		}
		if (field.equalsIgnoreCase("pushChannelId") ){
			return this.pushChannelId;
		}
		if (field.equalsIgnoreCase("deviceId") ){
			// Boxed to a Long, 0 on a new instance, never null.
			return this.deviceId;
		}
		if (field.equalsIgnoreCase("disableDate") ){
			return this.disableDate;
		}
		if (field.equalsIgnoreCase("userStatus") ){
			return this.userStatus;
		}
		if (field.equalsIgnoreCase("wechatNo") ){
			return this.wechatNo;
		}
		if (field.equalsIgnoreCase("userArea") ){
			return this.userArea;
		}
		if (field.equalsIgnoreCase("qq") ){
			return this.qq;
		}
		if (field.equalsIgnoreCase("email") ){
			return this.email;
		}
		if (field.equalsIgnoreCase("signature") ){
			return this.signature;
		}
		if (field.equalsIgnoreCase("gender") ){
			return this.gender;
		}
		if (field.equalsIgnoreCase("nickName") ){
			return this.nickName;
		}
		if (field.equalsIgnoreCase("cover") ){
			return this.cover;
		}
		if (field.equalsIgnoreCase("avatar") ){
			return this.avatar;
		}
		if (field.equalsIgnoreCase("telNo") ){
			return this.telNo;
		}
		if (field.equalsIgnoreCase("ahthorMethod") ){
			return this.ahthorMethod;
		}
		if (field.equalsIgnoreCase("authorType") ){
			return this.authorType;
		}
		if (field.equalsIgnoreCase("passwordExpiredDate") ){
			return this.passwordExpiredDate;
		}
		if (field.equalsIgnoreCase("isLocked") ){
			return this.isLocked;
		}
		if (field.equalsIgnoreCase("password") ){
			return this.password;
		}
		if (field.equalsIgnoreCase("userName") ){
			return this.userName;
		}
		if (field.equalsIgnoreCase("userCode") ){
			return this.userCode;
		}
		if (field.equalsIgnoreCase("orgId") ){
			return this.orgId;
		}
		if (field.equalsIgnoreCase("userId") ){
			return this.userId;
		}
		// authStatus is tested last; order does not change the result because no two field names
		// are equal ignoring case, so each name matches at most one branch.
		if (field.equalsIgnoreCase("authStatus") ){
			return this.authStatus;
		}
		// Reached only when no field name matched, including names written as column names such as
		// "USER_NAME".
		return null;
	}

	/**
	 * Runs every comparison with no early return and assigns only to the field whose name matches
	 * case-insensitively; a name that matches nothing changes nothing and raises no error. The
	 * value is cast to the field's type, so a wrong type throws ClassCastException, for example
	 * the String "5" for orgId fails at the Number cast, and because at most one branch matches,
	 * no other field is touched.
	 */
	public void setValue(String field,Object value)
	{
		if (field.equalsIgnoreCase("attribute15") ){
			this.attribute15 = (String) value;
		}
		if (field.equalsIgnoreCase("attribute14") ){
			this.attribute14 = (String) value;
		}
		if (field.equalsIgnoreCase("attribute13") ){
			this.attribute13 = (String) value;
		}
		if (field.equalsIgnoreCase("attribute12") ){
			this.attribute12 = (String) value;
		}
		if (field.equalsIgnoreCase("attribute11") ){
			this.attribute11 = (String) value;
		}
		if (field.equalsIgnoreCase("attribute10") ){
			this.attribute10 = (String) value;
		}
		if (field.equalsIgnoreCase("attribute9") ){
			this.attribute9 = (String) value;
		}
		if (field.equalsIgnoreCase("attribute8") ){
			this.attribute8 = (String) value;
		}
		if (field.equalsIgnoreCase("attribute7") ){
			this.attribute7 = (String) value;
		}
		if (field.equalsIgnoreCase("attribute6") ){
			this.attribute6 = (String) value;
		}
		if (field.equalsIgnoreCase("attribute5") ){
			this.attribute5 = (String) value;
		}
		if (field.equalsIgnoreCase("attribute4") ){
			this.attribute4 = (String) value;
		}
		if (field.equalsIgnoreCase("attribute3") ){
			this.attribute3 = (String) value;
		}
		if (field.equalsIgnoreCase("attribute2") ){
			this.attribute2 = (String) value;
		}
		if (field.equalsIgnoreCase("attribute1") ){
			this.attribute1 = (String) value;
		}
		// Date fields take a java.util.Date or null; a java.sql.Timestamp also passes because it
		// extends Date.
		if (field.equalsIgnoreCase("creationDate") ){
			this.creationDate = (Date) value;
		}
		if (field.equalsIgnoreCase("lastUpdatedBy") ){
			// Accepts any Number, so an Integer 3 and a Long 3 both store 3.0; a null value throws
			// NullPointerException at doubleValue, unlike the String and Date fields, where null
			// simply clears the field.
			this.lastUpdatedBy = ((Number) value).doubleValue();
		}
		if (field.equalsIgnoreCase("lastUpdateDate") ){
			this.lastUpdateDate = (Date) value;
		}
		if (field.equalsIgnoreCase("createdBy") ){
			this.createdBy = ((Number) value).doubleValue();
		}
		if (field.equalsIgnoreCase("uuid") ){
			this.uuid = (String) value;
		}
		if (field.equalsIgnoreCase("isPublic") ){
			this.isPublic = (String) value;
		}
		if (field.equalsIgnoreCase("mobileFirstLogin") ){
			this.mobileFirstLogin = (Date) value;
		}
		if (field.equalsIgnoreCase("pcFirstLogin") ){
			this.pcFirstLogin = (Date) value;
		}
		if (field.equalsIgnoreCase("userPyShortName") ){
			this.userPyShortName = (String) value;
		}
		if (field.equalsIgnoreCase("userPyName") ){
			this.userPyName = (String) value;
		}
		if (field.equalsIgnoreCase("phoneModel") ){
			this.phoneModel = (String) value;
		}
		if (field.equalsIgnoreCase("phoneVendor") ){
			this.phoneVendor = (String) value;
		}
		if (field.equalsIgnoreCase("sysVersion") ){
			this.sysVersion = (String) value;
		}
		if (field.equalsIgnoreCase("osVersion") ){
			this.osVersion = (String) value;
		}
		if (field.equalsIgnoreCase("sourceId") ){
			this.sourceId = (String) value;
		}
		if (field.equalsIgnoreCase("sourceCode") ){
			this.sourceCode = (String) value;
		}
		if (field.equalsIgnoreCase("osName") ){
			this.osName = (String) value;
		}
		if (field.equalsIgnoreCase("pushChannelId") ){
			this.pushChannelId = (String) value;
		}
		if (field.equalsIgnoreCase("deviceId") ){
			// longValue truncates toward zero, so a Double 12.9 stores 12; null throws
			// NullPointerException as with the other numeric fields.
			this.deviceId = ((Number) value).longValue();
		}
		if (field.equalsIgnoreCase("disableDate") ){
			this.disableDate = (Date) value;
		}
		if (field.equalsIgnoreCase("userStatus") ){
			this.userStatus = (String) value;
		}
		if (field.equalsIgnoreCase("wechatNo") ){
			this.wechatNo = (String) value;
		}
		if (field.equalsIgnoreCase("userArea") ){
			this.userArea = (String) value;
		}
		if (field.equalsIgnoreCase("qq") ){
			this.qq = (String) value;
		}
		if (field.equalsIgnoreCase("email") ){
			this.email = (String) value;
		}
		if (field.equalsIgnoreCase("signature") ){
			this.signature = (String) value;
		}
		if (field.equalsIgnoreCase("gender") ){
			this.gender = (String) value;
		}
		if (field.equalsIgnoreCase("nickName") ){
			this.nickName = (String) value;
		}
		if (field.equalsIgnoreCase("cover") ){
			this.cover = (String) value;
		}
		if (field.equalsIgnoreCase("avatar") ){
			this.avatar = (String) value;
		}
		if (field.equalsIgnoreCase("telNo") ){
			this.telNo = (String) value;
		}
		if (field.equalsIgnoreCase("ahthorMethod") ){
			this.ahthorMethod = (String) value;
		}
		if (field.equalsIgnoreCase("authorType") ){
			this.authorType = (String) value;
		}
		if (field.equalsIgnoreCase("passwordExpiredDate") ){
			this.passwordExpiredDate = (Date) value;
		}
		if (field.equalsIgnoreCase("isLocked") ){
			this.isLocked = (String) value;
		}
		if (field.equalsIgnoreCase("password") ){
			this.password = (String) value;
		}
		if (field.equalsIgnoreCase("userName") ){
			this.userName = (String) value;
		}
		if (field.equalsIgnoreCase("userCode") ){
			this.userCode = (String) value;
		}
		if (field.equalsIgnoreCase("orgId") ){
			// Any Number is accepted and narrowed with longValue, so an Integer 10 stores 10L.
			this.orgId = ((Number) value).longValue();
		}
		if (field.equalsIgnoreCase("userId") ){
			// Changing userId changes the primary key ORMLite will use for the next update or
			// delete of this object.
			this.userId = ((Number) value).longValue();
		}
		if (field.equalsIgnoreCase("authStatus") ){
			// Like every String field here, authStatus accepts null, which clears it.
			this.authStatus = (String) value;
		}
	}
	
}
