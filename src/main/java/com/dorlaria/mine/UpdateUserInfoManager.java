/*
 * Reports which user profile fields may be edited; each of its five checks returns true with no
 * condition, so every field it covers counts as editable.
 */
package com.dorlaria.mine;

public class UpdateUserInfoManager {

    // 更新用户名
    public boolean isUpdateUserName() {
        return true;
    }

    // 修改更改昵称
    public boolean isUpdateNickName() {
        return true;
    }

    // 修改更改性别
    public boolean isUpdateGender() {
        return true;
    }

    // 修改更改签名
    public boolean isUpdateSignture() {
        return true;
    }

    // 修改更改邮箱
    public boolean isUpdateEmail() {
        return true;
    }
}
