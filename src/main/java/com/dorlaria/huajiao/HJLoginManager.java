/*
 * Pushes the app user's avatar, nickname, description and gender to the Huajiao account through
 * HJRequestUtil. The avatar path loads the image with Glide on an AsyncTask, saves it as a local
 * file, then uploads that file from onPostExecute; the profile text is sent directly. The two
 * updates are started one after the other without waiting, and every result callback is left
 * empty, so failures stay silent.
 */
package com.dorlaria.huajiao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.huajiao.sdk.hjbase.env.PartnerResultCallback;
import com.huajiao.sdk.hjdata.bean.AuthorBean;
import com.dorlaria.R;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;
import com.dorlaria.huajiao.Util.HJRequestUtil;
import com.dorlaria.utils.StringUtils;

import java.io.File;

public class HJLoginManager {

    /**
     * 更新个人信息
     */
    public static void updateUserInfo(Activity activity, String headCacheName, String userName, String description, String sex) {
        // 更新头像
        modifyUserAvatar(activity, headCacheName);

        // 更新个人信息
        modifyUserInfo(activity, userName, description, sex);
    }

    /**
     * 更新个人头像
     */
    public static void modifyUserAvatar(final Activity act, final String url) {
        // Default avatar resource used when no URL is given.
        final int resId = R.drawable.default_avatar;
        // Glide's get() blocks until the image loads, so it runs in doInBackground off the main
        // thread, while onPostExecute runs on the main thread to start the upload.
        new AsyncTask<Object, Object, String>() {

            @Override
            protected String doInBackground(Object... objects) {
                String filePath = null;
                try {

                    Bitmap bitmap;

                    // 没有头像地址时使用默认头像，按原始尺寸加载
                    if (StringUtils.isNullOrEmpty(url)) {

                        bitmap = Glide.with(act).load(resId)
                                .asBitmap()
                                .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
                    } else {

                        bitmap = Glide.with(act).load(url)
                                .asBitmap()
                                .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
                    }
                    // The decoded bitmap is written under the app image root, and the returned
                    // path is what onPostExecute uploads.
                    filePath = FileUtils.saveBitmapToFile(FilePathConstants.APP_IMAGE_ROOT_PATH, bitmap, null);
                } catch (Exception e) {
                    // Any load or save failure leaves filePath null, so the upload below is
                    // skipped.
                    e.printStackTrace();
                }

                return filePath;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // Only a saved file is uploaded; an empty path ends the update with no retry.
                if (!StringUtils.isNullOrEmpty(s)) {
                    HJRequestUtil.modifyUserAvatar(act, new File(s), new PartnerResultCallback<AuthorBean>() {
                        @Override
                        public void onSuccess(AuthorBean authorBean) {
                            // 成功回调
                        }

                        @Override
                        public void onFailure(int errCode, String msg) {
                            // 失败回调
                        }
                    });
                }

            }
        }.execute();
    }

    /**
     * 更新个人信息
     *
     * @param userName          昵称
     * @param description       描述
     * @param sex               性别
     */
    public static void modifyUserInfo(Activity context, String userName, String description, String sex) {
        // Sent immediately, not after the avatar upload, so the two requests have no fixed order.
        HJRequestUtil.modifyUserInfo(context, userName, description, sex, new PartnerResultCallback<AuthorBean>() {
            @Override
            public void onSuccess(AuthorBean authorBean) {
                // 成功回调
            }

            @Override
            public void onFailure(int errCode, String msg) {
                // 失败回调
            }
        });
    }
}
