/*
 * Shows projects of three kinds (GenerativeProject, AiDreamDraft and AiAbstractDraft) as tiles two
 * to a row. A full bind picks the cover, prompt, waiting, error and delete views from the item's
 * type and, for dream drafts, from its stateCode. A bind with a payload, as sent by
 * setGeneratingProjectId, only starts a progress animation on the AiDreamDraft whose id matches.
 * That animation runs on one shared ValueAnimator, whose holder is remembered so that detaching
 * the holder stops it. In select mode, taps go to onProjectSelected; otherwise they pass through
 * the NestedProjectListener to the enclosing ProjectGroupAdapter's listener.
 */
package com.dranonix.art.generator.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.aiabatract.AiAbstractDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.binding.ProjectItemBinding;
import com.dranonix.art.generator.utils.DisplayUtils;

import java.util.List;

public class ProjectAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<BaseProject> items;

    private OnProjectClickListener listener;

    /**
     * Compared with AiDreamDraft.id in payload binds; only the draft that matches gets the
     * progress animation.
     */
    private long generatingProjectId;

    /**
     * One animator serves the whole adapter, and a running one is cancelled before a new one
     * starts, so at most one row animates at a time.
     */
    private ValueAnimator progressAnimator;

    private ProjectViewHolder animatingHolder;

    /**
     * Set by setProjects when the first item is an AiDreamDraft and never reset here.
     * onCreateViewHolder reads it, so the extra height applies only to holders created after it is
     * set.
     */
    private boolean dreamMode = false;

    /**
     * Its one method has an empty default, so a listener that doesn't override it ignores taps in
     * select mode.
     */
    public interface OnProjectClickListener {
        /** In select mode, a tapped project. */
        default void onProjectSelected(BaseProject item) {
        }
    }

    /** Projects are only picked (tapped ones go to onProjectSelected); they can't be deleted. */
    private boolean selectMode;

    /**
     * Sends no change notice, so rows already on screen keep their delete button until they are
     * bound again.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    class ProjectViewHolder extends RecyclerView.ViewHolder {

        ProjectItemBinding binding;

        public ProjectViewHolder(ProjectItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * In select mode the tap goes to onProjectSelected. Otherwise the listener must be a
         * NestedProjectListener, since it is cast to reach the group adapter's listener and call
         * onProjectOpen. With no listener set, the tap is ignored.
         */
        public void onItemClick(BaseProject item, View view) {
            if (selectMode) {
                if (listener != null) {
                    listener.onProjectSelected(item);
                }
            } else if (listener != null) {
                NestedProjectListener nestedProjectListener = (NestedProjectListener) listener;
                if (nestedProjectListener.groupViewHolder.getOuter().listener != null) {
                    nestedProjectListener.groupViewHolder.getOuter().listener.onProjectOpen(item);
                }
            }
        }

        /**
         * Takes the same route to the group adapter's onProjectActionClick without checking select
         * mode; the delete button that triggers it is hidden in select mode.
         */
        public void onActionClick(BaseProject item, View view) {
            if (listener != null) {
                NestedProjectListener nestedProjectListener = (NestedProjectListener) listener;
                if (nestedProjectListener.groupViewHolder.getOuter().listener != null) {
                    nestedProjectListener.groupViewHolder.getOuter().listener.onProjectActionClick(item);
                }
            }
        }

        public void onProgressUpdate(ValueAnimator animation) {
            // Get animating progress
            int progress = (int) animation.getAnimatedValue();
            // Update
            binding.progressSeekBar.setProgress(progress);
        }
    }

    /**
     * The payload sends every row to the partial bind, which leaves a row alone unless it is the
     * AiDreamDraft with this id.
     */
    public void setGeneratingProjectId(long id) {
        this.generatingProjectId = id;
        notifyItemRangeChanged(0, getItemCount(), true);
    }

    public void setOnProjectClickListener(OnProjectClickListener listener) {
        this.listener = listener;
    }

    /**
     * items must not be null, because its size is read. An empty list leaves dreamMode as it was.
     */
    public void setProjects(List<BaseProject> items) {
        this.items = items;
        if (items.size() != 0) {
            if (items.get(0) instanceof AiDreamDraft) {
                dreamMode = true;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ProjectViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull ProjectViewHolder holder, int position) {
        // Apply margin to last row
        int lastRowCount = getItemCount() % 2 == 0 ? 2 : 1;
        if (position >= getItemCount() - lastRowCount) {
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) holder.binding.rootLayout.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtils.dp2px(115);
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            // Both branches set the margin because a recycled holder keeps the margin of the row
            // it showed last.
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) holder.binding.rootLayout.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtils.dp2px(15);
            holder.itemView.setLayoutParams(layoutParams);
        }

        // Project
        BaseProject item = items.get(position);

        // Hide debug id
        holder.binding.debugProjectId.setVisibility(View.INVISIBLE);

        // Prepare default values
        holder.binding.cover.setVisibility(View.INVISIBLE);
        // Every state view is reset first, since a recycled holder keeps what its last item
        // showed; the branches below turn on only what applies.
        holder.binding.deleteButton.setVisibility(View.INVISIBLE);
        holder.binding.prompt.setVisibility(View.GONE);
        holder.binding.waitingArea.setVisibility(View.INVISIBLE);
        holder.binding.errorArea.setVisibility(View.INVISIBLE);

        String imagePath = "";
        String projectId = "";
        Object signature = "";

        if (item instanceof GenerativeProject) {
            // Show cover image
            holder.binding.cover.setVisibility(View.VISIBLE);
            // Show delete button
            holder.binding.deleteButton.setVisibility(View.VISIBLE);
            // Get thumbnail path
            GenerativeProject project = (GenerativeProject) item;
            // The thumbnail path is derived from projectID, and lastModifiedDate becomes the cache
            // signature.
            imagePath = GenerativeProject.getThumbnailPath(project.projectID);
            // Get cache key
            projectId = String.valueOf(project.projectID);
            signature = project.lastModifiedDate;
        } else if (item instanceof AiDreamDraft) {
            // Show prompt
            holder.binding.prompt.setVisibility(View.VISIBLE);

            // Try show preview content based on the state
            AiDreamDraft project = (AiDreamDraft) item;

            // Get used thumbnail image
            imagePath = project.getUsedThumbPath();
            // Get cache key
            projectId = String.valueOf(project.id);
            signature = project.getUpdateTime();

            // Set prompt
            if (TextUtils.isEmpty(project.prompt)) {
                // An empty prompt stays INVISIBLE and keeps its space, unlike the GONE left in
                // place for other project types.
                holder.binding.prompt.setVisibility(View.INVISIBLE);
            } else {
                // Apply
                String promptValue = "\"" + project.prompt + "\"";
                holder.binding.prompt.setText(promptValue);
            }

            // Status
            switch (project.stateCode) {
                // State 0 is the only one that shows the cover; states 1 and 2 show just the
                // waiting area; state 3 shows the error area. Any other code leaves cover, delete,
                // waiting and error all hidden.
                case 0:
                    // Show cover image
                    holder.binding.cover.setVisibility(View.VISIBLE);
                    // Show delete button
                    holder.binding.deleteButton.setVisibility(View.VISIBLE);
                    break;

                case 1:
                case 2:
                    holder.binding.waitingArea.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    // Show error area
                    holder.binding.errorArea.setVisibility(View.VISIBLE);
                    // Show delete button
                    holder.binding.deleteButton.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (item instanceof AiAbstractDraft) {
            // Show cover image
            holder.binding.cover.setVisibility(View.VISIBLE);
            // Show delete button
            holder.binding.deleteButton.setVisibility(View.VISIBLE);
            // Get thumbnail path
            AiAbstractDraft project = (AiAbstractDraft) item;
            imagePath = project.getUsedThumbPath();
            // Get cache key
            projectId = String.valueOf(project.id);
            signature = project.getUpdateTime();
        }

        // Runs after the type branches, so select mode overrides any delete button they showed.
        if (selectMode) {
            holder.binding.deleteButton.setVisibility(View.INVISIBLE);
        }

        // The signature becomes part of Glide's cache key, so a new modification or update time
        // loads the image again even when the path is unchanged. The load runs even while the
        // cover is hidden.
        Glide.with(context)
                .load(imagePath)
                .apply(new RequestOptions().signature(new ObjectKey(signature)))
                .transition(new GenericTransitionOptions<>().transition(R.anim.slide_in))
                .into(holder.binding.cover);

        // Handle item click
        holder.binding.getRoot().setOnClickListener((view) -> {
            holder.onItemClick(item, view);
        });

        // Handle action click
        holder.binding.deleteButton.setOnClickListener((view) -> {
            holder.onActionClick(item, view);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }

        // Inflate
        ProjectItemBinding binding = ProjectItemBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);

        // Use fixed size
        View view = binding.getRoot();
        // Example: with a screen width of 1080 and dp2px(46) returning 138, width is (1080 - 138)
        // / 2 = 471. That gives a 471 square tile, or a tile 471 plus dp2px(20) tall in dream
        // mode.
        int width = (DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(46)) / 2;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        // Check if is dream mode
        if (this.dreamMode) {
            // Add extra height
            layoutParams.height += DisplayUtils.dp2px(20);
        }
        view.setLayoutParams(layoutParams);

        // Create holder
        return new ProjectViewHolder(binding);
    }

    /**
     * Only the holder driven by the shared animator stops it when it detaches.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Check if is animating
        if (holder == animatingHolder && progressAnimator != null && progressAnimator.isRunning()) {
            // Stop
            progressAnimator.cancel();
            // After the cancel, the seek bar stays at its last value.
            progressAnimator = null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        ProjectViewHolder projectViewHolder = (ProjectViewHolder) holder;

        // An empty payload list means a full rebind; any payload takes the animation path below.
        if (payloads.isEmpty()) {
            onBindViewHolder(projectViewHolder, position);
        } else {
            BaseProject project = items.get(position);

            if (project instanceof AiDreamDraft) {
                // Check project
                AiDreamDraft aiDreamDraft = (AiDreamDraft) project;
                // Check project id
                if (aiDreamDraft.id == generatingProjectId) {
                    // Check animator
                    if (progressAnimator != null && progressAnimator.isRunning()) {
                        // The running animator is cancelled before the new one starts, so two
                        // animators never write to seek bars at once.
                        progressAnimator.cancel();
                        progressAnimator = null;
                    }

                    // Start animating progress
                    progressAnimator = ValueAnimator.ofInt(10, 95);
                    // Values run from 10 to 95 over 15 seconds and never reach 100. With
                    // ValueAnimator's default accelerate-decelerate interpolator, the fraction at
                    // 7.5 s is 0.5, so the value is 10 + 0.5 × 85 = 52.5, truncated to 52.
                    progressAnimator.setDuration(15000);
                    progressAnimator.addUpdateListener((animation) -> {
                        projectViewHolder.onProgressUpdate(animation);
                    });
                    progressAnimator.start();
                    // Recorded so that onViewDetachedFromWindow can tell whether the holder
                    // leaving the screen is the animated one.
                    animatingHolder = projectViewHolder;
                }
            }
        }
    }
}
