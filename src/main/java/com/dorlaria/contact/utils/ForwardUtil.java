/*
 * Local database queries through the ORMLite DAOs obtained from BaseApp.getDao: the conversation
 * history list, contacts that match a keyword and active groups that match a name. Each method
 * returns null if the query throws. The two filtered queries also return null, without querying,
 * when the filter is empty. So callers must handle null as well as an empty list.
 */
package com.dorlaria.contact.utils;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroups;

import java.sql.SQLException;
import java.util.List;

public class ForwardUtil {
    /**
     * 获取聊天数据
     * @return
     */
    public static List<MpConversationHis> getConversatoinList(){
        List<MpConversationHis> list = null;
        try {
            Dao<MpConversationHis, Integer> dao = BaseApp.getDao(MpConversationHis.class);
            QueryBuilder<MpConversationHis, Integer> builder = dao.queryBuilder();
            // Sort order: the raw expression IS_TOP is 'Y' is 1 for pinned rows, so "desc" puts
            // pinned rows first. Then come SEQ_NO ascending and SEND_DATE newest first. Only rows
            // whose CONTACT_TYPE is GROUP or USER are returned.
            list = builder.orderByRaw("IS_TOP is 'Y' desc").orderByRaw("SEQ_NO asc").orderBy("SEND_DATE", false).
                    where().in("CONTACT_TYPE","GROUP","USER").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<MpContactsV> getContactList(String fliter,int limit){
        List<MpContactsV> list = null;
        // A null or empty filter skips the query and returns null, not an empty list.
        if(!TextUtils.isEmpty(fliter)){
            try {
                Dao<MpContactsV,Integer> dao =  BaseApp.getDao(MpContactsV.class);
                QueryBuilder<MpContactsV,Integer> builder = dao.queryBuilder();
                // A limit of 0 or less means no row limit.
                if(limit>0)
                    builder.limit(limit);
                Where<MpContactsV,Integer> where = builder.where();
                // All four conditions must hold: the type is USER or FLLOW_USER, the owner is the
                // current user, CONTAT_STATUS is "A", and some name column contains the filter.
                // The pinyin and short-name columns are also tested against the uppercased filter,
                // so "zs" also matches "ZS". The filter is placed inside the LIKE pattern as it
                // is, so any % or _ in it acts as a wildcard.
                list = where.and(where.or(where.eq("CONTACT_TYPE", "USER"), where.eq("CONTACT_TYPE", "FLLOW_USER")),
                        where.eq("OWNER_ID", BaseApp.getUserId_2()), where.eq("CONTAT_STATUS", "A"),
                        where.or(where.like("CONTACT_NAME","%"+fliter+"%"),
                        where.like("CONTACT_PY_NAME","%"+fliter+"%"), where.like("CONTACT_SHORT_NAME","%"+fliter+"%"),
                        where.like("CONTACT_PY_NAME","%"+fliter.toUpperCase()+"%"), where.like("CONTACT_SHORT_NAME","%"+fliter.toUpperCase()+"%")))
                        .query();

            }catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 搜索群组
     * @param fliterName(过滤条件)
     * @param limit		(返回结果数)
     * @return
     */
    public static List<MpGroups> getGroupsList(String fliterName,int limit){
        List<MpGroups> list = null;
        if(!TextUtils.isEmpty(fliterName)){
            try {
                Dao<MpGroups,Integer> dao = BaseApp.getDao(MpGroups.class);
                QueryBuilder<MpGroups,Integer> builder = dao.queryBuilder();
                if(limit>0)
                    builder.limit(limit);
                // Newest groups come first. Only groups with status "A" whose name contains the
                // filter are returned, up to the limit when it is positive.
                builder.orderBy("CREATION_DATE", false);
                list =builder.where().eq("GROUP_STATUS", "A")
                        .and().like("GROUP_NAME","%"+fliterName+"%")
                        .query();
            }catch (Exception e) {
                // Unlike the other two methods, this one catches every Exception, so any failure
                // returns null.
                e.printStackTrace();
            }
        }
        return list;
    }
}
