/*
 * Screen for editing a generative project's configuration script as text, with a live rendered
 * preview, undo/redo and a way into the save screen. onCreate looks up the project by id and
 * builds the views either at once or after the art block library loads on a worker thread. View
 * setup starts a GenerativeRender on a surface view, loads the project and fills the editor with
 * the script it reports. An edit session opens when the editor gains focus and collapses the
 * bottom panel. The play button commits the session and reloads the preview, and a script that
 * loads becomes the one the save screen receives.
 */
package com.dranonix.art.generator.activity.generativeArt;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.image.ImageUtils;

import pelvavel.ArtBlockManager;

import app.text.StringUtils;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.GenerativeSaveActivity;
import com.dranonix.art.generator.bean.generativeArt.GenerativeCodeOp;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.binding.GenerativeEditCodeBinding;
import com.dranonix.art.generator.dialog.TwoButtonDialog;
import com.dranonix.art.generator.dialog.WaitDialog;
import com.dranonix.art.generator.export.GenerativeRender;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.utils.CropRect;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.popup.KeyboardHeightListener;
import com.dranonix.art.generator.utils.popup.KeyboardHeightPopup;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;

import com.prilaren.common.AppContext;

import org.greenrobot.eventbus.EventBus;

import java.util.Stack;
import java.util.concurrent.CountDownLatch;

public class GenerativeEditCodeActivity extends AppCompatActivity implements KeyboardHeightListener {

    GenerativeEditCodeBinding binding;
    private GenerativeProject project;
    private GenerativeRender previewLoader;
    /**
     * Committed edit sessions, newest on top. A non-empty undo stack is also what makes back ask
     * for confirmation.
     */
    private final Stack<GenerativeCodeOp> undoStack = new Stack<>();
    /**
     * Ops taken off the undo stack by undo. Every commit clears this stack, even one that pushes
     * nothing.
     */
    private final Stack<GenerativeCodeOp> redoStack = new Stack<>();
    /**
     * Touch tracking for dispatchTouchEvent. The value is -1 before any touch, 0 after a down that
     * has not yet moved touchSlop away, and 2 once it has. Only a touch still at 0 on release
     * changes editor focus.
     */
    private int touchState = -1;
    private final PointF touchDownPoint = new PointF();
    private int touchSlop;
    private ValueAnimator collapseAnimator;
    private ValueAnimator expandAnimator;
    private KeyboardHeightPopup keyboardHelper;
    /**
     * The open edit session, created on focus gain with the editor text as its before-script. It
     * stays open across focus changes until a commit with a non-empty, changed script pushes it
     * and sets this field to null.
     */
    private GenerativeCodeOp currentOp;
    private WaitDialog loadingDialog;
    /**
     * Last script known to load: the project's initial script, then the text at each successful
     * preview. openSave hands it to setCurrentDir for the save screen.
     */
    private String savedScript;

    /**
     * Shrinks the bottom area while fading the container out, then hides the container. It returns
     * early if the container is already invisible or a collapse is still running, so repeated
     * focus gains don't stack animations.
     */
    private void hideBottomBar() {
        if (binding.container.getVisibility() == View.INVISIBLE) {
            return;
        }
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            return;
        }
        // The target is the root height minus 49dp. For example, a 2000px root at 3x density (49dp
        // = 147px) collapses to 1853px.
        collapseAnimator = ValueAnimator.ofInt(binding.bottomArea.getHeight(),
                binding.getRoot().getHeight() - DisplayUtils.dp2px(49.0f));
        collapseAnimator.addUpdateListener(animation -> {
            float alpha = 1.0f - animation.getAnimatedFraction();
            binding.container.setAlpha(alpha);
            int h = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = binding.bottomArea.getLayoutParams();
            layoutParams.height = h;
            binding.bottomArea.setLayoutParams(layoutParams);
        });
        collapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs when showBottomBar cancels the collapse, because a cancelled
                // animator still reports its end. The expand that follows makes the container
                // visible again in its start callback.
                binding.container.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        collapseAnimator.setDuration(300);
        collapseAnimator.start();
    }

    /**
     * A running collapse is cancelled and always followed by an expand. Otherwise, an already
     * visible container means there is nothing to do. The expand grows the bottom area from its
     * current height to 283dp while fading the container back in.
     */
    private void showBottomBar() {
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
        } else if (binding.container.getVisibility() == View.VISIBLE) {
            return;
        }
        if (expandAnimator != null && expandAnimator.isRunning()) {
            return;
        }
        expandAnimator = ValueAnimator.ofInt(binding.bottomArea.getHeight(), DisplayUtils.dp2px(283.0f));
        expandAnimator.addUpdateListener(animation -> {
            float alpha = animation.getAnimatedFraction();
            binding.container.setAlpha(alpha);
            int h = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = binding.bottomArea.getLayoutParams();
            layoutParams.height = h;
            binding.bottomArea.setLayoutParams(layoutParams);
        });
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                binding.container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams layoutParams = binding.placeholderView.getLayoutParams();
                // Once the panel is open, resets the placeholder that onKeyboardHeightChanged
                // sized from the keyboard height back to 1px.
                layoutParams.height = 1;
                binding.placeholderView.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        expandAnimator.setDuration(300);
        expandAnimator.start();
    }

    /**
     * Handles the play button. It gives the open op the editor text as its after-script, then
     * always reloads the preview. If no op is open because the editor never gained focus, only the
     * preview reload happens.
     */
    private void commitEdit() {
        redoStack.clear();
        if (currentOp != null) {
            String curScript = binding.codeEditor.getText().toString();
            currentOp.setCurScript(curScript);
            // An op is pushed and closed only on a real change. A before-script of "a" with an
            // after-script of "a", or an empty after-script, leaves the op open with its original
            // before-script.
            if (!TextUtils.isEmpty(curScript) && !curScript.equals(currentOp.getPreScript())) {
                undoStack.push(currentOp);
                currentOp = null;
            }
        }
        runPreviewLoading();
        updateUndoRedoState();
    }

    /**
     * Puts back the after-script of the most recently undone op and returns that op to the undo
     * stack. An open currentOp takes the restored text as its before-script.
     */
    private void redo() {
        if (redoStack.isEmpty()) {
            return;
        }
        GenerativeCodeOp redoOp = redoStack.pop();
        binding.codeEditor.setText(redoOp.getCurScript());
        if (currentOp != null) {
            // The op goes back onto the undo stack directly rather than through commitEdit, so the
            // remaining redo entries survive.
            currentOp.setPreScript(redoOp.getCurScript());
        }
        undoStack.push(redoOp);
        runPreviewLoading();
        updateUndoRedoState();
    }

    /**
     * Passes the last successfully loaded script through setCurrentDir and opens the save screen
     * with input type 7. FrameExportListener checks that type to read the same value back.
     */
    private void openSave() {
        GenerativeProjectManager.getInstance().setCurrentDir(savedScript);
        Intent intent = new Intent(this, GenerativeSaveActivity.class);
        intent.putExtra("INPUT_FROM_TYPE", 7);
        intent.putExtra("INPUT_PROJECT_ID", project.projectID);
        startActivity(intent);
    }

    /**
     * Restores the before-script of the latest op and moves that op to the redo stack. An open
     * currentOp takes the restored text as its before-script.
     */
    private void undo() {
        if (undoStack.isEmpty()) {
            return;
        }
        GenerativeCodeOp undoOp = undoStack.pop();
        binding.codeEditor.setText(undoOp.getPreScript());
        if (currentOp != null) {
            currentOp.setPreScript(undoOp.getPreScript());
        }
        redoStack.push(undoOp);
        runPreviewLoading();
        updateUndoRedoState();
    }

    /**
     * Shows the spinner and a mask view whose no-op click listener takes taps, then asks the
     * preview to load the editor's current text. The result reaches onPreviewResult through
     * ThreadUtils.postDelayed with a 200 ms delay, and that method hides the spinner and mask.
     */
    private void runPreviewLoading() {
        binding.loadingArea.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
        StringUtils.setupAnimation(animation);
        binding.loading.startAnimation(animation);
        binding.maskView.setVisibility(View.VISIBLE);
        binding.maskView.setOnClickListener(new NoOpClickListener(this));
        previewLoader.loadConfig(
                binding.codeEditor.getText().toString(),
                success -> ThreadUtils.postDelayed(() -> onPreviewResult(success), 200L)
        );
    }

    /**
     * The selected state only marks each button as usable. Clicks still reach undo and redo, which
     * return early on an empty stack.
     */
    private void updateUndoRedoState() {
        binding.undoBack.setSelected(undoStack.size() > 0);
        binding.undoNext.setSelected(redoStack.size() > 0);
    }

    /**
     * Makes the editor a top-aligned, wrapping multi-line text field. The rest of the setup is
     * posted to the root view and skipped if the activity is closing by the time it runs.
     */
    private void initViews() {
        binding.codeEditor.setTypeface(Typeface.createFromAsset(AppContext.context.getAssets(), "font/Rubik-Regular.ttf"));
        binding.codeEditor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        binding.codeEditor.setGravity(Gravity.TOP);
        binding.codeEditor.setSingleLine(false);
        binding.codeEditor.setHorizontallyScrolling(false);
        keyboardHelper = new KeyboardHeightPopup(this);
        binding.getRoot().post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            keyboardHelper.show();
            keyboardHelper.setListener(this);
            CropRect dimension = ImageUtils.fitRectToAspect(binding.container.getWidth(), binding.container.getHeight(), 1.0f);
            ViewGroup.LayoutParams layoutParams = binding.renderArea.getLayoutParams();
            layoutParams.width = dimension.wInt();
            layoutParams.height = dimension.hInt();
            binding.renderArea.setLayoutParams(layoutParams);
            binding.surfaceView.setVisibility(View.VISIBLE);
            previewLoader = new GenerativeRender(binding.surfaceView);
            previewLoader.start();
            // The preview renders a clone of the project. Save gets its click listener here only
            // once the script arrives, and savedScript holds that script from then on.
            previewLoader.loadProject(project.clone(), true, configScript -> runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                binding.codeEditor.setText(configScript);
                savedScript = configScript;
                binding.save.setOnClickListener(view -> openSave());
            }));
        });
    }

    /**
     * On success the current text becomes savedScript and Save opens the save screen again. On
     * failure Save gets an empty listener, is marked selected and the error area shows, so the
     * save screen only ever receives a script that loaded.
     */
    public void onPreviewResult(Boolean success) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        binding.loadingArea.setVisibility(View.GONE);
        binding.maskView.setVisibility(View.GONE);
        binding.errorArea.setVisibility(success ? View.INVISIBLE : View.VISIBLE);
        if (success) {
            binding.save.setOnClickListener(view -> openSave());
            binding.save.setSelected(false);
            savedScript = binding.codeEditor.getText().toString();
        } else {
            binding.save.setOnClickListener(view -> {
            });
            binding.save.setSelected(true);
        }
    }

    /**
     * Grows the placeholder to the keyboard height plus the navigation bar plus 30dp. For example,
     * an 800px keyboard, a 126px bar and 30dp = 90px at 3x density give 1016px. Heights of 0 or
     * less are ignored, and the end of showBottomBar resets the placeholder.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (height <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = binding.placeholderView.getLayoutParams();
        layoutParams.height = height + DisplayUtils.getNavigationBarHeight() + DisplayUtils.dp2px(30.0f);
        binding.placeholderView.setLayoutParams(layoutParams);
    }

    /**
     * Sees every touch before the views do and decides editor focus on a tap, meaning a touch that
     * never moved touchSlop from its down point. Every event still goes on to the normal dispatch
     * afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownPoint.set(x, y);
                touchState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 0) {
                    double distance = ImageUtils.exactDistance(x, y, touchDownPoint.x, touchDownPoint.y);
                    if (distance >= touchSlop) {
                        touchState = 2;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == 0) {
                    // The status bar height is taken off y before it is compared with view
                    // positions.
                    y -= DisplayUtils.getStatusBarHeight();
                    if (x >= binding.scrollView.getX() && x <= binding.scrollView.getX() + binding.scrollView.getWidth()) {
                        // The scroll view sits inside the bottom area, so its vertical span is
                        // offset by the bottom area's y. With bottomArea y 1200, scrollView y 40
                        // and height 500, a tap between 1240 and 1740 focuses the editor, and any
                        // other tap clears focus.
                        if (y >= binding.scrollView.getY() + binding.bottomArea.getY() && y <= binding.scrollView.getY() + binding.scrollView.getHeight() + binding.bottomArea.getY()) {
                            binding.codeEditor.requestFocus();
                        } else {
                            binding.codeEditor.clearFocus();
                        }
                    } else {
                        binding.codeEditor.clearFocus();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * With any committed edit on the undo stack, back asks whether to give up all modifications
     * and finishes only on the first button. With none, it goes straight back. An op that is open
     * but not yet committed doesn't count.
     */
    @Override
    public void onBackPressed() {
        if (!undoStack.isEmpty()) {
            TwoButtonDialog twoButtonDialog = new TwoButtonDialog(this,
                    getString(R.string.Give_up_all_modifications),
                    getString(R.string.Yes),
                    getString(R.string.No)
            );
            twoButtonDialog.setListener(new TwoButtonDialog.TwoButtonListener() {
                @Override
                public void onFirstClick() {
                    finish();
                }

                @Override
                public void onSecondClick() {

                }
            });
            twoButtonDialog.show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = GenerativeEditCodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        Runnable initViews = new EditCodeStartRunnable(this);
        String projectId = getIntent().getStringExtra("INPUT_PROJECT_ID");
        // When no project matches, the activity toasts and finishes, yet the listener setup below
        // still runs.
        project = GenerativeProjectManager.getInstance().findProject(projectId);
        if (project == null) {
            ToastUtils.showText(getString(R.string.project_error));
            finish();
        } else if (ArtBlockManager.getInstance().isLoaded()) {
            initViews.run();
        } else {
            // If the art block library isn't loaded yet, view setup waits for it behind a wait
            // dialog while a worker thread does the load.
            loadingDialog = new WaitDialog(this, "", false);
            loadingDialog.show();
            ThreadUtils.execute(() -> {
                // The worker blocks until a callback counts the latch down. The second callback
                // also closes the dialog and finishes the activity.
                CountDownLatch countDownLatch = new CountDownLatch(1);
                ArtBlockManager.getInstance().load(countDownLatch::countDown, () -> {
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        loadingDialog.dismiss();
                        finish();
                    });
                    countDownLatch.countDown();
                });
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reached after either callback, or after an interrupted wait. The failure path
                // posts its finish before counting down, so that finish runs first and this block
                // then returns early.
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (initViews != null) {
                        initViews.run();
                    }
                });
            });
        }
        binding.back.setOnClickListener(view -> onBackPressed());
        binding.undoBack.setOnClickListener(view -> undo());
        binding.undoNext.setOnClickListener(view -> redo());
        binding.play.setOnClickListener(view -> commitEdit());
        // Focus gain opens a session only if none is open, so the before-script stays the one from
        // the first focus until a commit closes the op. Focus loss reopens the panel and hides the
        // keyboard.
        binding.codeEditor.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                if (currentOp == null) {
                    currentOp = new GenerativeCodeOp();
                    currentOp.setPreScript(binding.codeEditor.getText().toString());
                }
                hideBottomBar();
            } else {
                showBottomBar();
                ImageUtils.hideKeyboard(binding.codeEditor);
            }
        });
    }

    /**
     * Stops the preview renderer, cancels any running panel animation, dismisses the keyboard
     * popup and clears the current directory that openSave set for the save screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (previewLoader != null) {
            previewLoader.stop();
        }
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
        }
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        if (keyboardHelper != null) {
            keyboardHelper.dismissPopup();
        }
        GenerativeProjectManager.getInstance().clearCurrentDir();
    }

    /**
     * Static entry point that lets EditCodeStartRunnable reach the private initViews.
     */
    public static void startInit(GenerativeEditCodeActivity activity) {
        activity.initViews();
    }
}
