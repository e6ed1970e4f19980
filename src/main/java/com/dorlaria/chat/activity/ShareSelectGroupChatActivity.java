/*
 * Reuses the group-chat contact list as a picker for sharing. It adds no menu items of its own,
 * and on a child click it returns the chosen group's id and name to the caller as RESULT_OK extras
 * "id" and "name", then closes.
 */
package com.dorlaria.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;

import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.contact.activity.ContactGroupChatActivity;

import java.util.List;

/**
 *分享 群聊选择
 *
 */
public class ShareSelectGroupChatActivity extends ContactGroupChatActivity{

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without calling super keeps the parent's menu items out of this picker.
        return true;
    }

    @Override
    public void onChildItemClick(List<String> listGroup, int groupPosition, int childPosition) {
        // The group key at groupPosition selects a child list from childData, and childPosition
        // selects the group in it; an empty key, a missing list or a groupId of 0 or below leaves
        // the screen open with no result.
        if(listGroup != null && listGroup.size() > 0){
            String key = listGroup.get(groupPosition);
            if(!TextUtils.isEmpty(key) && childData != null){
                List<MpGroups> listChild = childData.get(key);
                if(listChild != null && listChild.size() > 0){
                    MpGroups mpGroups = listChild.get(childPosition);
                    if(mpGroups != null && mpGroups.groupId > 0){
                        Intent intent = new Intent();
                        intent.putExtra("id", mpGroups.groupId);
                        intent.putExtra("name", mpGroups.groupName);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    }
}
