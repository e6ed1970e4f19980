/*
 * Static helpers shared by the contact screens. The new-friend flag lives in shared preferences
 * under a key that includes the current user id, so each account on the device has its own flag.
 * The dial, SMS and e-mail helpers build a URI from the given value and start an activity. They do
 * nothing for a null context or an empty value. Phone-contact lookup and insert go through the
 * ContactsContract provider. isFastClick keeps one static timestamp that all callers share.
 */
package com.dorlaria.contact.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * 通讯录公用方法：新朋友标记、拨号、短信、邮件、剪贴板、手机通讯录、软键盘、防重复点击
 */
public class CommUtil {
    /**
     * One timestamp for the whole process, shared by every screen that calls isFastClick. It
     * starts at 0, so the first call returns false.
     */
    private static long lastClickTime;

    private static String newFriendKey() {
        // For example, user 42 gives the key "NEW_FRIEND_42".
        return "NEW_FRIEND_" + BaseApp.getUserId_2();
    }

    /** 是否有未查看的新朋友请求 */
    public static boolean getNewFriendState() {
        // Reads false until a flag has been saved for this user.
        return SharedPreferencesUtils.getBoolean(newFriendKey(), false);
    }

    public static void saveNewFriendState(boolean state) {
        SharedPreferencesUtils.setBoolean(newFriendKey(), state);
    }

    /** 直接拨打电话（需要 CALL_PHONE 权限，由调用方检查） */
    public static void dialPhone(Context context, String tel) {
        if (context == null || TextUtils.isEmpty(tel)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the call screen, which the
        // platform otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 打开拨号界面 */
    public static void call(Context context, String tel) {
        if (context == null || TextUtils.isEmpty(tel)) {
            return;
        }
        // ACTION_DIAL only fills in the dialer and needs no call permission, unlike dialPhone.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendSms(Context context, String tel) {
        if (context == null || TextUtils.isEmpty(tel)) {
            return;
        }
        // The smsto: scheme opens a messaging app addressed to the number.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendEmail(Context context, String email) {
        if (context == null || TextUtils.isEmpty(email)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void copy(Context context, String text) {
        // A null text is ignored, but an empty string is still copied. The clip has no label.
        if (context == null || text == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** 手机通讯录中是否已有同名同号码的联系人（需要 READ_CONTACTS 权限） */
    public static boolean isExistPhoneContacts(Context context, String name, String tel) {
        if (context == null || TextUtils.isEmpty(tel)) {
            return false;
        }
        // The number is URI-encoded into the lookup path, and the provider matches it as a phone
        // number rather than by exact text.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(tel));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            while (cursor.moveToNext()) {
                // An empty name matches any contact with this number. Otherwise the display name
                // must be equal, with case counting.
                if (TextUtils.isEmpty(name) || name.equals(cursor.getString(0))) {
                    return true;
                }
            }
        } finally {
            // The finally block closes the cursor also when a match returns early.
            cursor.close();
        }
        return false;
    }

    /** 保存到手机通讯录（需要 WRITE_CONTACTS 权限） */
    public static boolean addContact(Context context, String name, String tel) {
        if (context == null || TextUtils.isEmpty(tel)) {
            return false;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The first operation creates a raw contact with null account type and name, not bound to
        // any account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        // The name row is added only when a name is given, while the phone row is always added.
        if (!TextUtils.isEmpty(name)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        }
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, tel)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        try {
            // Any failure of the batch, such as a missing permission, is caught and reported as
            // false.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void hideSoftInputFromWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleSoftInput(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard when hidden and hides it when shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** 距上次点击不足 Constant.DOBULE_CLICK 毫秒时返回 true */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The timestamp moves only on accepted clicks, so a burst is measured from the last
        // accepted tap. With a 500 ms threshold, taps at 1000, 1300 and 1600 ms return false, true
        // and false.
        boolean fast = now - lastClickTime < Constant.DOBULE_CLICK;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}
