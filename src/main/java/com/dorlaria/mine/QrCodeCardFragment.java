/*
 * Shows an organization's card: its name, a scan hint, its logo and a QR code whose vCard text
 * carries a join request for that organization from the current user. getInstance puts the MpOrgs
 * into the fragment arguments, and onCreate reads it back. onCreateView then binds the views and
 * starts building the code. initQRBitmap assembles the text, qrCodeImgFactory encodes it into a
 * 500×500 bitmap, and the logo (headBitmap, or a default icon) is scaled to 50×50 and painted over
 * the centre.
 */
package com.dorlaria.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.contact.fragment.BaseFragment;
import com.dorlaria.utils.ImageLoaderUtils;

import java.io.UnsupportedEncodingException;

public class QrCodeCardFragment extends BaseFragment {

    private MpOrgs mpOrgs;
    private ImageView imgAvatar;
    private ImageView imgQrCodeResult;
    private TextView tvName;
    private TextView tvScanTip;

    private Bitmap headBitmap;
    private Bitmap resultMap;

    /**
     * Use this instead of the constructor. The organization travels as a Serializable argument
     * under the key "mpOrgs", which onCreate reads back, so it survives the fragment being
     * recreated from its arguments.
     */
    public static QrCodeCardFragment getInstance(MpOrgs mpOrgs) {
        QrCodeCardFragment fragment = new QrCodeCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mpOrgs", mpOrgs);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mpOrgs = (MpOrgs) bundle.getSerializable("mpOrgs");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_code_card, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvScanTip = (TextView) view.findViewById(R.id.tv_scan_tip);
        imgQrCodeResult = (ImageView) view.findViewById(R.id.img_qr_code_result);
        // With no organization nothing is filled in and no QR code is made, so the views keep
        // their layout defaults.
        if (null != mpOrgs) {
            tvName.setText(TextUtils.isEmpty(mpOrgs.orgName) ? "" : mpOrgs.orgName);
            tvScanTip.setText(R.string.scan_org_qr_tip);
            if (!TextUtils.isEmpty(mpOrgs.orgLogo)) {
                // The QR code is built once a non-null logo bitmap arrives, so the logo can be
                // drawn in its centre; if the load fails it is built with the default icon.
                ImageLoaderUtils.loadImageWithSimpleTarget(getActivity(), mpOrgs.orgLogo, R.drawable.contact_group, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Only a non-null bitmap is kept as headBitmap and used for the code.
                        if (bitmap != null) {
                            imgAvatar.setImageBitmap(bitmap);
                            headBitmap = bitmap;
                            initQRBitmap();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        imgAvatar.setImageResource(R.drawable.contact_group);
                        initQRBitmap();
                    }
                });
            } else {
                imgAvatar.setImageResource(R.drawable.contact_group);
                initQRBitmap();
            }
        }
    }

    /**
     * The text is a vCard. FN always gets orgName, and ORG is added only when orgName is
     * non-empty. A custom X-APPLYJOINORG line carries JSON with the organization id and the
     * current user id as fromId; for orgId 7 and user 42 it reads
     * X-APPLYJOINORG:{"orgId":7,"fromId":42}.
     */
    private void initQRBitmap() {
        String content = "";
        if (null != mpOrgs) {
            content = content + "BEGIN:VCARD" + "\n"
                    + "FN:" + mpOrgs.orgName;
            if (!TextUtils.isEmpty(mpOrgs.orgName)) {
                content = content + "\n"
                        + "ORG:" + mpOrgs.orgName;
            }
            content = content + "\n"
                    + "X-APPLYJOINORG:{\"orgId\":" + mpOrgs.orgId + ",\"fromId\":" + BaseApp.getUserId_2() + "}" + "\n"
                    + "END:VCARD";

        }
        // A null result means encoding failed, and the image view then keeps whatever it already
        // showed.
        Bitmap map = qrCodeImgFactory(content);
        if (map != null) {
            imgQrCodeResult.setImageBitmap(map);
        }
    }

    private Bitmap qrCodeImgFactory(String content) {
        try {
            int width = 500;
            int height = 500;
            // The text is turned into GBK bytes and each byte becomes one ISO-8859-1 character.
            // The writer uses ISO-8859-1 by default for QR codes, so it writes those GBK bytes
            // unchanged, and a scanner must decode them as GBK.
            String contents = new String(content.getBytes("GBK"), "iso-8859-1");
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(contents, BarcodeFormat.QR_CODE, width, height);
            resultMap = matrixToBitmap(matrix);

            // headBitmap is null when no logo was loaded, so the default group icon fills the
            // centre instead.
            if (headBitmap == null) {
                headBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.contact_group);
            }

            //在二维码中间画上头像
            createQRCodeBitmapWithPortrait(resultMap, headBitmap);
            // The logo was painted into resultMap in place, so the returned bitmap already has its
            // centre covered.
            return resultMap;
        } catch (UnsupportedEncodingException | WriterException e) {
            return null;
        }
    }

    //生成二维码
    private Bitmap matrixToBitmap(BitMatrix matrix) {
        int white = 0xFFFFFFFF;
        int black = 0xFF000000;
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels are filled row by row: module (x, y) goes to index y * width + x, set modules are
        // opaque black and the rest opaque white. This layout matches the stride of width passed
        // to setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offest = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offest + x] = matrix.get(x, y) ? black : white;
            }
        }
        // A bitmap created this way is mutable, which the Canvas in createQRCodeBitmapWithPortrait
        // needs in order to draw on it.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    //添加头像
    private void createQRCodeBitmapWithPortrait(Bitmap qr, Bitmap portrait) {
        // The portrait is drawn at a fixed 50×50 pixels whatever the QR size; for a 500-pixel code
        // that is a tenth of each side.
        int portrait_W = 50;
        int portrait_H = 50;

        int initWidth = portrait.getWidth();
        int initHeight = portrait.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) portrait_W) / initWidth;
        // Width and height scale separately, so the logo is stretched to a square. A 200×100 logo
        // gets factors 0.25 and 0.5, both of which give 50.
        float scaleHeight = ((float) portrait_H) / initHeight;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        //头像缩放
        Bitmap result_portrait = Bitmap.createBitmap(portrait, 0, 0, initWidth, initHeight, matrix, true);

        //将头像放入二维码中间位置
        int left = (qr.getWidth() - portrait_W) / 2;
        // For a 500-pixel code, left = top = (500 - 50) / 2 = 225, so the logo covers 225 to 275
        // on both axes.
        int top = (qr.getHeight() - portrait_H) / 2;
        int right = left + portrait_W;
        int bottom = top + portrait_H;

        //设置位置
        Rect dst = new Rect(left, top, right, bottom);
        //创建画布
        Canvas canvas = new Canvas(qr);
        // The source rectangle takes the scaled portrait's full 50×50 from its origin, so it is
        // copied into dst without further scaling.
        Rect mSrc = new Rect(0, 0, portrait_W, portrait_H);
        //画到二维码上面
        canvas.drawBitmap(result_portrait, mSrc, dst, null);
    }

    @Override
    protected void registerRequestHandler() {

    }

}
