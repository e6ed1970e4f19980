/*
 * Caches per-contact message settings, the pin flag isTop and the do-not-disturb flag banNotice,
 * keyed by contact type and id joined with an underscore. For example, type "GROUP" and id 42 give
 * "GROUP_42", which is also the CLIENT_ID used to load the row from the database. Readers check
 * the in-memory map first and, on a miss, fall back to the first matching database row, caching it
 * only when a row exists. Writers reuse the cached or stored row or build a new one, set one flag,
 * put it in the map and queue it with DBSyncHandler.
 */
package com.dorlaria.chat.manager;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroupPreference;
import com.dorlaria.beans.gen.MpMsgConfig;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.utils.StringUtils;

import java.sql.SQLException;
import java.util.HashMap;

public class MsgConfigManager{
    /**
     * Loaded or written configs by key; a key mapped to null counts as absent and is looked up
     * again.
     */
    private HashMap<String, MpMsgConfig> map = new HashMap<>();
    
    /**
     * 判断是否为顶置
     */
    public boolean getIsTop(long id, String type){
        boolean isTop = false;
        // Id 0 or a null type skips every lookup and reports not pinned.
        if (id != 0 && type != null){
            String cId = type + "_" + id;
            // A cached entry answers without touching the database; only the exact string "Y"
            // counts as pinned.
            if (map.containsKey(cId) && map.get(cId) != null){
                MpMsgConfig c = map.get(cId);
                if (c.isTop != null && c.isTop.equals("Y")){
                    isTop = true;
                }
            }else{
                try{
                    // On a miss the first row whose CLIENT_ID equals the key is read; with no row
                    // the result stays false and nothing is cached, so the next call queries
                    // again.
                    MpMsgConfig config = (MpMsgConfig) BaseApp.getDao(MpMsgConfig.class).queryBuilder()
                        .where()
                        .eq("CLIENT_ID", cId)
                        .queryForFirst();
                    if (config != null){
                        if(config.isTop!=null&&config.isTop.equals("Y")){
                            isTop = true;
                        }else{
                            isTop = false;
                        }
                        map.put(cId, config);
                    }
                }catch (Exception e){
                    // Any query failure is only printed, and the method then reports not pinned.
                    e.printStackTrace();
                }
            }
        }
        return isTop;

    }

    /**
     * 判断是否免打扰
     */
    public boolean getIsSilence(long id, String contactType){
        boolean isSilence = false;
        // An empty type or id 0 returns false without any lookup.
        if (!StringUtils.isNullOrEmpty(contactType) && id != 0) {
           if (id != 0 && contactType != null){
               String cId = contactType + "_" + id;
               if (map.containsKey(cId) && map.get(cId) != null){
                   MpMsgConfig c = map.get(cId);
                   // A cached banNotice decides on its own, matched as the exact string "Y".
                   if (c.banNotice != null && c.banNotice.equals("Y")){
                       isSilence = true;
                   }
               }else{
                   if(contactType.equals("GROUP")){
                       // For groups the current user's IS_SILENCE preference is read first and,
                       // when present, decides the result: "Y" means silenced.
                       MpGroupPreference preference = DbOperationUtils.getMpGroupPreference(id, "IS_SILENCE", BaseApp.getUserId_2());
                       if (preference != null){
                           if (preference.preferenceValue != null && preference.preferenceValue.equals("Y")){
                               isSilence = true;
                           }else{
                               isSilence = false;
                           }
                       }
                       try{
                           MpMsgConfig config = (MpMsgConfig) BaseApp.getDao(MpMsgConfig.class).queryBuilder()
                               .where()
                               .eq("CLIENT_ID", cId)
                               .queryForFirst();
                           if (config != null){
                               if(preference==null){ //没有设置过消息免打扰状态
                                   // With no preference the stored banNotice decides, compared
                                   // ignoring case, so "y" also counts.
                                   if (!StringUtils.isNullOrEmpty(config.banNotice) && config.banNotice.equalsIgnoreCase("Y")) {
                                       isSilence = true;
                                   }else{
                                       isSilence = false;
                                   }
                               }else{
                                   // When both values exist and differ ignoring case, the row is
                                   // overwritten with the preference result and saved, e.g.
                                   // preference "Y" over stored "N" saves "Y"; in this branch the
                                   // cached copy is then set to the preference result either way.
                                   if (!StringUtils.isNullOrEmpty(config.banNotice) && !StringUtils.isNullOrEmpty(preference.preferenceValue) && !preference.preferenceValue.equalsIgnoreCase(config.banNotice)) {
                                       config.banNotice = isSilence ? "Y" : "N";
                                       DAOUtils.saveEntity(config, 2);
                                   }
                                   config.banNotice = isSilence ? "Y" : "N";
                               }
                               // If no config row exists, the preference result is still returned
                               // but nothing is cached.
                               map.put(cId, config);
                           }
                       }catch (SQLException e){
                           e.printStackTrace();
                       }
                   }else{
                       try{
                           // Other contact types use only the stored row, matching "Y"
                           // case-sensitively.
                           MpMsgConfig config = (MpMsgConfig) BaseApp.getDao(MpMsgConfig.class).queryBuilder()
                               .where()
                               .eq("CLIENT_ID", cId)
                               .queryForFirst();
                           if (config != null){
                               if(config.banNotice !=null && config.banNotice.equals("Y") ){
                                   isSilence  = true;
                               }else{
                                   isSilence  = false;

                               }
                               map.put(cId, config);
                           }
                       }catch (SQLException e){
                           e.printStackTrace();
                       }
                   }
               }
           }
            return isSilence;
        }else{
            return isSilence;

        }
    }

    /**
     * 设置联系人是否被置顶
     *
     * @param id
     *            联系人id
     */

    public void updateContactTop(long id, String type, boolean isTop){
        // Passing null makes the full form fetch the conversation history row itself.
        updateContactTop(id, type, isTop, null);
    }

    /**
     * his is an optional conversation-history row updated alongside the config; when null it is
     * fetched by type and id.
     */
    public void updateContactTop(long id, String type, boolean isTop, MpConversationHis his){
        if (type != null && id != 0){
            String cId = type + "_" + id;
            if (map == null) {
                map = new HashMap<>();
            }
            MpMsgConfig config = null;
            if (map.containsKey(cId) && map.get(cId) != null) {
                config = map.get(cId);
            }else{
                try{
                    // A cached config is reused; otherwise the stored row is loaded, and a load
                    // failure is printed and treated as no row.
                    config = (MpMsgConfig) BaseApp.getDao(MpMsgConfig.class).queryBuilder()
                        .where()
                        .eq("CLIENT_ID", cId)
                        .queryForFirst();
                }catch (SQLException e){
                    e.printStackTrace();
                }
            }
            if (config == null){
                config = new MpMsgConfig();
                config.clientId = cId;
                config.contactId = id;
                config.contactType = type;
                // A new config copies the current do-not-disturb state, so setting the pin does
                // not turn silence off.
                config.banNotice = getIsSilence(id, type) ? "Y" : "N";
            }
            config.isTop = isTop ? "Y" : "N";
            map.put(cId, config);
            // The same object sits in the cache and is queued for sync with code 8, so later cache
            // reads reflect the change at once.
            DBSyncHandler.push(8, config);
            if (his == null){
                his = DbOperationUtils.getMpConversationHisByCId(type, id);
            }
            if (his != null){
                // The history row mirrors the new pin flag and is queued for sync the same way.
                his.isTop = config.isTop;
                DBSyncHandler.push(8, his);
            }
        }
    }

    /**
     * 设置联系人是否为免打扰
     *
     * @param id
     *            联系人id
     */
    public void updateContactSilence(long id, String contactType, boolean isSilence){
        if (contactType != null && id != 0){
            String cId = contactType + "_" + id;
            if (map == null) {
                map = new HashMap<String, MpMsgConfig>();
            }
            MpMsgConfig config = null;
            if (map.containsKey(cId) && map.get(cId) != null) {
                // A cached entry with a null banNotice is skipped, and since the database branch
                // is not taken, a new config replaces it.
                if (map.get(cId).banNotice != null) {
                    config = map.get(cId);
                }
            }else{
                try{
                    config = (MpMsgConfig) BaseApp.getDao(MpMsgConfig.class).queryBuilder()
                        .where()
                        .eq("CLIENT_ID", cId)
                        .queryForFirst();
                }catch (SQLException e){
                    e.printStackTrace();
                }
            }
            if (config == null){
                config = new MpMsgConfig();
                config.clientId = cId;
                config.contactId = id;
                config.contactType = contactType;
                // For such a replacement getIsTop reads the old cached entry, so its pin flag
                // carries over; after a database miss it yields false.
                config.isTop = getIsTop(id, contactType) ? "Y" : "N";
            }
            config.banNotice = isSilence ? "Y" : "N";
            map.put(cId, config);
            DBSyncHandler.push(8, config);
        }
    }
}
