/*
 * The Weibo user profile that the share SDK hands back as JSON under "result".
 */
package com.zalnotra.cn.domain;

public class ThridSINAResponse {
    private String name;
    private String profile_image_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

}
