/*
 * Inflates activity_edit_ai_abstract_code and collects the root plus seventeen typed child views,
 * including a code EditText, a ScrollView and an error area, into one immutable holder. As with
 * the other bindings, inflate checks each id in the listed order and throws at the first one
 * absent, building the error through missingId. The private constructor only runs once every view
 * has been found, so every field is non-null. Ids such as editWebView and ivBtnBack also appear in
 * the sibling bindings, and each lookup runs only within this layout's own tree.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;

/**
 * Each field points into a single tree built by one inflate call; views are not shared with other
 * bindings, even where the ids match.
 */
public final class EditAiAbstractCodeBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText codeEditText;

  @NonNull
  public final WebView editWebView;

  @NonNull
  public final FrameLayout saveContainer;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView randomButton;

  @NonNull
  public final ImageView saveButton;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final ImageView undoBackButton;

  @NonNull
  public final ImageView undoNextButton;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final View placeholderView;

  @NonNull
  public final RelativeLayout bottomAreaLayout;

  @NonNull
  public final RelativeLayout containLayout;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final LinearLayout navTopLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View maskView;

  /**
   * Private, so inflate is the only caller; no argument is checked here because inflate has
   * already rejected every null lookup.
   */
  private EditAiAbstractCodeBinding(@NonNull RelativeLayout rootView, @NonNull EditText codeEditText,
      @NonNull WebView editWebView, @NonNull FrameLayout saveContainer,
      @NonNull ImageView backButton, @NonNull ImageView randomButton, @NonNull ImageView saveButton,
      @NonNull ImageView loadingImage, @NonNull ImageView undoBackButton,
      @NonNull ImageView undoNextButton, @NonNull LinearLayout errorLayout,
      @NonNull View placeholderView, @NonNull RelativeLayout bottomAreaLayout,
      @NonNull RelativeLayout containLayout, @NonNull RelativeLayout loadingLayout,
      @NonNull LinearLayout navTopLayout, @NonNull ScrollView scrollView, @NonNull View maskView) {
    this.rootView = rootView;
    this.codeEditText = codeEditText;
    this.editWebView = editWebView;
    this.saveContainer = saveContainer;
    this.backButton = backButton;
    this.randomButton = randomButton;
    this.saveButton = saveButton;
    this.loadingImage = loadingImage;
    this.undoBackButton = undoBackButton;
    this.undoNextButton = undoNextButton;
    this.errorLayout = errorLayout;
    this.placeholderView = placeholderView;
    this.bottomAreaLayout = bottomAreaLayout;
    this.containLayout = containLayout;
    this.loadingLayout = loadingLayout;
    this.navTopLayout = navTopLayout;
    this.scrollView = scrollView;
    this.maskView = maskView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditAiAbstractCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the root unattached, and it ignores the root
    // element's layout_* attributes because no parent exists to generate LayoutParams.
    View root = inflater.inflate(R.layout.activity_edit_ai_abstract_code, null, false);
    // Reusing one id variable keeps the failing lookup and the reported id in step, because
    // missingId receives whatever id was assigned just before the null check.
    int id = R.id.codeEditText;
    EditText codeEditText = root.findViewById(id);
    // The first absent id in this sequence ends the method; the ids listed after it are never
    // examined, so at most one missing view is reported per call.
    if (codeEditText == null) {
      throw missingId(root, id);
    }

    id = R.id.editWebView;
    WebView editWebView = root.findViewById(id);
    if (editWebView == null) {
      throw missingId(root, id);
    }

    id = R.id.flSaveContain;
    FrameLayout saveContainer = root.findViewById(id);
    if (saveContainer == null) {
      throw missingId(root, id);
    }

    id = R.id.ivBtnBack;
    ImageView backButton = root.findViewById(id);
    if (backButton == null) {
      throw missingId(root, id);
    }

    id = R.id.ivBtnRandom;
    ImageView randomButton = root.findViewById(id);
    if (randomButton == null) {
      throw missingId(root, id);
    }

    id = R.id.ivBtnSave;
    ImageView saveButton = root.findViewById(id);
    if (saveButton == null) {
      throw missingId(root, id);
    }

    id = R.id.ivLoading;
    ImageView loadingImage = root.findViewById(id);
    if (loadingImage == null) {
      throw missingId(root, id);
    }

    id = R.id.ivUndoBack;
    ImageView undoBackButton = root.findViewById(id);
    if (undoBackButton == null) {
      throw missingId(root, id);
    }

    id = R.id.ivUndoNext;
    ImageView undoNextButton = root.findViewById(id);
    if (undoNextButton == null) {
      throw missingId(root, id);
    }

    // The Java name errorLayout is bound to the llErrorArea resource id; the error message shows
    // the resource name, not the field name.
    id = R.id.llErrorArea;
    LinearLayout errorLayout = root.findViewById(id);
    if (errorLayout == null) {
      throw missingId(root, id);
    }

    id = R.id.placeholderView;
    View placeholderView = root.findViewById(id);
    if (placeholderView == null) {
      throw missingId(root, id);
    }

    id = R.id.rlBottomArea;
    RelativeLayout bottomAreaLayout = root.findViewById(id);
    if (bottomAreaLayout == null) {
      throw missingId(root, id);
    }

    id = R.id.rlContain;
    RelativeLayout containLayout = root.findViewById(id);
    if (containLayout == null) {
      throw missingId(root, id);
    }

    id = R.id.rlLoading;
    RelativeLayout loadingLayout = root.findViewById(id);
    if (loadingLayout == null) {
      throw missingId(root, id);
    }

    id = R.id.rlNavTop;
    LinearLayout navTopLayout = root.findViewById(id);
    if (navTopLayout == null) {
      throw missingId(root, id);
    }

    id = R.id.scrollView;
    ScrollView scrollView = root.findViewById(id);
    if (scrollView == null) {
      throw missingId(root, id);
    }

    id = R.id.viewMask;
    View maskView = root.findViewById(id);
    if (maskView == null) {
      throw missingId(root, id);
    }

    // The cast requires the layout's top element to be a RelativeLayout; a different root type
    // throws ClassCastException after all seventeen lookups succeed.
    return new EditAiAbstractCodeBinding((RelativeLayout) root, codeEditText, editWebView,
        saveContainer, backButton, randomButton, saveButton, loadingImage, undoBackButton,
        undoNextButton, errorLayout, placeholderView, bottomAreaLayout, containLayout, loadingLayout,
        navTopLayout, scrollView, maskView);
  }

  // Builds the error for a required child view that the inflated layout lacks.
  private static NullPointerException missingId(View view, int id) {
    // The root's Resources resolve the id to its full resource name, so the message names the view
    // instead of a raw integer.
    String resourceName = view.getResources().getResourceName(id);
    // The exception is returned rather than thrown, so call sites write throw missingId(...) and
    // the compiler treats the branch as terminating.
    return new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
