/*
 * Shows every banner of the requested type that says it should appear, opening BannerActivity with
 * its current URL and matching link, then moving its rotation index and show count forward;
 * nothing happens while the list is null.
 */
package com.brironex.kidscitymap.madrid.base.manager;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.activity.BannerActivity;
import com.brironex.kidscitymap.madrid.model.Banner;

import java.util.List;

public class BannerManager {
    List<Banner> banners;

    public void showBannerIfNeeded(Activity activity, Banner.Type bannerType) {
        if (banners != null) {
            for (Banner banner : banners) {
                if (banner.shouldShowBanner(bannerType)) {
                    int nextUrlToShow = banner.getNextUrlToShow();
                    // The index wraps modulo the URL count, so with 3 URLs and index 2, URL 2 is
                    // shown now and 0 is stored for next time; a count of zero throws
                    // ArithmeticException.
                    banner.setNextUrlToShow((nextUrlToShow + 1) % banner.getUrlsCantidad());
                    banner.setTimesShowed(banner.getTimesShowed() + 1);
                    // URLs and links are paired by position, so both lists need an entry at this
                    // index.
                    showBanner(activity, banner.getUrls().get(nextUrlToShow), banner.getLinks().get(nextUrlToShow));
                }
            }
        }
    }

    private void showBanner(Activity activity, String urlToShow, String link) {
        BannerActivity.startActivity(activity, urlToShow, link);
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }
}
