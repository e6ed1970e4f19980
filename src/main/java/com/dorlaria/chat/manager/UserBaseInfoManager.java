/*
 * Caches user base info rows by user id, filling the cache from a database query on a miss. Name,
 * avatar and reverse name lookups all share one map, and the update methods write to both the map
 * and the database. The two mention helpers use getIdByName to turn typed "@name" followed by a
 * tab into the stored "@[id!name] " form and back.
 */
package com.dorlaria.chat.manager;

import android.content.Context;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpUserBaseIinfo;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.utils.StringUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserBaseInfoManager {

    /**
     * Entries are only added or replaced here and never evicted. A user missing from the database
     * is not cached, so it is queried again each time.
     */
    private HashMap<Long, MpUserBaseIinfo> map;
    private Context mContext;
    public UserBaseInfoManager(Context con){
        mContext=con;
        map=new HashMap<Long, MpUserBaseIinfo>();
    }

    /**
     * An id of 0 returns null without querying. A database error is logged and also yields null.
     */
    public String getAvatar(long id){
        MpUserBaseIinfo info= null;
        String avatar=null;
        if(id==0) return null;
        if(map.containsKey(id) && map.get(id)!=null){
            avatar=map.get(id).avatar;
        }else {
            try {
                info =(MpUserBaseIinfo) BaseApp.getDao(MpUserBaseIinfo.class).queryBuilder().where().eq("USER_ID",id).queryForFirst();
                if(info!=null) {
                    avatar = info.avatar;
                    map.put(id, info);
                }
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return avatar;
    }

    /**
     * Returns an empty string instead of null for id 0, unknown users or a null stored name.
     */
    public String getName(long id){
        MpUserBaseIinfo info=null;
        String name=null;
        if(id==0) return "";
        if(map.containsKey(id) && map.get(id)!=null){
            name=map.get(id).userName;
        }else {
            try {
                info =(MpUserBaseIinfo) BaseApp.getDao(MpUserBaseIinfo.class).queryBuilder().where().eq("USER_ID", id).queryForFirst();
                if(info!=null) {
                    name = info.userName;
                    map.put(id, info);
                }
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        if(name==null){
            name="";
        }
        return name;
    }

    /**
     * Checks the cache first, ignoring case, then falls back to a case-sensitive equality query on
     * USER_NAME. It returns 0 when nothing matches, which callers treat as unknown.
     */
    public long getIdByName(String userName){
        long userId=0;
        if (StringUtils.isNullOrEmpty(userName)){
            return userId;
        }
        boolean isExist=false;
        Iterator iter=map.keySet().iterator();
        while(iter.hasNext()){
            long uid=(Long) iter.next();
            if(userName.equalsIgnoreCase(map.get(uid).userName)){
                userId=uid;
                isExist=true;
                break;
            }
        }
        if(!isExist){
            try{
                MpUserBaseIinfo info=(MpUserBaseIinfo) BaseApp.getDao(MpUserBaseIinfo.class).queryBuilder().where().eq("USER_NAME",userName).queryForFirst();
                if(info!=null){
                    userId=info.userId;
                    map.put(userId,info);
                }
            }catch (java.sql.SQLException e){
                e.printStackTrace();
            }
        }
        return userId;
    }

    /**
     * Null items are kept out of the cache, but the whole list is handed to the database save.
     */
    public void updateUserBaseInfo(List<MpUserBaseIinfo> list){
        if(list==null || list.size()==0){
            return;
        }
        if(map==null) map=new HashMap<Long, MpUserBaseIinfo>();
        for(MpUserBaseIinfo mpUserBaseIinfo:list){
            if(mpUserBaseIinfo!=null)
            map.put(mpUserBaseIinfo.userId, mpUserBaseIinfo);
        }
        DbOperationUtils.saveListData2DataBase(list);
    }

    /**
     * Rows with user id 0 are rejected before anything is cached or pushed.
     */
    public void updateUserBaseInfo(MpUserBaseIinfo mpUserBaseIinfo){
        if(mpUserBaseIinfo==null || mpUserBaseIinfo.userId==0){
            return;
        }
        if(map==null) map=new HashMap<Long, MpUserBaseIinfo>();
        map.put(mpUserBaseIinfo.userId, mpUserBaseIinfo);
        DBSyncHandler.push(8,mpUserBaseIinfo);
    }

    /**
     * 将@后面以制表符结尾的名字替换成@[id!name]形式
     */
    public String changeAtIdStr(String str){
        String returnStr=str;
        if (!StringUtils.isNullOrEmpty(str)){
            // Matches "@" followed by letters, digits, underscore, hyphen or CJK ideographs and
            // ending in a tab.
            Pattern p=Pattern.compile("@[A-Za-z0-9_\\-\\u4e00-\\u9fa5]+\t");
            Matcher atIdMatcher=p.matcher(returnStr);
            while(atIdMatcher.find()){
                String hit=atIdMatcher.group();
                // For "@alice\t" the name is "alice". If it resolves to id 42, every occurrence
                // becomes "@[42!alice] ". Unknown names are left unchanged.
                String name=hit.substring(hit.indexOf("@")+1,hit.lastIndexOf("\t"));
                long id=getIdByName(name);
                if(id!=0){
                    returnStr=returnStr.replace(hit,"@[" + id + "!" + name + "] ");
                }
            }
        }
        return returnStr;
    }

    /**
     * 将@[id!name]替换成@name形式
     */
    public String changeAtNameStr(String str){
        String returnStr=str;
        if(!StringUtils.isNullOrEmpty(str)){
            // Matches "@[" plus up to 32 digits, "!", a name of up to 64 characters without "]",
            // "!", tab or line breaks, then "] ".
            Pattern p=Pattern.compile("(@\\[)+([0-9]){1,32}(\\!)+([^\\]\\r\\n\\t!]){0,64}(\\] )+");
            Matcher atNameMatcher=p.matcher(returnStr);
            while(atNameMatcher.find()){
                String hit=atNameMatcher.group();
                // The last space is the match's trailing one, and stepping back one more skips the
                // "]". For example, "@[42!alice] " gives "alice" and becomes "@alice ".
                String name=hit.substring(hit.indexOf("!")+1, hit.lastIndexOf(" ")-1);
                returnStr=returnStr.replace(hit,"@"+name+" ");
            }
        }

        return returnStr;
    }
}
