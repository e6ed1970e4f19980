/*
 * Shared test steps that operate the app only through its views and dialogs. tab and openApp reach
 * a screen, find and shows locate shown text, and clickInDialog taps an entry in the latest
 * dialog. qr decodes a QR image with ZXing, and startedByAction drains Robolectric's queue of
 * started activities until an intent with the wanted action turns up. Steps that post work idle
 * the main looper afterwards, so fragment transactions and dialog clicks have run before the
 * caller checks anything.
 */
package com.dorlaria.mine;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.appshop.BaseAppDetailActivity;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.sie.activity.MainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the contact and "me" tests: tabs, views by text, dialogs, QR codes, native apps. */
public final class Ui {

    /** Taps a tab of the main screen and gives its fragment. */
    public static <T extends Fragment> T tab(MainActivity main, int index, Class<T> cls) {
        ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(index).performClick();
        // Runs the posted tab switch so the fragment exists before the search; the first fragment
        // of the class is returned, and none fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    /** The shown view under root whose text is the text (the innermost one), or null. */
    public static View find(View root, String text) {
        // Hidden or gone views and everything under them are skipped; each level checks only its
        // own visibility, so the recursion covers the ancestors.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Children are searched first and in order, so a matching descendant wins over its
        // container, and the first match in depth-first order is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        // contentEquals compares against the CharSequence, so styled text matches by its
        // characters alone.
        return root instanceof TextView && text.contentEquals(((TextView) root).getText()) ? root : null;
    }

    public static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** Clicks the shown text in the latest dialog (action sheets, item lists, public dialogs). */
    public static void clickInDialog(String text) {
        // Runs pending work so that a dialog opened by the last action exists before the latest
        // one is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // A support AlertDialog with a list shows its entries in a ListView; the entry whose
        // String.valueOf equals the text is tapped by position, and the position also serves as
        // the id.
        if (d instanceof android.support.v7.app.AlertDialog && ((android.support.v7.app.AlertDialog) d).getListView() != null) {
            ListView list = ((android.support.v7.app.AlertDialog) d).getListView();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(null, i, i);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Otherwise the text is found in the dialog's window, and the click goes to the nearest
        // ancestor with a click listener, stopping at the top of the view tree.
        View v = find(d.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no " + text + " in the dialog");
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Decodes the QR code shown by the image view. */
    public static String qr(ImageView img) throws Exception {
        // The drawable must be a BitmapDrawable. Pixels are copied row by row with the width as
        // stride, so 200 × 200 gives 40000 ints; ZXing turns them into luminance, binarizes them
        // and decodes, and throws when it finds no QR code.
        Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** Installs a native app from its shop detail screen, then runs it from the app grid of the "me" tab. */
    public static <T extends Activity> T openApp(MainActivity main, final long appId, Class<T> cls) throws Exception {
        // Opens the shop detail screen for the app id and uses the download button once it is
        // visible and has a listener. If its label is not the run text, the app is not installed
        // yet, and the tap starts the install.
        AppLauncher.getInstance().showAppDetailByAppId(main, appId);
        final BaseAppDetailActivity detail = AppTestBase.next(main, BaseAppDetailActivity.class);
        final TextView button = (TextView) detail.findViewById(R.id.btn_download);
        final String run = detail.getString(R.string.shop_list_operation_run);
        AppTestBase.waitFor("app detail", () -> button.hasOnClickListeners() && button.getVisibility() == View.VISIBLE);
        if (!run.contentEquals(button.getText())) {
            button.performClick();
        }
        // The app counts as installed once an MpAppHisV row exists for the id and the launcher has
        // no install task left for it; the app's name is read from that row.
        AppTestBase.waitFor("app installed", () -> BaseApp.getDao(MpAppHisV.class).queryForEq("APP_ID", appId).size() > 0
                && !AppLauncher.getInstance().hasInstallTask(appId));
        final String name = ((MpAppHisV) BaseApp.getDao(MpAppHisV.class).queryForEq("APP_ID", appId).get(0)).appName;
        // Closes the detail screen, switches to tab 4 and waits for the app's name to appear in
        // its grid.
        detail.finish();
        final View me = tab(main, 4, MineFragment.class).getView();
        AppTestBase.waitFor(name + " in the grid", () -> find(me, name) != null);
        View v = find(me, name);
        // Climbs from the name to the clickable cell and taps it; the screen that starts must be
        // of the given class.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return AppTestBase.next(main, cls);
    }

    /** Waits until an activity was started by an intent with the action (the app's implicit screens). */
    public static void startedByAction(final String action) {
        final android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The one-element array keeps the result across polls of the lambda. Each poll takes every
        // queued started intent, so those intents are gone for later checks, and |= keeps a match
        // once it has been seen.
        final boolean[] seen = new boolean[1];
        AppTestBase.waitFor(action + " started", () -> {
            android.content.Intent it;
            while ((it = shadowOf(app).getNextStartedActivity()) != null) {
                seen[0] |= action.equals(it.getAction());
            }
            return seen[0];
        });
    }

    private Ui() {
    }
}
