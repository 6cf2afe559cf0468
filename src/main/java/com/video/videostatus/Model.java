/*
 * A plain holder set and read through its accessors. The fields are package-private, so code in
 * this package can also read them directly. app_name has a setter but no getter here.
 */
package com.video.videostatus;

/**
 * One list entry: an app of the exit screen (app_name, app_logo, app_url) or a trending video
 * (imageurl, video_url, name).
 */
public class Model {
    /**
     * All six start null. An entry of either kind sets only its own three, and the test's new
     * Model() leaves all of them null.
     */
    String app_name, app_logo, app_url, imageurl, video_url, name;

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_logo() {
        return app_logo;
    }

    public void setApp_logo(String app_logo) {
        this.app_logo = app_logo;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
