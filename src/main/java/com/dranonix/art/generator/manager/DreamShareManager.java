/*
 * Renders a shareable poster from a generated image file. The file's size, corrected for EXIF
 * rotation, sets the size of an inner card and of the whole canvas, and a hidden view tree of that
 * size is built in the activity. A blurred copy of the same file, loaded through Glide, becomes
 * the background. Only after that load succeeds is the tree drawn into an ARGB_8888 bitmap,
 * detached and passed to the callback, with a watermark added for the free edition. Every position
 * and size is a fixed fraction of the canvas or the card, so the layout scales with the image.
 */
package com.dranonix.art.generator.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.callback.ResultCallback;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.view.BlurTransformation;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.prilaren.common.BitmapUtil;

import app.image.ImageUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DreamShareManager {

    /**
     * Sizes come from the file header rather than a full decode. A size-limited bitmap is then
     * decoded, and all values are passed to drawShareCard through ThreadUtils. The callback gets
     * null when the activity is gone or the background fails to load, and otherwise gets the
     * finished bitmap.
     */
    public static void createDreamShareImage(String filePath, Activity activity, ResultCallback resultCallback,boolean isFreeEdition,
                                             String prompt) {
        int[] imageSize;
        try {
            // 获取图片真实尺寸
            imageSize = BitmapUtil.getImageSize(filePath, 0);

            int angle = BitmapUtil.readExifRotation(filePath);
            // 图片需要旋转
            if (angle % 180 != 0) {
                // For angle 90, 90 % 180 is 90, so a 768 x 1024 header becomes 1024 x 768 to match
                // the image as displayed. Angles 0 and 180 keep the order.
                int temp = imageSize[1];
                imageSize[1] = imageSize[0];
                imageSize[0] = temp;
            }
        } catch (
                IOException e) {
            Log.e("DreamShareManager", "createDreamWithPrompt: ", e);
            // An unreadable size falls back to 1024 x 1024 so the layout still has numbers. The
            // decode below still reads the real file.
            imageSize = new int[]{1024, 1024};
        }
        int imageW = imageSize[0];
        int imageH = imageSize[1];
        // Each size is divided by a fraction below 1, so the image becomes that fraction of the
        // inner card, and the card that fraction of the canvas. For 1024 x 1024: shareH = 1024 /
        // 0.5526 ≈ 1853 and shareW ≈ 1173.5, then cardH ≈ 2168 and cardW ≈ 1219.
        float shareH = imageH / 0.55263156f;
        float shareW = imageW / 0.8725762f;

        float cardH = shareH / 0.8545727f;
        float cardW = shareW / 0.9626667f;

        // Every divisor is below 1, so cardW x cardH exceeds imageW x imageH for positive sizes
        // and the minimum is the image area. For 1024 x 1024 that is 1048576, against about 2.64
        // million for the canvas.
        int resultPixelSize = (int) (cardW * cardH);
        int inputPixelSize = imageW * imageH;
        int minLimitPixelSize = Math.min(inputPixelSize, resultPixelSize);
        //长宽不超过最终生成的图片
        Bitmap bitmap = BitmapUtil.decodeFileLimit(filePath, minLimitPixelSize);

        // cardW/cardH size the outer canvas; shareW/shareH size the inner card.
        ThreadUtils.postDelayed(() -> drawShareCard(activity, resultCallback, cardW, cardH, filePath, bitmap, isFreeEdition, shareW, shareH, prompt, imageW, imageH), 0);
    }

    /**
     *      分享图布局:
     *      imgCard(活动容器)
     *        |-- imgBg(模糊背景)
     *        |-- imgLogo(应用logo)
     *        |-- txtAppName(应用名)
     *        |-- shareCard(分享卡片)
     *              |-- shareCardBg(卡片背景)
     *              |-- txtTitle(标题)
     *              |-- txtCreateDate(日期)
     *              |-- txtShotPromptTitle(提示词标题)
     *              |-- txtShotPromptContent(提示词)
     *              |-- imgGen(生成的图片)
     *              |-- imgMask(遮罩)
     */

    static void drawShareCard(Activity activity, ResultCallback resultCallback, float cardW, float cardH, String filePath, Bitmap bitmap, boolean isFreeEdition, float shareW, float shareH, String prompt, int imageW, int imageH) {
        // A finishing or destroyed activity can no longer host views, so the caller gets null at
        // once and nothing is added.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            resultCallback.onResult(null);
            return;
        }
        RelativeLayout imgCard = new RelativeLayout(activity);
        // INVISIBLE, unlike GONE, keeps the tree in layout, so it is measured at cardW x cardH
        // while hidden on screen. Calling draw(canvas) directly still renders it.
        imgCard.setVisibility(View.INVISIBLE);
        //图片生成区域
        activity.addContentView(imgCard,
                new ViewGroup.LayoutParams((int) cardW, (int) cardH));
        //分享图片区背景
        ImageView imgBg = new ImageView(activity);

        // A blurred copy of the same file becomes the background. onLoadFailed reports null to the
        // caller, and onResourceReady starts the snapshot.
        Glide.with(activity)
                .load(filePath)
                .placeholder(R.drawable.add_loading_bg_blur)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(activity, 35)))
                .listener(new RequestListener<Drawable>() {
                    // The hidden tree is removed and the decoded bitmap freed before null is
                    // reported, so a failed background leaves no view attached to the activity.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        detachFromParent(imgCard);
                        BitmapUtil.recycleBitmap(bitmap);
                        resultCallback.onResult(null);
                        // Returning false lets Glide carry on with its own failure handling on
                        // imgBg.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // The snapshot is posted rather than taken here. Returning false below
                        // lets Glide set the drawable into imgBg first, and a result delivered
                        // from cache during into() still waits until drawShareCard has added every
                        // child.
                        imgCard.post(() -> {

                            // The bitmap has the canvas size truncated to whole pixels, e.g. 1219
                            // x 2168 for a 1024 x 1024 image.
                            Bitmap finalBitmap = Bitmap.createBitmap((int) cardW, (int) cardH, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(finalBitmap);
                            imgCard.draw(canvas);
                            // Detaching and recycling happen only after draw(canvas), because
                            // imgGen still refers to the decoded bitmap while drawing.
                            detachFromParent(imgCard);
                            BitmapUtil.recycleBitmap(bitmap);

                            Bitmap resultBitmap = finalBitmap;
                            // For the free edition the snapshot goes through
                            // ImageUtils.addWatermark; otherwise the snapshot itself is delivered.
                            if(isFreeEdition){
                                resultBitmap = ImageUtils.addWatermark(finalBitmap, true);
                            }
                            resultCallback.onResult(resultBitmap);
                        });
                        return false;
                    }
                })
                .into(imgBg);
        // CENTER_CROP fills the whole canvas with the blur, cropping the overflowing side instead
        // of leaving empty bars.
        imgBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgCard.addView(imgBg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //应用logo
        ImageView imgLogo = new ImageView(activity);
        // The top offset also serves as the logo height. For cardH 2168, both are about 52 px.
        float logoTop = cardH * 0.023988007f;
        int logoHeight = (int) logoTop;
        // The logo and the inner card share this left edge, about 42 px for cardW 1219.
        float logoShareLeft = cardW * 0.034666665f;
        imgLogo.setX(logoShareLeft);
        imgLogo.setY(logoTop);
        imgLogo.setImageResource(R.drawable.share_logo);
        // For a 1024 x 1024 image this is about 52 px, the same as the logo height.
        int logoWidth = (int) (cardW * 0.042666666f);
        imgCard.addView(imgLogo, new ViewGroup.LayoutParams(logoWidth, logoHeight));

        //应用名标签
        CustomRegularTextView txtAppName = new CustomRegularTextView(activity,null);
        txtAppName.setTextColor(0xffECECEC);
        txtAppName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        txtAppName.setGravity(Gravity.CENTER);
        int appNameHeightDp = DisplayUtils.dp2px(15.0f);
        txtAppName.setX(cardW * 0.08933333f);
        // This centers the label on the logo's middle line: logoTop + logoHeight / 2, e.g. 52 + 26
        // = 78 px, minus half the label height.
        txtAppName.setY(logoHeight / 2f + logoTop - appNameHeightDp / 2f);
        txtAppName.setText(activity.getString(R.string.UNIDREAM));
        imgCard.addView(txtAppName, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, appNameHeightDp));

        //生图卡片布局
        RelativeLayout shareCard = new RelativeLayout(activity);
        float shareCardLeft = logoShareLeft;
        // About 127 px for cardH 2168, just below the logo row, which ends near 104 px.
        float shareCardTop = (cardH * 0.058470763f);
        shareCard.setX(shareCardLeft);
        shareCard.setY(shareCardTop);
        // The inner card is sized shareW x shareH.
        imgCard.addView(shareCard, new RelativeLayout.LayoutParams((int) shareW, (int) shareH));

        //生图卡片背景
        ImageView shareCardBg = new ImageView(activity);
        shareCardBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        shareCardBg.setImageResource(R.drawable.share_card_bg);
        shareCard.addView(shareCardBg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //产品名称
        int titleHeight = (int) (shareH * 0.04385965f);
        float titleLabelTop = shareH * 0.11929824f;
        // titleLabelTop is the title's center line, and subtracting half of titleHeight turns it
        // into a top edge. For shareH 1853 the height is 81, the center 221 and the top ≈ 180.5.
        float titleLabelTop2 = titleLabelTop - ((float) titleHeight / 2f);
        CustomBoldTextView txtTitle = new CustomBoldTextView(activity);
        txtTitle.setX(shareW * 0.042936288f);
        txtTitle.setY(titleLabelTop2);
        txtTitle.setTextColor(Color.WHITE);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
        txtTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        txtTitle.setText(activity.getString(R.string.UniDream));
        txtTitle.setGravity(Gravity.CENTER);
        // Without font padding the text fits the fixed titleHeight box and stays centered on that
        // line.
        txtTitle.setIncludeFontPadding(false);
        shareCard.addView(txtTitle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, titleHeight));
        

        //创作日期
        int createDateHeight = (int) (shareH * 0.02631579f);
        CustomBoldTextView txtCreateDate = new CustomBoldTextView(activity);
        txtCreateDate.setX(shareW * 0.33518004f);
        // The date box is centered on the same titleLabelTop line as the title. For shareH 1853 it
        // is 48 px high, and its left edge sits at ≈ 393 px in a 1173.5 px card.
        txtCreateDate.setY(titleLabelTop - ((float) createDateHeight / 2f));
        txtCreateDate.setTextColor(0xffECECEC);
        txtCreateDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);

        // Locale.US keeps the digits fixed whatever the device language. The date is the moment of
        // drawing, passed to format as a Long, which DateFormat accepts as a Number.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        txtCreateDate.setText(sdf.format(System.currentTimeMillis()));

        txtCreateDate.setGravity(Gravity.CENTER);
        txtCreateDate.setIncludeFontPadding(false);


        shareCard.addView(txtCreateDate, new ViewGroup.LayoutParams((int) (shareW * 0.22160664f), createDateHeight));

        //提示词
        CustomBoldTextView txtShotPromptTitle = new CustomBoldTextView(activity);
        txtShotPromptTitle.setX(shareW * 0.047091413f);
        // The label is centered at 87.7% of the card height and reuses titleHeight as its box
        // height.
        txtShotPromptTitle.setY(((shareH * 0.877193f) - (float) titleHeight / 2f));
        txtShotPromptTitle.setTextColor(Color.BLACK);
        txtShotPromptTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        txtShotPromptTitle.setText(activity.getString(R.string.PROMPT));
        txtShotPromptTitle.setGravity(Gravity.CENTER);
        txtShotPromptTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        txtShotPromptTitle.setIncludeFontPadding(false);
        shareCard.addView(txtShotPromptTitle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, titleHeight));


        int promptH = (int) (shareH * 0.07017544f);
        CustomBoldTextView txtShotPromptContent = new CustomBoldTextView(activity);
        txtShotPromptContent.setX(shareW * 0.04432133f);
        // The content box is centered at 93% of the card height, below the label, and holds at
        // most two lines cut with an ellipsis at the end.
        txtShotPromptContent.setY(((shareH * 0.9298246f) - ((float) promptH / 2f)));
        txtShotPromptContent.setTextColor(Color.BLACK);
        txtShotPromptContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
        // A null prompt shows as null inside the quotes, because of Java string concatenation.
        txtShotPromptContent.setText("\"" + prompt + "\"");
        txtShotPromptContent.setMaxLines(2);
        txtShotPromptContent.setEllipsize(TextUtils.TruncateAt.END);
        txtShotPromptContent.setGravity(Gravity.CENTER_VERTICAL);
        shareCard.addView(txtShotPromptContent, new RelativeLayout.LayoutParams((int) (shareW * 0.89750695f), promptH));

        //生成图片
        ImageView imgGen = new ImageView(activity);
        imgGen.setImageBitmap(bitmap);
        imgGen.setX(shareW * 0.030470913f);
        imgGen.setY(shareH * 0.25789472f);
        // The box is the full imageW x imageH, while decodeFileLimit may return a smaller bitmap,
        // which the default FIT_CENTER scale type fits to the box. Since imageW = shareW × 0.8726,
        // the image spans from 3% to about 90% of the card width and from 25.8% to 81% of its
        // height.
        shareCard.addView(imgGen, new RelativeLayout.LayoutParams(imageW, imageH));

        //生成图片上的遮罩
        ImageView imgMask = new ImageView(activity);
        imgMask.setImageResource(R.drawable.share_mask_plastic);
        imgMask.setX(shareW * 0.015235457f);
        imgMask.setY(shareH * 0.24298246f);
        // Added after imgGen, the mask draws on top of it. Its box, from 1.5% to 93.8% of the card
        // width and from 24.3% to 82.7% of its height, encloses the image box on every side.
        shareCard.addView(imgMask, new RelativeLayout.LayoutParams((int) (shareW * 0.92243767f), (int) (shareH * 0.5842105f)));
    }

    /**
     * With no parent this does nothing, so it can be called on either result path.
     */
    private static void detachFromParent(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

}
