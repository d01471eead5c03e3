/*
 * Shows template groups in a three-tab ViewPager2 and opens the chosen template in an editor.
 * Groups load on a background thread and are bound on the UI thread, and selectTab keeps the tab
 * highlight and page in step for both taps and swipes. A pro template without feature access opens
 * the VIP screen. Abstract templates open their editor directly, while generative ones are read
 * from assets, given slider positions and registered with the project manager. Every editor launch
 * first asks for storage permission, and VIP status events refresh every item.
 */
package com.dranonix.art.generator.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.weltetec.pelvavel.param.ArtBlockParamConfig;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.generativeArt.GenerativeEditActivity;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.adapter.TemplateGroupAdapter;
import com.dranonix.art.generator.bean.config.template.TemplateItem;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.binding.ActivityTemplateListBinding;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.manager.ConfigRepository;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.model.StatusModel;
import com.dranonix.art.generator.utils.PermissionRequester;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 模板浏览 activity
 */
public class TemplateListActivity extends AppCompatActivity {

    ActivityTemplateListBinding binding;
    private TemplateGroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTemplateListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());

        // Registered here and unregistered in onDestroy; while registered, updateVipState receives
        // StatusModel events on the main thread.
        EventBus.getDefault().register(this);

        // 初始化 ViewPager2
        adapter = new TemplateGroupAdapter();
        // Keeps two pages alive on each side of the current one, so nearby tabs are not rebuilt on
        // swipe.
        binding.viewPager.setOffscreenPageLimit(2);
        binding.viewPager.setAdapter(adapter);
        // Groups are read off the main thread; the UI work goes back through runOnUiThread and is
        // skipped if the screen is closing by then.
        ThreadUtils.execute(() -> {
            List templateGroups = ConfigRepository.getInstance().getTemplateGroups();
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                adapter.setTemplateGroups(templateGroups);
                // 默认选中 "抽象艺术" tab
                selectTab(1, true, false);
            });
        });

        // Item taps go through openTemplate, which handles null items, the pro gate and per-type
        // routing.
        adapter.setClickListener(item -> {
            openTemplate(item);
        });

        // ViewPager2 页面切换监听
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // scroll is false because the pager has already moved; calling setCurrentItem here
                // would only repeat the change.
                selectTab(position, false, false);
            }
        });

        // 返回按钮
        binding.backIcon.setOnClickListener(v -> finish());

        // Tab 点击事件
        binding.tabAllLayout.setOnClickListener(v -> selectTab(0, true, true));
        binding.tabAbstractLayout.setOnClickListener(v -> selectTab(1, true, true));
        binding.tabGenerativeLayout.setOnClickListener(v -> selectTab(2, true, true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; an activity left registered would keep
        // receiving events.
        EventBus.getDefault().unregister(this);
    }

    // 权限请求器
    private PermissionRequester permissionRequester;

    /**
     * 请求存储权限
     *
     * @param grantedAction 权限授予后的操作
     */
    private void withStoragePermission(Runnable grantedAction, Runnable deniedAction) {
        // Each call replaces the previous requester, so results reach only the latest request.
        permissionRequester = new PermissionRequester();
        permissionRequester.setGrantedAction(grantedAction);
        permissionRequester.setDeniedAction(() -> ToastUtils.showText(getString(R.string.no_premission)));
        // Both storage permissions are requested together; the requester decides from the results
        // which action to run.
        permissionRequester.request(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Once any request has been made, every later permission result goes to the requester
        // regardless of requestCode.
        if (permissionRequester != null) {
            permissionRequester.handleResult(grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 选中 tab
     *
     * @param index    目标 tab 索引
     * @param scroll   是否滚动到对应页面
     * @param animated 页面滚动是否需要动画
     */
    final void selectTab(int index, boolean scroll, boolean animated) {
        // 重置所有图标颜色和文本样式
        binding.allText.setTextColor(Color.parseColor("#858586"));
        // Clearing the shader matters: a gradient left on the paint would draw over the grey color
        // set above.
        binding.allText.getPaint().setShader(null);
        binding.allText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.allIconView.setVisibility(View.INVISIBLE);

        binding.abstractText.setTextColor(Color.parseColor("#858586"));
        binding.abstractText.getPaint().setShader(null);
        binding.abstractText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.abstractIconView.setVisibility(View.INVISIBLE);

        binding.generativeText.setTextColor(Color.parseColor("#858586"));
        binding.generativeText.getPaint().setShader(null);
        binding.generativeText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.generativeIconView.setVisibility(View.INVISIBLE);

        // 设置选中 tab 的渐变文本颜色 + 显示底部图标 + 文字加粗
        if (index == 0) {
            applyGradientColor(binding.allText, Color.parseColor("#E7FFFD"), Color.parseColor("#BBC7F1"));
            binding.allIconView.setVisibility(View.VISIBLE);
            binding.allText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (index == 1) {
            applyGradientColor(binding.abstractText, Color.parseColor("#E7FFFD"), Color.parseColor("#BBC7F1"));
            binding.abstractIconView.setVisibility(View.VISIBLE);
            binding.abstractText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (index == 2) {
            applyGradientColor(binding.generativeText, Color.parseColor("#E7FFFD"), Color.parseColor("#BBC7F1"));
            binding.generativeIconView.setVisibility(View.VISIBLE);
            binding.generativeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        // In this class, taps and the initial load pass scroll as true, and the page callback
        // passes false. An index other than 0, 1 or 2 leaves every tab in the reset style but
        // still scrolls.
        if (scroll) {
            binding.viewPager.setCurrentItem(index, animated);
        }
    }

    private void applyGradientColor(TextView textView, int startColor, int endColor) {
        float textWidth = textView.getPaint().measureText(textView.getText().toString());
        // Horizontal gradient from x=0 to the text width; CLAMP extends the end colors past either
        // edge, so with an 80 px width everything past 80 is the end color.
        LinearGradient gradient = new LinearGradient(
                0, 0, textWidth, 0,
                startColor, endColor, Shader.TileMode.CLAMP
        );
        textView.getPaint().setShader(gradient);
        // The paint change alone does not trigger a redraw.
        textView.invalidate();
    }

    private void openTemplate(TemplateItem item) {
        if (item == null) {
            return;
        }
        // Pro templates need feature access; without it the VIP screen opens and nothing else
        // happens.
        if (!BillingManager2.canUseFeatures() && item.isPro()) {
            VipActivity.start(this, 4);
            return;
        }
        // Type 2 opens the abstract editor and type 0 loads a generative project; any other type
        // is ignored.
        if (item.getType() == 2) {
            // 抽象艺术模板
            withStoragePermission(() -> {
                Intent intent = new Intent(this, EditAiAbstractActivity.class);
                intent.putExtra("templateName", item.getConfigName());
                startActivity(intent);
            }, null);
        } else if (item.getType() == 0) {
            // 生成艺术模板
            binding.loadingLayout.setVisibility(View.VISIBLE);
            // Hides the overlay after 500 ms even if loading is still running; openEditor also
            // hides it once the project is ready.
            binding.getRootView().postDelayed(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                binding.loadingLayout.setVisibility(View.INVISIBLE);
            }, 500);

            ThreadUtils.execute(() -> {
                String configName = item.getConfigName();
                String projectName = "template" + File.separator + configName;
                // 读取配置
                GenerativeProject project = ConfigRepository
                        .getInstance()
                        .loadAssetConfig(
                                projectName,
                                new ProjectLoadCallback(this)
                        );
                // 调整一下进度条的值
                for (GenerativeArtBlock artBlock : project.pelvaVel) {
                    List<ArtBlockParamConfig> paramConfigs = artBlock.paramConfigs;
                    for (ArtBlockParamConfig config : paramConfigs) {
                        float value = config.getValue();
                        float start = config.getStart();
                        float valueCount = value - start;

                        float count = config.getCount();
                        float interval = config.getInterval();
                        float totalCount = count * interval;

                        // The slider position is the value's offset from start over count ×
                        // interval: value 30, start 10, count 20 and interval 2 give 20 / 40 =
                        // 0.5.
                        float sliderValue = valueCount / totalCount;
                        config.setSliderValue(sliderValue);
                    }
                }

                // The editor is opened on the UI thread, and openEditor rechecks that the activity
                // is still alive.
                runOnUiThread(() -> openEditor(project));
            });
        }
    }

    /**
     * 打开编辑页面
     *
     * @param project 新建的工程对象，如果为空则需要重新生成一个新的工程
     */
    public void openEditor(GenerativeProject project) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        binding.loadingLayout.setVisibility(View.INVISIBLE);
        // The project is registered before permission is asked, so it is added even if permission
        // is denied.
        GenerativeProjectManager.getInstance().addProject(project);
        withStoragePermission(() -> {
            // 跳转编辑页面
            GenerativeProject newProject;
            if (project == null) {
                newProject = GenerativeProjectManager.getInstance().createProject();
            } else {
                newProject = project;
            }
            Intent intent = new Intent(TemplateListActivity.this, GenerativeEditActivity.class);
            // Only the project ID is passed; the project itself stays in the manager it was added
            // to above.
            intent.putExtra("INPUT_PROJECT_ID", newProject.projectID);

            boolean enterEditFromParamList = true;
            if (enterEditFromParamList) {
                intent.putExtra("INPUT_IS_TEMPLATE", true);
            }

            startActivity(intent);
        }, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(StatusModel statusModel) {
        if (adapter != null) {
            // Rebinds every item with a Boolean.TRUE payload, so the adapter can refresh items
            // partially rather than fully.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), Boolean.TRUE);
        }
    }
}
