/*
 * Shows up to three banner panels on the about-me screen (promotion, discount and a common tip)
 * from flags and texts captured at construction. Each section is checked on its own: when its flag
 * equals 1 it looks the panel up in the host fragment's rootView, makes it visible, wires the
 * click handlers, and sets the text only when that text is non-empty. The three sections reuse the
 * same locals for panel, quit button and text, so each section overwrites what the previous one
 * left there. Only the tip section decides from its text whether the panel gets a click listener.
 */
package app.listener;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.R;

public final class AboutMeBannerRunnable implements Runnable {
    public final ShareInfoCallback holder;
    /**
     * Visibility flags: only the value 1 shows the matching panel; any other value skips that
     * whole section, including the wiring of its quit button.
     */
    public final int promotionVisible;
    public final String promotionText;
    public final int discountVisible;
    public final String discountText;
    public final int tipVisible;
    public final String tipText;

    public AboutMeBannerRunnable(ShareInfoCallback holder, int promotionVisible, String promotionText,
                          int discountVisible, String discountText, int tipVisible, String tipText) {
        this.holder = holder;
        this.promotionVisible = promotionVisible;
        this.promotionText = promotionText;
        this.discountVisible = discountVisible;
        this.discountText = discountText;
        this.tipVisible = tipVisible;
        this.tipText = tipText;
    }

    @Override
    public final void run() {
        View promotionPanel;
        View quitButton;
        String bannerText;
        if (this.promotionVisible == 1) {
            // The host fragment is read from the holder when run executes, not when the runnable
            // is built.
            AboutMeFragment host = this.holder.host;
            bannerText = this.promotionText;
            promotionPanel = host.rootView.findViewById(R.id.about_me_promotion);
            if (null != promotionPanel) {
                promotionPanel.setVisibility(View.VISIBLE);
                promotionPanel.setOnClickListener(new PromotionClickListener(host));
                View promotionView = host.rootView.findViewById(R.id.tv_promotion);
                TextView tvPromotion = (TextView) promotionView;
                // A null or empty text leaves whatever text the layout already had in the view.
                if (null != bannerText && bannerText.length() > 0) {
                    tvPromotion.setText(bannerText);
                }
            }

            // The quit button is looked up and wired outside the panel null check, and it is given
            // the panel found above.
            quitButton = host.rootView.findViewById(R.id.btn_quit_promotion);
            if (null != quitButton) {
                quitButton.setOnClickListener(new HideViewClickListener(promotionPanel));
            }
        }


        // This local is later reused to hold tipVisible, so after the discount section it no
        // longer means the discount flag.
        int discountVisible = this.discountVisible;
        if (discountVisible == 1) {
            AboutMeFragment discountHost = this.holder.host;
            bannerText = this.discountText;
            promotionPanel = discountHost.rootView.findViewById(R.id.about_me_discount);
            if (promotionPanel != null) {
                promotionPanel.setVisibility(View.VISIBLE);
                promotionPanel.setOnClickListener(new DiscountClickListener(discountHost));
                View tvDiscountView = discountHost.rootView.findViewById(R.id.tv_discount);
                TextView tvDiscount = (TextView) tvDiscountView;
                if (bannerText != null && bannerText.length() > 0) {
                    tvDiscount.setText(bannerText);
                }
            }

            quitButton = discountHost.rootView.findViewById(R.id.btn_quit_discount);
            if (quitButton != null) {
                quitButton.setOnClickListener(new HideViewClickListener(promotionPanel));
            }
        }


        // Reuses the discount flag local for the tip flag; only the value 1 enters the tip
        // section.
        discountVisible = this.tipVisible;
        if (discountVisible == 1) {
            AboutMeFragment tipHost = this.holder.host;
            bannerText = this.tipText;
            promotionPanel = tipHost.rootView.findViewById(R.id.about_me_common_tip);
            boolean tipClickable = false;
            if (promotionPanel != null) {
                promotionPanel.setVisibility(View.VISIBLE);
                View btn = tipHost.rootView.findViewById(R.id.btn_common_tip);
                // Stays false when the tip button is missing, so the panel then gets no click
                // listener even if the text has the keyword.
                boolean tipContainsKeyword = false;

                if (btn != null) {
                    String tipSub = "点击查看";
                    // Both the button and the panel's click listener depend on the text containing
                    // the fixed keyword substring; a null text counts as not containing it, and
                    // GONE also frees the button's layout space.
                    tipContainsKeyword = bannerText != null && bannerText.contains(tipSub);
                    if (tipContainsKeyword) {
                        btn.setVisibility(View.VISIBLE);
                    } else {
                        btn.setVisibility(View.GONE);
                    }
                }

                tipClickable = tipContainsKeyword;

                // Without the keyword this code attaches no click listener to the tip panel.
                if (tipClickable) {
                    promotionPanel.setOnClickListener(new CommonTipClickListener(tipHost, bannerText));
                }

                View tvCommonTipView = tipHost.rootView.findViewById(R.id.tv_common_tip);
                TextView tvCommonTip = (TextView) tvCommonTipView;

                if (bannerText != null && bannerText.length() > 0) {
                    tvCommonTip.setText(bannerText);
                }
            }

            // Wires the tip quit button with the tip panel found above, as the other two sections
            // do.
            quitButton = tipHost.rootView.findViewById(R.id.btn_quit_common_tip);
            if (quitButton != null) {
                quitButton.setOnClickListener(new HideViewClickListener(promotionPanel));
            }
        }
    }

}
