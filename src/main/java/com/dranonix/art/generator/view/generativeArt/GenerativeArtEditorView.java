/*
 * Edits the parameter configs of one GenerativeArtBlock, with one ParamItemView row per config and
 * undo/redo history of ChangeShaderParamOperate entries. Each entry holds a snapshot of the block
 * before a change and a snapshot after it. bindBlock must run before any undo or redo click can be
 * applied, because those handlers copy a snapshot into the bound block and then rebind every row
 * from it. The cancel and delete buttons hand closing and deleting to GenerativeArtEditorListener
 * and PanelHideListener, and the history buttons report changes through onHistoryChanged.
 */
package com.dranonix.art.generator.view.generativeArt;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.weltetec.pelvavel.param.ArtBlockParamConfig;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.generativeArt.ChangeShaderParamOperate;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.binding.ShaderParamPanelBinding;
import com.dranonix.art.generator.dialog.TextDialog;
import com.dranonix.art.generator.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class GenerativeArtEditorView extends FrameLayout {

    /**
     * Set by casting the constructor's context, so building this view with a non-Activity context
     * throws ClassCastException. The posted layout tweak checks it so that it does nothing once
     * the activity is finishing or destroyed.
     */
    private final Activity activity;

    ShaderParamPanelBinding binding;

    GenerativeArtEditorListener listener;

    GenerativeArtBlock block;

    /**
     * Rows are kept in the same order as block.paramConfigs, and refreshParams relies on index i
     * of both lists matching.
     */
    private final List<ParamItemView> paramViews = new ArrayList<>();

    /**
     * These stacks are package-private, so other classes in this package can read or push history
     * entries. The stacks are emptied whenever a new block is bound.
     */
    final Stack<ChangeShaderParamOperate> redoStack = new Stack<>();

    final Stack<ChangeShaderParamOperate> undoStack = new Stack<>();

    /**
     * height is a pixel value. It is set on contentContainer only, not on this FrameLayout.
     */
    public GenerativeArtEditorView(Context context, int height) {
        super(context);

        binding = ShaderParamPanelBinding.inflate(LayoutInflater.from(context),this,true);
        activity = ((Activity) context);

        ViewGroup.LayoutParams layoutParams = binding.contentContainer.getLayoutParams();
        layoutParams.height = height;
        binding.contentContainer.setLayoutParams(layoutParams);
        // The check runs after layout, when paramContainer has a measured height. If that height
        // is under 20dp (for example when no rows are shown), the delete button's bottom margin
        // becomes 9dp and the container's vertical margins become zero.
        binding.getRoot().post(()->{
            if(activity!=null && !activity.isFinishing() && !activity.isDestroyed()){
                if(binding.paramContainer.getHeight()< DisplayUtils.dp2px(20)){
                    RelativeLayout.LayoutParams deleteButtonLp = (RelativeLayout.LayoutParams) binding.deleteButton.getLayoutParams();
                    deleteButtonLp.bottomMargin = DisplayUtils.dp2px(9f);
                    binding.deleteButton.setLayoutParams(deleteButtonLp);

                    RelativeLayout.LayoutParams paramContainerLp = (RelativeLayout.LayoutParams) binding.paramContainer.getLayoutParams();
                    paramContainerLp.topMargin = 0;
                    paramContainerLp.bottomMargin = 0;
                    binding.paramContainer.setLayoutParams(paramContainerLp);
                }
            }
        });
        // The redo button pops redoStack, moves the entry to undoStack and applies its
        // curGenerativeArtBlock. The undo button below mirrors this with undoStack and
        // preGenerativeArtBlock. Both do nothing on an empty stack.
        binding.redoButton.setOnClickListener(v -> {
            if(redoStack.size()<=0) return;
            ChangeShaderParamOperate operate = redoStack.pop();
            undoStack.push(operate);
            block.copy(operate.curGenerativeArtBlock);
            refreshParams();
            if(listener!=null){
                listener.onHistoryChanged();
            }
        });

        binding.undoButton.setOnClickListener(v -> {
            if(undoStack.size()<=0) return;
            ChangeShaderParamOperate operate = undoStack.pop();
            redoStack.push(operate);
            block.copy(operate.preGenerativeArtBlock);
            refreshParams();
            if(listener!=null){
                listener.onHistoryChanged();
            }
        });

        // The listener is told before the panel hides. INVISIBLE keeps the panel's layout space,
        // unlike GONE.
        binding.cancelButton.setOnClickListener(v -> {
            if(listener!=null) listener.onClose();
            setVisibility(INVISIBLE);
        });

        // The dialog only asks for confirmation; what happens on confirm is handled by the
        // PanelHideListener that wraps this view.
        binding.deleteButton.setOnClickListener(v -> {
            TextDialog dialog = new TextDialog(getContext(), getContext().getString(R.string.Are_you_sure_to_delete_this_effect));
            dialog.show();
            dialog.setListener(new PanelHideListener(this));
        });
    }

    /**
     * Rebinds each existing row to the config at the same index instead of rebuilding the rows. If
     * no block is bound, or the snapshot has a different number of configs than there are rows,
     * nothing is rebound and the button states are not updated either.
     */
    private void refreshParams(){
        if(block==null || paramViews.size()!=block.paramConfigs.size()){
            return;
        }
        for (int i = 0; i < paramViews.size(); i++) {
            ParamItemView paramItemView = paramViews.get(i);
            paramItemView.bindConfig(block.paramConfigs.get(i));
        }
        updateButtonStates();
    }

    /**
     * Undo is selected while undoStack has entries and redo while redoStack has entries.
     */
    final void updateButtonStates() {
        binding.undoButton.setSelected(undoStack.size() > 0);
        binding.redoButton.setSelected(redoStack.size() > 0);
    }

    public void setListener(GenerativeArtEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Binding a new block drops all history and rebuilds every param row. Each row is full width
     * (MATCH_PARENT) and 32dp tall.
     */
    public void bindBlock(GenerativeArtBlock block) {
        this.block = block;
        redoStack.clear();
        undoStack.clear();
        paramViews.clear();
        binding.container.removeAllViews();
        // Each row gets its own ParamChangeTracker wrapping this view, so edits made in any row
        // reach the same history stacks.
        for (ArtBlockParamConfig paramConfig : this.block.paramConfigs) {
            ParamItemView paramItemView = new ParamItemView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dp2px(32));
            binding.container.addView(paramItemView, layoutParams);
            paramItemView.bindConfig(paramConfig);
            paramViews.add(paramItemView);
            paramItemView.setListener(new ParamChangeTracker(this));
        }
        updateButtonStates();
    }

    /**
     * Of these callbacks, only onClose and onHistoryChanged are called in this class.
     */
    public interface GenerativeArtEditorListener {
        void onBlockChanged(GenerativeArtBlock block);
        void onClose();
        void onHistoryChanged();
        void onPanelHidden(GenerativeArtBlock block);
        void onParamChanged();
    }
}
