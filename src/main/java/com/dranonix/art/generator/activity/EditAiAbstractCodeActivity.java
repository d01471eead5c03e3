/*
 * Lets the user edit a template's p5.js script, preview it in a WebView and move through edit
 * history with undo and redo. onCreate shows the loading overlay and passes initData to
 * ThreadUtils.execute. initData reads the template, then after a 200 ms delay runs initEditor,
 * which sizes a square canvas, loads the template page and fills the editor with the rendered
 * script. Focusing the editor opens an edit session in currentOp, and the random button closes it
 * onto the undo stack. refreshPreview re-renders the editor text and starts an 8-second timer that
 * shows the error state unless it is cancelled first. dispatchTouchEvent turns taps into focus
 * changes, and those changes animate the code area between full height and 280dp.
 */
package com.dranonix.art.generator.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.aiabatract.AiAbstractCodeOp;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.binding.EditAiAbstractCodeBinding;
import com.dranonix.art.generator.dialog.TwoButtonDialog;
import com.dranonix.art.generator.manager.P5JSTemplateManager;
import com.dranonix.art.generator.utils.CropRect;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.popup.KeyboardHeightListener;
import com.dranonix.art.generator.utils.popup.KeyboardHeightPopup;
import com.prilaren.common.AppContext;

import app.image.ImageUtils;
import app.text.StringUtils;

import java.util.Stack;

public class EditAiAbstractCodeActivity extends AppCompatActivity implements KeyboardHeightListener {
  EditAiAbstractCodeBinding binding;
  private P5JSTemplate template;
  private int canvasWidth;
  private int canvasHeight;
  /**
   * Finished edit sessions; undo pops one, restores its preScript and pushes it here, and redo
   * does the reverse with curScript.
   */
  private final Stack<AiAbstractCodeOp> redoStack = new Stack<>();
  private final Stack<AiAbstractCodeOp> undoStack = new Stack<>();
  /**
   * The open edit session, created on focus with the text at that moment as preScript; null when
   * no session is open.
   */
  private AiAbstractCodeOp currentOp;
  /**
   * onResume resumes the WebView and restarts animation only when this is true.
   */
  boolean webReady;
  String generatedScript;
  private ValueAnimator expandAnimator;
  private ValueAnimator collapseAnimator;
  CountDownTimer timeoutTimer;
  private KeyboardHeightPopup keyboardHelper;
  private int touchState = -1; // 0 after touch down, 2 once moved beyond the touch slop
  private final PointF touchDownPoint = new PointF();
  private int touchSlop;

  /**
   * Reads containLayout's measured size, so it must run after layout; initData calls it through a
   * 200 ms delayed post.
   */
  private void initEditor() {
    timeoutTimer = new CountDownTimer(8000L, 8000L) {
      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
        showPreviewError();
        hideLoadingViews(EditAiAbstractCodeActivity.this);
      }
    };

    // keyboard height tracking
    keyboardHelper = new KeyboardHeightPopup(this);
    // Posting waits until the root view is attached before the popup is shown, and skips it if the
    // activity is already closing.
    binding.getRoot().post(() -> {
      if (!isFinishing() && !isDestroyed()) {
        keyboardHelper.show();
        keyboardHelper.setListener(this);
      }
    });

    // toolbar buttons
    binding.backButton.setOnClickListener(v -> onBackPressed());
    binding.randomButton.setOnClickListener(v -> {
      // current has not push to stack
      AiAbstractCodeOp op = currentOp;
      if (op != null) {
        String preScript = op.preScript;
        String newScript = binding.codeEditText.getText().toString();
        // A session is pushed only if the text is non-empty and differs from preScript; otherwise
        // currentOp stays open and keeps its original preScript. Any new push discards the redo
        // history.
        if (!TextUtils.isEmpty(newScript) && !newScript.equals(preScript)) {
          redoStack.clear();
          op.curScript = newScript;
          undoStack.push(op);
          currentOp = null;
        }
      }

      // The preview is rebuilt whether or not a session was pushed.
      refreshPreview();

      updateUndoRedoButtons();
    });
    binding.saveButton.setOnClickListener(v -> openSaveScreen());
    binding.undoBackButton.setOnClickListener(this::onUndoClick);
    binding.undoNextButton.setOnClickListener(this::onRedoClick);

    binding.codeEditText.setOnFocusChangeListener(this::onEditorFocusChange);

    // construct web
    binding.editWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    ViewGroup.LayoutParams contentParams = binding.editWebView.getLayoutParams();
    float viewAspect = (float) binding.containLayout.getWidth() / binding.containLayout.getHeight();

    // The canvas is a square whose side is the smaller container dimension: 1080x600 gives aspect
    // 1.8, so 600x600; 1080x1400 gives 1080x1080.
    canvasWidth = binding.containLayout.getWidth();
    canvasHeight = canvasWidth;
    if (viewAspect > 1F) {
      canvasHeight = binding.containLayout.getHeight();
      canvasWidth = canvasHeight;
    }

    contentParams.width = canvasWidth;
    contentParams.height = canvasHeight;

    binding.editWebView.setLayoutParams(contentParams);
    binding.editWebView.setBackgroundColor(Color.BLACK);
    // Page scripts reach the callback through the JavaScript global "saveThumbDataManager".
    binding.editWebView.addJavascriptInterface(new JSInterface(new EditAiAbstractCodeJsCallback(this)), "saveThumbDataManager");
    WebChromeClient chromeClient = new WebChromeClient();
    binding.editWebView.setWebChromeClient(chromeClient);
    WebSettings settings = binding.editWebView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setAllowFileAccess(true);

    String html = P5JSTemplateManager.getInstance().
        buildHtml(template, canvasWidth, canvasHeight);
    binding.editWebView.loadData(html, "text/html", "utf-8");
    binding.editWebView.setInitialScale(100);
    binding.editWebView.getSettings().setLoadWithOverviewMode(true);
    binding.editWebView.getSettings().setUseWideViewPort(true);
    binding.editWebView.setWebViewClient(new EditAiAbstractCodeWebViewClient(this));

    // setup edit text
    binding.codeEditText.setTypeface(Typeface.createFromAsset(AppContext.context.getAssets(), "font/Rubik-Regular.ttf"));
    binding.codeEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    binding.codeEditText.setGravity(Gravity.TOP);
    binding.codeEditText.setSingleLine(false);
    binding.codeEditText.setHorizontallyScrolling(false);
    // The editor starts with the script built at the same canvas size as the page loaded above.
    generatedScript = P5JSTemplateManager.getInstance()
        .buildRenderScript(
            template, canvasWidth, canvasHeight, 90, false, false
        );

    binding.codeEditText.setText(generatedScript);
  }

  /**
   * Stores the script in the editor with the manager, then opens the save screen as input type 5.
   */
  private void openSaveScreen() {

    P5JSTemplateManager.getInstance().setRenderPath(binding.codeEditText.getText().toString());

    Intent saveIntent = new Intent(this, GenerativeSaveActivity.class);
    saveIntent.putExtra("INPUT_FROM_TYPE", 5);
    saveIntent.putExtra("p5JSTemplate", template);
    startActivity(saveIntent);
  }

  /**
   * Each call cancels and restarts the timer, so the 8-second window is measured from the latest
   * refresh.
   */
  private void refreshPreview() {

    showLoading();
    timeoutTimer.cancel();
    timeoutTimer.start();

    String script = binding.codeEditText.getText().toString();
    // Both sizes come from the script text, and both must be positive; otherwise the error state
    // is shown at once, with no page load.
    float realWidth = P5JSTemplateManager.getInstance().parseCanvasWidth(script);
    float realHeight = P5JSTemplateManager.getInstance().parseCanvasHeight(script);

    if (realWidth > 0 && realHeight > 0) {
      binding.errorLayout.setVisibility(View.INVISIBLE);
      // Puts back the real save listener and clears the selected look that showPreviewError set.
      binding.saveButton.setOnClickListener(v -> openSaveScreen());
      binding.saveButton.setSelected(false);

      // resize web view
      float screenAspect = realWidth / realHeight;
      CropRect fitRect = ImageUtils.fitRectToAspect(canvasWidth, canvasHeight, screenAspect);

      ViewGroup.LayoutParams contentParams = binding.editWebView.getLayoutParams();
      contentParams.width = (int) fitRect.width;
      contentParams.height = (int) fitRect.height;
      binding.editWebView.setLayoutParams(contentParams);
      // The page is zoomed so the script's canvas fills the fitted view: a fitted width of 1000
      // for an 800-wide script gives initScale 125.
      int initScale = (int) (100F * fitRect.width / realWidth);
      binding.editWebView.setInitialScale(initScale);
      binding.editWebView.getSettings().setLoadWithOverviewMode(true);
      binding.editWebView.getSettings().setUseWideViewPort(true);

      // Loading is posted so it runs after the new layout params are applied, and it reads the
      // editor text again at that moment.
      binding.editWebView.post(() -> {
        if (!isFinishing() && !isDestroyed()) {

          String newScript = binding.codeEditText.getText().toString();

          String html = P5JSTemplateManager.getInstance().wrapInHtml(newScript);

          binding.editWebView.loadData(html, "text/html", "utf-8");
        }
      });

    } else {
      // The timer is cancelled so its onFinish does not repeat the error and hide the overlay a
      // second time.
      timeoutTimer.cancel();
      hideLoadingViews(this);
      showPreviewError();
    }
  }

  /**
   * Swaps in a save listener that does nothing and marks the button selected; the next valid
   * refreshPreview restores both.
   */
  final void showPreviewError() {
    binding.errorLayout.setVisibility(View.VISIBLE);
    binding.saveButton.setOnClickListener(v -> {
      // preview error, do not save
    });
    binding.saveButton.setSelected(true);
  }

  // region Loading
  private void showLoading() {
    binding.loadingLayout.setVisibility(View.VISIBLE);
    Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading);
    StringUtils.setupAnimation(anim);
    binding.loadingImage.startAnimation(anim);

    binding.maskView.setVisibility(View.VISIBLE);
    // make sure touches are blocked
    binding.maskView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
  }

  static void hideLoadingViews(EditAiAbstractCodeActivity activity) {
    activity.binding.loadingLayout.setVisibility(View.GONE);
    activity.binding.maskView.setVisibility(View.GONE);
  }
  // endregion Loading

  // region Undo Redo
  private void updateUndoRedoButtons() {
    binding.undoBackButton.setSelected(false);
    binding.undoNextButton.setSelected(false);
    binding.undoBackButton.setClickable(false);
    binding.undoNextButton.setClickable(false);
    if (!undoStack.isEmpty()) {
      binding.undoBackButton.setSelected(true);
      binding.undoBackButton.setClickable(true);
    }
    if (!redoStack.isEmpty()) {
      binding.undoNextButton.setSelected(true);
      binding.undoNextButton.setClickable(true);
    }
  }
  // endregion Undo Redo

  // region Edit View
  public void onEditorFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {

      // A session is opened only if none is open, so focusing again keeps the earliest preScript
      // until the random button pushes it.
      if (currentOp == null) {
        currentOp = new AiAbstractCodeOp();
        currentOp.preScript = binding.codeEditText.getText().toString();
      }

      // When containLayout is INVISIBLE, no expansion is started; the session has still been
      // opened above.
      if (binding.containLayout.getVisibility() == View.INVISIBLE) {
        return;
      }
      // region Inner state check
      if (expandAnimator != null && expandAnimator.isRunning()) {
        return;
      }
      // endregion

      // region Resize and switch to full screen
      expandAnimator = ValueAnimator.ofInt(
          binding.bottomAreaLayout.getHeight(),
          binding.getRoot().getHeight() - DisplayUtils.dp2px(49F)
      );
      expandAnimator.addUpdateListener(
          new EditAiAbstractCodeAnimatorUpdateListener(this));
      expandAnimator.addListener(new EditAiAbstractCodeExpandListener(this));
      expandAnimator.setDuration(300L);
      expandAnimator.start();
      // endregion
    } else {
      // Collapses only while containLayout is hidden and no collapse is already running, so
      // repeated focus loss starts a single animation.
      if (binding.containLayout.getVisibility() != View.VISIBLE
          && (collapseAnimator == null || !collapseAnimator.isRunning())) {
        // region Restore
        collapseAnimator = ValueAnimator.ofInt(
            binding.bottomAreaLayout.getHeight(),
            DisplayUtils.dp2px(280F)
        );
        collapseAnimator.addUpdateListener(valueAnimator -> {
          // containLayout fades in as its fraction goes from 0 to 1 while the code area shrinks to
          // 280dp.
          float alpha = valueAnimator.getAnimatedFraction();
          binding.containLayout.setAlpha(alpha);

          int height = (int) valueAnimator.getAnimatedValue();
          ViewGroup.LayoutParams params = binding.bottomAreaLayout.getLayoutParams();
          params.height = height;
          binding.bottomAreaLayout.setLayoutParams(params);
        });
        collapseAnimator.addListener(new EditAiAbstractCodeAnimatorListener(this));
        collapseAnimator.setDuration(300L);
        collapseAnimator.start();
        // endregion
      }
      // The keyboard is hidden on every focus loss, even when no collapse is started.
      ImageUtils.hideKeyboard(binding.codeEditText);
    }
  }
  // endregion Edit View

  // region Toolbar
  public void onUndoClick(View v) {
    // Undo restores the session's preScript; any open currentOp is left as it is.
    if (!undoStack.isEmpty()) {
      AiAbstractCodeOp tempOp = undoStack.pop();
      binding.codeEditText.setText(tempOp.preScript);
      redoStack.push(tempOp);
      refreshPreview();
      updateUndoRedoButtons();
    }
  }

  public void onRedoClick(View v) {
    if (!redoStack.isEmpty()) {
      AiAbstractCodeOp tempOp = redoStack.pop();
      binding.codeEditText.setText(tempOp.curScript);
      undoStack.push(tempOp);
      refreshPreview();
      updateUndoRedoButtons();
    }
  }
  // endregion Toolbar

  public void initData() {

    // When there is no network, a posted task shows the error toast and finishes, and the template
    // is never read.
    if (!ImageUtils.isNetworkAvailable(this)) {
      ThreadUtils.postDelayed(() -> {
        if (!isDestroyed() && !isFinishing()) {
          ToastUtils.showText(this.getString(R.string.Network_error));
          finish();
        }
      }, 0);
      return;
    }

    // Failures here are only logged; template may stay null, and the delayed task then finishes
    // the activity.
    try {
      Intent intent = getIntent();
      template = (P5JSTemplate) intent.getSerializableExtra("p5JSTemplate");

      P5JSTemplateManager.getInstance().
          buildHtml(template, canvasWidth, canvasHeight);

      P5JSTemplateManager.getInstance().getDefaultColors();

      // Clears any script left in the shared manager before editing starts; onDestroy clears it
      // again.
      P5JSTemplateManager.getInstance().clearRenderPath();
    } catch (Exception e) {
      Log.e("EditAiAbstractCodeActiv", "initData: " + e.toString());
    }

    ThreadUtils.postDelayed(() ->  {

      if (isDestroyed() || isFinishing()) {
        return;
      }

      if (template == null) {
        finish();
        return;
      }
      initEditor();
    }, 200L);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = EditAiAbstractCodeBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    ViewConfiguration vc = ViewConfiguration.get(this);
    // Minimum movement in pixels before dispatchTouchEvent treats a press as a drag rather than a
    // tap.
    touchSlop = vc.getScaledTouchSlop();

    // The overlay stays up until hideLoadingViews runs, for example when the timeout timer
    // finishes.
    showLoading();

    ThreadUtils.execute(this::initData);
  }

  @Override
  public void onKeyboardHeightChanged(int height, int orientation) {
    // Zero or negative heights are ignored, so the placeholder keeps its last height after the
    // keyboard closes.
    if (height <= 0) {
      return;
    }

    ViewGroup.LayoutParams params = binding.placeholderView.getLayoutParams();
    // Keyboard height plus navigation bar plus 30dp: 800 + 48 + 90 = 938 px where 30dp is 90 px.
    params.height = height + DisplayUtils.getNavigationBarHeight() + DisplayUtils.dp2px(30F);
    binding.placeholderView.setLayoutParams(params);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {

    float x = ev.getX();
    float y = ev.getY();

    switch(ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        touchDownPoint.set(x, y);
        touchState = 0;
        break;
      case MotionEvent.ACTION_MOVE: {
        if (touchState == 0) {
          if (ImageUtils.exactDistance(x, y, touchDownPoint.x, touchDownPoint.y) >= touchSlop) {
            touchState = 2;
          }
        }
        } break;
      case MotionEvent.ACTION_UP: {
        // Only presses that never passed the slop count as taps; touchState is reset on the next
        // ACTION_DOWN.
        if (touchState == 0) {

          // tap inside the code area focuses the editor, elsewhere clears focus
          float transY = y - DisplayUtils.getStatusBarHeight();
          if (x < binding.scrollView.getX() ||
              x > binding.scrollView.getX() + binding.scrollView.getWidth()) {
            binding.codeEditText.clearFocus();
            break;
          }

          if (transY < binding.scrollView.getY() + binding.bottomAreaLayout.getY()) {
            binding.codeEditText.clearFocus();
            break;
          }

          // A tap inside the horizontal range and between the scrollView's top and bottom edges,
          // offset by bottomAreaLayout's y, falls through to requestFocus.
          if (transY > binding.scrollView.getY() + binding.scrollView.getHeight() + binding.bottomAreaLayout.getY()) {
            binding.codeEditText.clearFocus();
            break;
          }

          binding.codeEditText.requestFocus();
        }
      } break;
      default: break;
    }
    // Every event still goes to the normal dispatch, so views under the finger receive it as well.
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void onBackPressed() {
    // Only pushed sessions trigger the confirmation; an open, unpushed currentOp does not. Yes
    // finishes, and No leaves the user on the screen.
    if (!undoStack.isEmpty()) {
      TwoButtonDialog dialog = new TwoButtonDialog(this,
          this.getString(R.string.Give_up_all_modifications),
          this.getString(R.string.Yes),
          this.getString(R.string.No));
      dialog.setListener(new TwoButtonDialog.TwoButtonListener() {
        @Override
        public void onFirstClick() {
          finish();
        }
        @Override
        public void onSecondClick() {

        }
      });
      dialog.show();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Timer and animators are cancelled so their callbacks stop touching views after destruction.
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
    }

    if (expandAnimator != null && expandAnimator.isRunning()) {
      expandAnimator.cancel();
    }

    if (collapseAnimator != null && collapseAnimator.isRunning()) {
      collapseAnimator.cancel();
    }

    if (keyboardHelper != null) {
      keyboardHelper.dismissPopup();
    }
    P5JSTemplateManager.getInstance().clearRenderPath();
  }

  @Override
  protected void onPause() {
    super.onPause();
    binding.editWebView.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (webReady) {
      binding.editWebView.onResume();
      // For animated templates the page's callAnimation function is called again after resuming.
      if (template != null && template.animated) {
        binding.editWebView.evaluateJavascript("javascript:callAnimation()", s -> {
          Log.e("EditAiAbstractCodeActiv", "initView: " + "javascript:callAnimation()");
        });
      }
    }
  }
}
