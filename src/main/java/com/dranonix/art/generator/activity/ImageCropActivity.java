/*
 * Lets the user pick a crop frame for one or more images and hands the chosen crop back to the
 * caller as JSON. A caller launches it through one of the two static starters, which pack either a
 * file list or a single saved crop bean into the intent. onCreate shows a loading overlay and
 * reads the intent on a worker thread, which builds cropBeans. It then switches to the UI thread
 * to build a ViewPager of lazily created CropImageView pages, cached in cropViews by position.
 * Confirm crops only the first page's image on a worker thread, saves it, and returns the result
 * bean with RESULT_OK.
 */
package com.dranonix.art.generator.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.media.FileItem;
import com.dranonix.art.generator.databinding.ActivityImageCropBinding;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.CropRect;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.view.crop.CropImageBean;
import com.dranonix.art.generator.view.crop.CropImageView;
import com.prilaren.common.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageCropActivity extends AppCompatActivity {
    private ActivityImageCropBinding binding;
    /**
     * Current crop aspect mode from the intent, defaulting to 0. It is passed to each page and
     * stored in the result so a saved frame can later be matched against it.
     */
    private int aspectType;
    /**
     * One entry per pager page, in pager order. It is filled on the worker thread before
     * setupPager runs and is not changed afterwards.
     */
    private List<CropImageBean> cropBeans = new ArrayList<>();
    /**
     * Page views keyed by pager position, so a page index maps straight to its CropImageView and
     * its bean in cropBeans.
     */
    private Map<Integer, CropImageView> cropViews = new HashMap<>();

    boolean unusedFlag;
    /**
     * Reopens the cropper on a crop made earlier. The bean goes through fastjson as a string
     * extra, and the caller gets the result in onActivityResult under request code 2001.
     */
    public static void startWithBean(Activity activity, int aspectType, CropImageBean cropImageBean) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        String beanString = com.alibaba.fastjson.JSON.toJSONString(cropImageBean);
        intent.putExtra("aspectType", aspectType);
        intent.putExtra("selectImageCropBean", beanString);
        activity.startActivityForResult(intent, 2001);
    }

    /**
     * Starts a fresh crop session from picked files, serialised as a JSON array and using the same
     * request code 2001 as startWithBean.
     */
    public static void startWithFileItems(Activity activity,
                                          List<FileItem> selectFileItems,
                                          int aspectType) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        String beanString = com.alibaba.fastjson.JSON.toJSONString(selectFileItems);
        intent.putExtra("fileItemList", beanString);
        intent.putExtra("aspectType", aspectType);
        activity.startActivityForResult(intent, 2001);
    }

    /**
     * Starts a linear, looping-style spin on the loader icon. The empty click listener makes the
     * overlay swallow taps so the pager and buttons beneath can't be used while work is pending.
     */
    private void showLoadingOverlay() {
        binding.loadingView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
        animation.setInterpolator(new LinearInterpolator());
        binding.ivLoading.startAnimation(animation);
        // consume clicks while loading
        binding.loadingView.setOnClickListener(v -> {
        });
    }

    /**
     * Skipped once the activity is going away, because the binding views may no longer be valid
     * then.
     */
    final void hideLoadingOverlay() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        binding.loadingView.setBackgroundColor(Color.TRANSPARENT);
        binding.loadingView.setVisibility(View.GONE);
    }

    /**
     * Runs off the UI thread because it parses JSON and reads image headers from disk. It only
     * fills cropBeans and aspectType, then hands the pager setup back to the UI thread.
     */
    public void loadIntentData() {
        aspectType = getIntent().getIntExtra("aspectType", 0);
        String fileItemListString = getIntent().getStringExtra("fileItemList");
        String cropBeanString = getIntent().getStringExtra("selectImageCropBean");

        // A file list wins over a single bean if both extras are present; null items and items
        // without a path are dropped rather than failing the whole list.
        if (!TextUtils.isEmpty(fileItemListString)) {
            List<FileItem> fileItems = com.alibaba.fastjson.JSON.parseArray(fileItemListString, FileItem.class);
            for (FileItem fileItem : fileItems) {
                if (fileItem == null) {
                    continue;
                }
                String imagePath = fileItem.getFilePath();

                if (TextUtils.isEmpty(imagePath)) {
                    continue;
                }
                CropImageBean bean = new CropImageBean();
                bean.imagePath = imagePath;
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (imagePath != null) {
                    // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight
                    // and normally returns null, so no pixel memory is used.
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    // The stored size is the upright size as displayed. For example, a 4000x3000
                    // file with an EXIF rotation of 90 gives 90 % 180 = 90, so the bean stores
                    // 3000x4000; rotations of 0 or 180 keep the raw size.
                    boolean isRotated = ActivityBitmapUtils.readExifRotation(imagePath) % 180 != 0;
                    if (isRotated) {
                        int w = options.outHeight;
                        int h = options.outWidth;
                        options.outWidth = w;
                        options.outHeight = h;
                    }
                }
                bean.imageW = options.outWidth;
                bean.imageH = options.outHeight;
                // GIF detection relies only on the item's MIME type string, not on the file
                // contents.
                bean.isGif = "image/gif" .equals(fileItem.getMineType());
                cropBeans.add(bean);
            }
        } else if (!TextUtils.isEmpty(cropBeanString)) {
            CropImageBean cropBean = com.alibaba.fastjson.JSON.parseObject(cropBeanString, CropImageBean.class);

            if (cropBean != null) {
                cropBeans.add(cropBean);
            }
        }
        // Posting to the view moves the rest of the work onto the UI thread's queue, where
        // touching the pager and finishing the activity is allowed.
        binding.viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                // With nothing usable to crop, the screen closes at once without setting a result.
                if (cropBeans.size() == 0) {
                     hideLoadingOverlay();
                    finish();
                    return;
                }
                setupPager();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityImageCropBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        showLoadingOverlay();
        binding.btnBack.setOnClickListener(v -> {
            onBackPressed();
        });
        binding.btnConfirm.setOnClickListener(v -> {
             cropAndFinish();
        });
        ThreadUtils.execute(this::loadIntentData);
    }

    /**
     * Pages are built on demand by getOrCreatePageView. The page listener keeps exactly one cached
     * view marked active, the one for the selected page.
     */
    private void setupPager() {
        binding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return cropBeans.size();
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                View view = getOrCreatePageView(ImageCropActivity.this, position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Releases the view only when the cached entry is the same object being destroyed.
                // The map entry itself is kept.
                if (cropViews.get(position) == object) {
                    CropImageView cropImageView = cropViews.get(position);
                    cropImageView.release();
                }
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every cached view is updated, so a page scrolled away from is deactivated while
                // the new one is activated.
                for (Integer index : cropViews.keySet()) {
                    CropImageView cropImageView = cropViews.get(index);
                    cropImageView.setActive(index == i);

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Returns the cached view for a position or builds one sized to the pager's current width and
     * height.
     */
    static View getOrCreatePageView(ImageCropActivity activity, int position) {
        View view;
        if (activity.cropViews.get(position) != null) {
            view = activity.cropViews.get(position);
        } else {
            CropImageBean cropBean = activity.cropBeans.get(position);
            CropImageView cropImageView = new CropImageView(activity,
                    cropBean.imagePath,
                    cropBean.isGif,
                    cropBean.getAspect(),
                    activity.binding.viewPager.getWidth(),
                    activity.binding.viewPager.getHeight(),
                    activity.aspectType,
                    new ActivityCropListener(activity));
            // A saved matrix and scale are restored only if they were made under the same aspect
            // mode. For example, a bean saved with aspectType 1 opened with aspectType 0 starts
            // with a default frame instead.
            if (cropBean.matrix != null && activity.aspectType == cropBean.aspectType) {
                cropImageView.setMatrixState(cropBean.scale, cropBean.matrix);
                cropImageView.invalidate();
            }
            activity.cropViews.put(position, cropImageView);
            // The first page is visible from the start without a page change, so it is activated
            // here rather than by onPageSelected.
            if (position == 0) {
                cropImageView.setActive(true);
            }
            view = cropImageView;
        }
        return view;
    }


        /**
         * Only page 0 is used. If its view has not been created yet, the tap does nothing.
         */
        private void cropAndFinish() {
        CropImageView cropView = cropViews.get(0);
        CropImageBean cropBean = cropBeans.get(0);
        if (cropView == null || cropBean == null) {
            return;
        }
        showLoadingOverlay();

        ThreadUtils.execute(() -> {
            // Without a crop rectangle, the bean's existing crop path is returned unchanged and no
            // new file is written.
            String cropImagePath = cropBean.imageCropPath;
            // The cropped bitmap is written to a new timestamp-named JPEG path, so each confirm
            // produces a separate file.
            if (cropView.getCropRect() != null) {
                String fileName = "iti_android_" + System.currentTimeMillis() + ".jpg";
                cropImagePath = AiDreamManager.getInstance().getFilePath(fileName);
                Bitmap cropBitmap = ClickUtils.decodeCroppedBitmap(cropBean.imagePath,
                        640,
                        cropView.getCropRect());
                AppContext.saveBitmap(cropBitmap,
                        cropImagePath);
            }

            String finalCropImagePath = cropImagePath;
            // The result is built back on the UI thread and dropped if the activity has closed
            // while the file was being saved.
            ThreadUtils.post(() -> {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                hideLoadingOverlay();

                Intent intent = new Intent();
                    CropRect cropRectCallBack = cropView.getCropRect();

                    // The view's matrix is copied into a new Matrix so the stored state stays
                    // fixed even if the view changes later. The original image path and size are
                    // kept next to the new crop path.
                    CropImageBean result = new CropImageBean(
                            cropBean.imagePath,
                            cropBean.imageW ,
                            cropBean.imageH ,
                            cropBean.isGif,
                            cropRectCallBack,
                            new Matrix(cropView.getMatrix()),
                            cropView.getScale(),
                            aspectType,
                            finalCropImagePath);
                    // Denoising is not part of the constructor, so it is copied from the input
                    // bean by hand to survive the round trip.
                    result.denoising = cropBean.denoising;
                    intent.putExtra("imageCropBean", com.alibaba.fastjson.JSON.toJSONString(result));
                    setResult(RESULT_OK, intent);
                    finish();
                });
        });
    }
}
