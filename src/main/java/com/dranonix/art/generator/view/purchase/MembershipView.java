/*
 * Builds the subscription page, which shows monthly and yearly plans plus a 100-card offer. The
 * constructor reads stored prices, formats them into title strings with the price part bolded and
 * enlarged, and works out the yearly saving and per-month figures from micro amounts. It then
 * posts two layout passes that need measured sizes. Derived numbers take the currency symbol and
 * its placement from the yearly price through formatLocalPrice, and taps go to a
 * MembershipListener that is read at tap time.
 */
package com.dranonix.art.generator.view.purchase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.binding.MembershipPageBinding;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.DisplayUtils;

import java.util.Locale;

public class MembershipView extends FrameLayout {

    public MembershipView(Context context) {
        super(context, null, 0);
        binding = MembershipPageBinding.inflate(LayoutInflater.from(context), this, true);
        // The context must be an Activity. Both posted tasks do nothing once it is finishing or
        // destroyed.
        activity = (Activity) context;

        binding.getRoot().post(() -> {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            int viewHeight = binding.getRoot().getHeight();
            int topComponentHeight = DisplayUtils.dp2px(108) + DisplayUtils.dp2px(234);
            int bottomLayoutHeight = DisplayUtils.dp2px(320);
            // Extra room is spread only when the page is taller than 662 dp (108 + 234 + 320).
            // Half the spare height is added to a 40 dp base margin on both the year area and the
            // bottom line: a 762 dp page gives a margin of 50 and a top margin of 90 dp on each.
            if (viewHeight > (topComponentHeight + bottomLayoutHeight)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.flYearArea.getLayoutParams();
                int margin = (viewHeight - topComponentHeight - bottomLayoutHeight) / 2;
                params.topMargin = DisplayUtils.dp2px(40) + margin;
                binding.flYearArea.setLayoutParams(params);

                // The same variable is reused for the second view's params. Both views need a
                // LinearLayout parent for these casts.
                params = (LinearLayout.LayoutParams) binding.bottomLineView.getLayoutParams();
                params.topMargin = DisplayUtils.dp2px(40) + margin;
                binding.bottomLineView.setLayoutParams(params);
            }
        }); 

        String priceMonth = BillingManager2.getPrefString("com.dranonix.art.generator.monthly", "$4.99");
        // The yearly price comes from its own accessor, and it also supplies the currency format
        // that formatLocalPrice uses below.
        String priceYear = BillingManager2.getYearlyPrice();
  
        String price100Cards = BillingManager2.getPrefString("com.dranonix.art.generator.100extracards", "$3.99");
        // A price starting with "US$" loses its first two characters.
        if (priceMonth.startsWith("US$")) {
            priceMonth = priceMonth.substring(2);
        }
        if (priceYear.startsWith("US$")) {
            priceYear = priceYear.substring(2);
        }
        if (price100Cards.startsWith("US$")) {
            price100Cards = price100Cards.substring(2);
        }

        // Each template receives the price. highlightPrice then searches the result for the price
        // followed by " /", so the styling depends on the translated template containing exactly
        // that.
        String priceYearTitle = String.format(Locale.getDefault(), getContext().getString(R.string.price_membership_year), priceYear);
        String priceYearContent = priceYear + " /";
        String priceMonthTitle = String.format(Locale.getDefault(), getContext().getString(R.string.price_membership_month), priceMonth);
        String priceMonthContent = priceMonth + " /";

        highlightPrice(binding.priceYear, priceYearTitle, priceYearContent);
        highlightPrice(binding.priceMonth, priceMonthTitle, priceMonthContent);

        // Prices are in micros, millionths of a currency unit, so 19990000 means 19.99.
        long yearPrice = BillingManager2.getPriceMicros("com.dranonix.art.generator.yearly", 19990000L);
        long monthPrice = BillingManager2.getPriceMicros("com.dranonix.art.generator.monthly", 4990000L);

        // The yearly saving against twelve monthly payments, truncated to a whole percent.
        // Defaults: (59,880,000 - 19,990,000) / 59,880,000 = 0.666, shown as 66.
        int discount = (int) (((monthPrice * 12) - yearPrice) / (float) (monthPrice * 12) * 100);
        String discountStr = String.format(Locale.getDefault(), getContext().getString(R.string.SAVE_discount), discount);
        binding.discount.setText(discountStr);

        // Yearly micros divided by 12,000,000 gives a per-month amount in currency units. Default:
        // 19,990,000 / 12,000,000 ≈ 1.666, shown as "1.7".
        double monthPriceValue = BillingManager2.getPriceMicros("com.dranonix.art.generator.yearly", 19990000L) / 12000000d;
        // %.1f follows the default locale, so a locale that uses a decimal comma prints "1,7"
        // rather than "1.7".
        String monthPriceStr = String.format(Locale.getDefault(), "%.1f", monthPriceValue);
        monthPriceStr = formatLocalPrice(monthPriceStr);
        String pricePerMonth = String.format(Locale.getDefault(), getContext().getString(R.string.price_membership_per_month), monthPriceStr);
        binding.pricePerMonth.setText(pricePerMonth);

        String cards100Title = String.format(Locale.getDefault(), getContext().getString(R.string.membership_100_images_discount), 100);
        binding.cards100Month.setText(cards100Title);
        binding.price100Cards.setText(price100Cards);

        // Monthly micros divided by 3,000,000. Default: 4,990,000 gives 1.663, shown as "1.66".
        float price100CardsMonthValue = BillingManager2.getPriceMicros("com.dranonix.art.generator.monthly", 4990000L) / 3000000f;
        String price100CardsMonthStr = String.format(Locale.getDefault(), "%.2f", price100CardsMonthValue);
        price100CardsMonthStr = formatLocalPrice(price100CardsMonthStr);
        binding.price100CardsMonth.setText(price100CardsMonthStr);
        // The gradient runs across the measured width of the text, from #A5C8FD at the left edge
        // to #A582F6 at the right, and CLAMP holds the end colour past that width. The width comes
        // from the paint, so it is available before layout; invalidate redraws the text with the
        // shader.
        float width = binding.price100CardsMonth.getPaint().measureText(binding.price100CardsMonth.getText().toString());
        LinearGradient gradient = new LinearGradient(0, 0, width, 0, Color.parseColor("#A5C8FD"), Color.parseColor("#A582F6"), Shader.TileMode.CLAMP);
        binding.price100CardsMonth.getPaint().setShader(gradient);
        binding.price100CardsMonth.invalidate();

        // A second post, because the width of price100Cards is known only after layout.
        // deleteLineView then gets exactly that width.
        binding.getRoot().post(() -> {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            ViewGroup.LayoutParams params = binding.deleteLineView.getLayoutParams();
            params.width = binding.price100Cards.getWidth();
            binding.deleteLineView.setLayoutParams(params);
        });

        String restore = getContext().getString(R.string.Restore);
        SpannableStringBuilder builder = new SpannableStringBuilder(restore);
        builder.setSpan(new UnderlineSpan(), 0, restore.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        binding.restore.setText(builder);

        binding.rlMonthTab.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMonthlyClick();
            }
        });
        binding.rlYearTab.setOnClickListener(v -> {
            if (listener != null) {
                listener.onYearlyClick();
            }
        });
        binding.restore.setOnClickListener(v -> {
            if (ActivityBitmapUtils.isFastClick()) {
                return;
            }
            if (listener != null) {
                listener.onRestoreClick();
            }
        });
    }

    // Wraps the number in the text that surrounds the digits of the yearly price (currency symbol etc.)
    private String formatLocalPrice(String priceStr) {
        String moneyType = BillingManager2.getYearlyPrice();
        if (moneyType.startsWith("US$")) {
            try {
                moneyType = moneyType.substring(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // first and last mark the first and last ASCII digit, since '/' and ':' bracket '0' to
        // '9'. Separators between the digits are dropped along with them. For "$19.99" the prefix
        // is "$" and the suffix empty, giving "$1.7"; for "19,99 €" the prefix is empty and the
        // suffix is " €", giving "1,7 €".
        int first = -1;
        int last = -1;
        try {
            for (int i = 0; i < moneyType.length(); i++) {
                if (moneyType.charAt(i) > '/' && moneyType.charAt(i) < ':') {
                    if (first == -1) {
                        first = i;
                    }
                    last = i;
                }
            }
            // With no digit, first stays -1 and substring throws, so the catch returns a dollar
            // sign followed by the number.
            String prefix = moneyType.substring(0, first);
            String suffix = last != moneyType.length() - 1 ? moneyType.substring(last + 1) : "";
            return prefix + priceStr + suffix;
        } catch (Exception e) {
            return "$" + priceStr;
        }
    }

    private final Activity activity;

    private void highlightPrice(TextView textView, String str, String targetStr) {
        int indexOf = str.indexOf(targetStr);
        if (indexOf < 0) {
            return;
        }
        // Only the first match is styled. It gets bold 18 dp text and everything after it gets 16
        // dp, where the true flag means the size is in dp; text before the match keeps the view's
        // own size. With no match the method returns before setText, so the view keeps its earlier
        // text.
        int length = indexOf + targetStr.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        builder.setSpan(new StyleSpan(Typeface.BOLD), indexOf, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(18, true), indexOf, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(16, true), length, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }

    MembershipPageBinding binding;
    private MembershipListener listener;

    public void setListener(MembershipListener listener) {
        this.listener = listener;
    }

    public interface MembershipListener {
        void onRestoreClick();

        void onMonthlyClick();

        void onYearlyClick();
    }
}
