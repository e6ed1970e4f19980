/*
 * Plain data holder for one image's address, title and description, with no behavior.
 */
package com.dorlaria.appshop;

/**
 * H5页面传入的图片（WebGalleryActivity 浏览）
 */
public class WebImageBean {
    public String url;
    public String title;
    public String desc;
}
