/*
 * Builds the purchase page for extra card packs. The constructor fills in a localized title image,
 * shows the three pack prices read by product id, centres the purchase area once the page has been
 * measured, underlines the restore link, and routes taps to an ExtraCardsListener. Handlers read
 * the listener when tapped, so setListener may be called after construction; until then taps do
 * nothing.
 */
package com.dranonix.art.generator.view.purchase;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.binding.ExtraCardPageBinding;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.DisplayUtils;

public class ExtraCardsView extends FrameLayout {

    public ExtraCardsView(Context context) {
        super(context, null, 0);
        binding = ExtraCardPageBinding.inflate(LayoutInflater.from(context), this, true);
        // The context must be an Activity, or this cast fails. It is kept so the deferred layout
        // work can be skipped once the activity is finishing.
        activity = (Activity) context;

        // Only the zh and zhTW language keys swap the title image. Any other value keeps the image
        // set in the layout.
        String language = getContext().getString(R.string.language_key);
        if ("zh".equals(language)) {
            Glide.with(getContext()).load(R.drawable.pro_title_cn).into(binding.title);
        } else if ("zhTW".equals(language)) {
            Glide.with(getContext()).load(R.drawable.pro_title_cn2).into(binding.title);
        }

        String price10Cards = BillingManager2.getPrefString("com.dranonix.art.generator.10extracards", "$0.99");
        String price50Cards = BillingManager2.getPrefString("com.dranonix.art.generator.50extracards", "$2.99");
        String price100Cards = BillingManager2.getPrefString("com.dranonix.art.generator.100extracards", "$3.99");

        // A price starting with "US$" drops its first two characters, so "US$0.99" becomes "$0.99".
        if (price10Cards.startsWith("US$")) {
            price10Cards = price10Cards.substring(2);
        }
        if (price50Cards.startsWith("US$")) {
            price50Cards = price50Cards.substring(2);
        }
        if (price100Cards.startsWith("US$")) {
            price100Cards = price100Cards.substring(2);
        }
        binding.price10Cards.setText(price10Cards);
        binding.price50Cards.setText(price50Cards);
        binding.price100Cards.setText(price100Cards);

        // Posted so it runs after layout, when getHeight returns the page's measured height rather
        // than 0.
        binding.getRoot().post(() -> {
            if (activity == null || activity.isFinishing() || activity.isFinishing()) {
                return;
            }

            int viewHeight = binding.getRoot().getHeight();
            int topComponentHeight = DisplayUtils.dp2px(316);
            int bottomLayoutHeight = DisplayUtils.dp2px(214);
            int spaceOffsetHeight = DisplayUtils.dp2px(40);

            // Margins change only when the page is taller than 570 dp (316 + 214 + 40). The spare
            // height beyond 530 dp is split evenly: a 700 dp page gets 85 dp above and below the
            // purchase area, and at the 570 dp threshold each margin is 20 dp. The cast requires
            // the purchase area's parent to be a LinearLayout.
            if (viewHeight > (topComponentHeight + bottomLayoutHeight + spaceOffsetHeight)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.purchaseArea.getLayoutParams();
                int margin = (viewHeight - topComponentHeight - bottomLayoutHeight) / 2;
                params.topMargin = margin;
                params.bottomMargin = margin;
                binding.purchaseArea.setLayoutParams(params);
            }
        });

        String restore = getContext().getString(R.string.Restore);
        SpannableStringBuilder builder = new SpannableStringBuilder(restore);
        builder.setSpan(new UnderlineSpan(), 0, restore.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        binding.restore.setText(builder);

        binding.cards10Tab.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCards10Click();
            }
        });
        binding.cards50Tab.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCards50Click();
            }
        });
        binding.cards100Tab.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCards100Click();
            }
        });
        binding.restore.setOnClickListener(v -> {
            // Only the restore link returns early when isFastClick() is true. The pack taps go
            // through on every click.
            if (ActivityBitmapUtils.isFastClick()) {
                return;
            }
            if (listener != null) {
                listener.onRestoreClick();
            }
        });
    }

    private final Activity activity;
    ExtraCardPageBinding binding;
    private ExtraCardsListener listener;

    public void setListener(ExtraCardsListener listener) {
        this.listener = listener;
    }

    public interface ExtraCardsListener {
        void onRestoreClick();

        void onCards100Click();

        void onCards50Click();

        void onCards10Click();
    }
}
