/*
 * Builds a copy of a website detail that keeps only the headlines with an image URL, preserving
 * their order, id and title.
 */
package com.alralix.mansetler.util;

import android.text.TextUtils;

import com.alralix.mansetler.model.HeadlineModel;
import com.alralix.mansetler.model.WebsiteDetailModel;

import java.util.ArrayList;
import java.util.List;

public class WebsiteUtil {

    public static WebsiteDetailModel cleanNullImages(WebsiteDetailModel websiteDetailModel) {
        List<HeadlineModel> headlines = new ArrayList<>();
        for (HeadlineModel headlineModel : websiteDetailModel.getHeadlines()) {
            // Null and empty URLs both count as missing, so both are dropped.
            if (!TextUtils.isEmpty(headlineModel.getImageUrl())) {
                headlines.add(headlineModel);
            }
        }
        // The input model is only read; the result is a new instance.
        return new WebsiteDetailModel(websiteDetailModel.getWebsiteId(),websiteDetailModel.getWebsiteTitle(),headlines);
    }

}
