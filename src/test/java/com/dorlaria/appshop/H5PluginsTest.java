/*
 * Tests the plugins of the hybrid container `H5Activity` by calling them as the page's script
 * would. Calls go through the `_cordovaNative` JavaScript interface, and each answer is read back
 * from the script the container last evaluated in the page. `openApp` logs in, installs and
 * launches the demo app and fires page-finished. `exec` sends a call under a fresh callback id,
 * and `answer` waits for the success callback with that id. Screens that plugins open for a result
 * are found with `forResult` and answered with `receiveResult`. The location fix comes from a
 * system property that the `@After` method clears, and the upload test captures the multipart form
 * with a local HTTP server.
 */
package com.dorlaria.appshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.activity.ImageSelectorActivity;
import com.dorlaria.activity.ScanQrCodeActivity;
import com.dorlaria.filepicker.FilePickerActivity;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.sie.activity.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static com.dorlaria.appshop.ShopSteps.install;
import static com.dorlaria.appshop.ShopSteps.open;
import static com.dorlaria.appshop.ShopSteps.started;
import static com.dorlaria.appshop.ShopSteps.text;
import static com.dorlaria.appshop.ShopSteps.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HYBRID demo app's page calls the plugins through the bridge (_cordovaNative.exec, as cordova.js does). */
public class H5PluginsTest extends AppTestBase {
    /**
     * Counter that makes callback ids unique; JUnit 4 builds a new instance for each test, so it
     * starts from 0 each time.
     */
    private int seq;

    @After
    public void noFixedLocation() {
        // Clears the fixed location so it cannot carry over into another test.
        System.clearProperty("baidu.location.fixed");
    }

    /** Installs and opens the HYBRID demo app; its page has finished loading. */
    private static H5Activity openApp() {
        MainActivity main = loginAs("zhangsan", "123456");
        // Installs version 20022 before launching, so `callApp` with that id has an installed app
        // to open.
        install(2002, 20022);
        AppLauncher.getInstance().callApp(main, 20022L);
        H5Activity h5 = open(started(ActionConstans.ACTION_WEBVIEW), H5Activity.class);
        WebView page = page(h5);
        // The shadow WebView loads nothing, so the finish callback is fired by hand, as a loaded
        // page would fire it.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return h5;
    }

    private static WebView page(Activity h5) {
        // The first WebView in the window is taken as the app's page.
        return views(h5.getWindow().getDecorView(), WebView.class).get(0);
    }

    /** Calls the plugin action from the page; gives the callback id. */
    private String exec(Activity h5, String service, String action, String args) {
        // The id is the service name plus the counter; for example, the third call in a test, made
        // to "Widget", gets "Widget3".
        String id = service + (++seq);
        ((SystemWebViewEngine.ExposedJsApi) shadowOf(page(h5)).getJavascriptInterface("_cordovaNative")).exec(service, action, id, args);
        return id;
    }

    /** Calls the plugin action as the page does, on the bridge's own thread (not the main one); gives the callback id. */
    private String execOnBridge(Activity h5, String service, String action, String args) throws InterruptedException {
        String[] id = new String[1];
        // The thread is named "JavaBridge", and `join` waits until `exec` returns, so the id is
        // set when it is read.
        Thread bridge = new Thread(() -> id[0] = exec(h5, service, action, args), "JavaBridge");
        bridge.start();
        bridge.join();
        return id[0];
    }

    /** The script that answered the call in the page (cordova.callbackFromNative). */
    private static String answer(Activity h5, String id) {
        final WebView page = page(h5);
        // Only a success answer matches; for id "Widget3" the script must start with
        // cordova.callbackFromNative("Widget3",true, and the payload follows.
        final String head = "cordova.callbackFromNative(\"" + id + "\",true,";
        // `String.valueOf` turns a missing script into "null", so the check fails instead of
        // throwing before any script was evaluated.
        waitFor("answer to " + id, () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith(head));
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /** The Intent that the activity started for a result last (to answer it). */
    private static Intent forResult(final Activity a) {
        final org.robolectric.shadows.ShadowActivity.IntentForResult[] r = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        // Each call takes the next recorded Intent off the shadow, so repeated calls move through
        // them in order.
        waitFor("activity started for result", () -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        return r[0].intent;
    }

    /** The next Intent started for a result for the class, passing over those that the login and the launch started. */
    private static Intent forResult(Activity a, Class<?> cls) {
        Intent it = forResult(a);
        // Intents with no component, or for another class, are passed over until one for the class
        // comes.
        while (it.getComponent() == null || !cls.getName().equals(it.getComponent().getClassName())) {
            it = forResult(a);
        }
        return it;
    }

    private String call(Activity h5, String service, String action, String args) {
        // Sends the call and waits for its success answer.
        return answer(h5, exec(h5, service, action, args));
    }

    @Test
    public void pageDrivesTheContainerAndReadsUserDeviceAndLocation() throws Exception {
        final H5Activity h5 = openApp();
        // Plugin arguments are a JSON array, here holding one object with the title.
        call(h5, "H5Action", "setTitle", "[{\"title\":\"插件示例\"}]");
        waitFor("title", () -> text(h5.getWindow().getDecorView(), "插件示例") != null);
        call(h5, "H5Action", "registerActions", "[{\"menus\":[{\"id\":1,\"title\":\"刷新数据\"},{\"id\":2,\"title\":\"关于\"}]}]");
        final Toolbar bar = views(h5.getWindow().getDecorView(), Toolbar.class).get(0);
        // The toolbar menu must hold an item with id 2 and the registered title.
        waitFor("menus", () -> bar.getMenu().findItem(2) != null && "关于".contentEquals(bar.getMenu().findItem(2).getTitle()));
        call(h5, "H5Action", "registerTabar", "[{\"tabs\":[{\"id\":1,\"title\":\"首页\"},{\"id\":2,\"title\":\"我的\"}]}]");
        call(h5, "H5Action", "setBadgeValue", "[{\"id\":2,\"nums\":3}]");
        // Both tab titles must be shown, and the badge value 3 must show as text.
        waitFor("tabs with a badge", () -> text(h5.getWindow().getDecorView(), "首页") != null
                && text(h5.getWindow().getDecorView(), "我的") != null && text(h5.getWindow().getDecorView(), "3") != null);

        // The toast shows within the call, so it is checked right away without waiting.
        exec(h5, "Widget", "toast", "[\"你好\"]");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // The dialog's callback id is kept, because its answer comes only after a button is
        // clicked.
        String dialog = exec(h5, "Widget", "showDialog", "[{\"title\":\"提示\",\"content\":\"确定吗？\",\"leftButtonTitle\":\"确定\",\"rightButtonTitle\":\"取消\"}]");
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.public_dialog_left_bt).performClick();
        // The left button answers with index 0.
        assertTrue(answer(h5, dialog), answer(h5, dialog).contains("\"index\":0"));

        // The user info must carry the logged-in user's code.
        assertTrue(call(h5, "UsersInfo", "getUsersInfo", "[]").contains("\"userCode\":\"zhangsan\""));
        assertTrue(call(h5, "Device", "checkPhoneInfo", "[]").contains("\"osName\""));
        // Fixes the location, so both location services must return these coordinates.
        System.setProperty("baidu.location.fixed", "31.230416,121.473701");
        assertTrue(call(h5, "LocInfo", "queryLoc", "[{\"needGps\":false,\"needAddress\":false}]").contains("31.23"));
        assertTrue(call(h5, "Localize", "queryLoc", "[{\"needGps\":false,\"needAddress\":false}]").contains("121.47"));
        // with GPS off the page is asked to turn it on, and the fix still comes, with its address where asked for
        shadowOf((LocationManager) h5.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off and an address asked for, the call is made on the bridge thread instead of
        // the main one, as the page makes it.
        String loc = execOnBridge(h5, "Localize", "queryLoc", "[{\"needGps\":true,\"needAddress\":true,\"showView\":\"YES\"}]");
        // The address is built from the fixed latitude, so it appears in the answer even though
        // GPS is off.
        assertTrue(answer(h5, loc), answer(h5, loc).contains("\"address\":\"纬度31.230416"));
        // Picks, among all shown dialogs, the one carrying the no-GPS tip.
        Dialog gpsTip = ShadowDialog.getShownDialogs().stream()
                .filter(d -> text(d.getWindow().getDecorView(), h5.getString(R.string.no_gps_tip)) != null).findFirst().get();
        gpsTip.findViewById(R.id.public_dialog_right_bt).performClick();
        // A second GPS query, after the tip's right button, must still answer with the fixed fix.
        assertTrue(answer(h5, execOnBridge(h5, "LocInfo", "queryLoc", "[{\"needGps\":true}]")).contains("31.23"));
        // The tip is expected to stay shown after its right button is clicked.
        assertTrue(gpsTip.isShowing());
    }

    @Test
    public void localizePicksAPlaceAndOpensTheMap() {
        H5Activity h5 = openApp();
        // Picking a place opens the location selector; the launch's own screens are passed over
        // until it comes.
        String poi = exec(h5, "Localize", "selectPOI", "[]");
        Intent pick = forResult(h5, com.dorlaria.activity.LocationSelectActivity.class);
        // Answers with the address, city and coordinates as the selector would return them.
        shadowOf(h5).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", "人民广场").putExtra("city", "上海").putExtra("longitude", 121.47).putExtra("latitude", 31.23));
        assertTrue(answer(h5, poi).contains("人民广场"));
        // The arguments are longitude, latitude, address and zoom.
        exec(h5, "Localize", "navigation", "[121.47,31.23,\"人民广场\",15]");
        Intent map = started(com.dorlaria.activity.LocationInfoActivity.class.getName());
        assertEquals("人民广场", map.getStringExtra("address"));
        // The zoom of 15 must arrive as `mapPrecision`; 18 is only `getFloatExtra`'s default, so a
        // missing extra fails the check.
        assertEquals(15f, map.getFloatExtra("mapPrecision", 18), 0);
        exec(h5, "Localize", "setPoints", "[{\"zoomLevel\":15,\"points\":[]}]");
        // Setting points must start the map-marking screen.
        started(com.dorlaria.activity.BaseMapMarkActivity.class.getName());
    }

    @Test
    public void photosPickedForUploadGoUpWithTheLinkageTheConfigGives() throws Exception {
        // A `StringBuffer`, because the server's handler thread appends to it while the test
        // thread reads it.
        final StringBuffer form = new StringBuffer();
        // Port 0 on loopback lets the system pick a free port.
        com.sun.net.httpserver.HttpServer up = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        up.createContext("/", ex -> {
            // Each request body is appended raw, decoded as UTF-8.
            form.append(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            // Answers with one file URL, which the plugin must pass back to the page.
            byte[] reply = "[{\"fileURL\":\"http://127.0.0.1/files/a.png\"}]".getBytes("UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        up.start();
        // Points the app's upload address at this server; the field is static.
        com.dorlaria.request.UrlConstants.MP_UPLOAD_URL = "http://127.0.0.1:" + up.getAddress().getPort() + "/upload";
        H5Activity h5 = openApp();
        // The config asks for one photo and carries `sourceCode`, `sourceId` and `attribute1`,
        // which must turn up as form fields.
        String id = exec(h5, "Camera", "selectPhotoAndUploadWithCfg", "[{\"maxNum\":1,\"sourceCode\":\"TASK\",\"sourceId\":\"42\",\"attribute1\":\"daily\"}]");
        Intent pick = forResult(h5, ImageSelectorActivity.class);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        // A three-byte file is enough, since only the form fields are checked.
        java.nio.file.Files.write(png.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> images = new ArrayList<>();
        images.add(png.getPath());
        shadowOf(h5).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", images));
        // Escaped slashes in the JSON are turned back into plain ones before the URL is matched.
        assertTrue(answer(h5, id).replace("\\/", "/").contains("files/a.png"));
        // The server is stopped before the captured form is read.
        up.stop(0);
        // In a multipart body each field's value sits between a blank line and CRLF; for example,
        // `sourceCode` gives "\r\n\r\nTASK\r\n".
        assertTrue(form.toString(), form.toString().contains("name=\"sourceCode\"") && form.toString().contains("\r\n\r\nTASK\r\n")
                && form.toString().contains("\r\n\r\n42\r\n") && form.toString().contains("\r\n\r\ndaily\r\n"));
    }

    @Test
    public void windowWithoutParamsAnswersAfterOtherCalls() {
        H5Activity h5 = openApp();
        // Opens a new page without params and keeps the call's id for the child's result.
        String web = exec(h5, "Activity", "openNewWeb", "[{\"url\":\"index.html\"}]");
        Intent second = forResult(h5);
        // A `getParams` call goes in between; its answer is not awaited.
        exec(h5, "Activity", "getParams", "[]");
        H5Activity child = open(second, H5Activity.class);
        exec(child, "Activity", "closeWeb", "[{\"result\":\"来自子页面\"}]");
        // The child's result Intent is handed back to the parent as the returned result.
        shadowOf(h5).receiveResult(second, Activity.RESULT_OK, shadowOf(child).getResultIntent());
        // The `openNewWeb` answer must still reach its own id, even though another call came after
        // it.
        assertTrue(answer(h5, web).contains("来自子页面"));
    }

    @Test
    public void anAnswerStillReachesItsCallerAfterAnotherCall() {
        H5Activity h5 = openApp();
        String dialog = exec(h5, "Widget", "showDialog", "[{\"title\":\"提示\",\"content\":\"确定吗？\",\"leftButtonTitle\":\"确定\",\"rightButtonTitle\":\"取消\"}]");
        Dialog tip = ShadowDialog.getLatestDialog();
        // A toast call between the dialog and its click must not take over the dialog's answer.
        exec(h5, "Widget", "toast", "[\"你好\"]");
        tip.findViewById(R.id.public_dialog_left_bt).performClick();
        assertTrue(answer(h5, dialog).contains("\"index\":0"));

        System.setProperty("baidu.location.fixed", "31.230416,121.473701");
        String loc = exec(h5, "LocInfo", "queryLoc", "[{\"needGps\":false,\"needAddress\":false}]");
        // Likewise, a `setPoints` call between a location query and its answer must not take over
        // that answer.
        exec(h5, "LocInfo", "setPoints", "[{\"zoomLevel\":15,\"points\":[]}]");
        assertTrue(answer(h5, loc).contains("31.23"));
    }

    @Test
    public void pageOpensScreensAndGetsTheirResults() throws Exception {
        H5Activity h5 = openApp();

        // a new page, closed with a result
        String web = exec(h5, "Activity", "openNewWeb", "[{\"url\":\"index.html\",\"params\":{}}]");
        Intent second = forResult(h5);
        assertEquals(shadowOf(page(h5)).getLastLoadedUrl().replace("file://", "file:///").replace("file:////", "file:///"), second.getStringExtra("url"));
        H5Activity child = open(second, H5Activity.class);
        exec(child, "Activity", "closeWeb", "[{\"result\":\"来自子页面\"}]");
        // `closeWeb` must finish the child.
        assertTrue(child.isFinishing());
        shadowOf(h5).receiveResult(second, Activity.RESULT_OK, shadowOf(child).getResultIntent());
        assertTrue(answer(h5, web).contains("来自子页面"));

        // scan: a picked image with a QR code
        String scan = exec(h5, "Barcode", "scanCode", "[]");
        Intent scanIt = forResult(h5);
        ScanQrCodeActivity scanner = open(scanIt, ScanQrCodeActivity.class);
        // The scanner itself starts an image picker for a result, which the test answers with a QR
        // image.
        Intent pick = forResult(scanner);
        // Encodes the text into a 200×200 QR matrix.
        BitMatrix m = new QRCodeWriter().encode("X-ADDFRIEND:{\"userId\":1002}", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // Copies the matrix into an RGB image: set modules become black (0) and the rest white
        // (0xFFFFFF).
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        ImageIO.write(img, "png", png);
        // Answers the scanner's picker with the image file's URI; the scanner then decodes it and
        // finishes with the text as its result.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(scanner.isFinishing());
        shadowOf(h5).receiveResult(scanIt, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The quotes in the decoded text appear escaped, because the answer is a JSON string
        // inside the script.
        assertTrue(answer(h5, scan).contains("X-ADDFRIEND:{\\\"userId\\\":1002}"));

        // a photo from the image picker, a file from the file picker, and that file uploaded
        String photo = exec(h5, "Camera", "selectPhoto", "[]");
        Intent photoIt = forResult(h5);
        // Selecting a photo must open the image selector.
        assertEquals(ImageSelectorActivity.class.getName(), photoIt.getComponent().getClassName());
        ArrayList<String> images = new ArrayList<>();
        images.add(png.getPath());
        shadowOf(h5).receiveResult(photoIt, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", images));
        assertTrue(answer(h5, photo).contains("qr.png"));
        String file = exec(h5, "Upload", "selectFile", "[]");
        Intent fileIt = forResult(h5);
        // Selecting a file must open the file picker.
        assertEquals(FilePickerActivity.class.getName(), fileIt.getComponent().getClassName());
        shadowOf(h5).receiveResult(fileIt, Activity.RESULT_OK, new Intent().putExtra("filePath", png.getPath()));
        assertTrue(answer(h5, file).contains("qr.png"));
        // `callProgress` names the page function that receives progress.
        String up = call(h5, "Upload", "uploadFile", "[{\"filePaths\":[\"" + png.getPath() + "\"],\"callProgress\":\"onProgress\"}]");
        // The returned server path starts with the stub server's upload URL with "upload" replaced
        // by "files/".
        assertTrue(up, up.replace("\\/", "/").contains("\"serverPath\":\"" + server.uploadUrl().replace("upload", "files/")));

        // images in the gallery, a page in the browser, a file downloaded
        exec(h5, "Donwload", "showImg", "[[\"http://127.0.0.1/a.png\"]]");
        // The image URLs go to the gallery in the "images" extra.
        assertTrue(started(WebGalleryActivity.class.getName()).getStringExtra("images").contains("http://127.0.0.1/a.png"));
        exec(h5, "Browser", "openWeb", "[{\"url\":\"http://127.0.0.1/\"}]");
        // Opening a web page starts a VIEW Intent carrying the URL.
        assertEquals("http://127.0.0.1/", started(Intent.ACTION_VIEW).getDataString());
        // Stores the file on the stub server and builds its download URL from the stored id and
        // the name.
        String url = server.uploadUrl().replace("/upload", "/files/") + server.state().storeFile("a.txt", "你好".getBytes("UTF-8")) + "/a.txt";
        String down = call(h5, "Donwload", "downFile", "[{\"filePath\":\"" + url + "\",\"callProgress\":\"onProgress\"}]");
        // The answer carries a download task id.
        assertTrue(down, down.contains("downloadTaskId"));
        final WebView page = page(h5);
        // The download must end by evaluating the named progress function with 100.
        waitFor("download progress", () -> "onProgress(100)".equals(shadowOf(page).getLastEvaluatedJavascript()));
    }
}
