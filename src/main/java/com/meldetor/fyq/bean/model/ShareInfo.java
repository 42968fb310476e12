/*
 * Serializable holder for what a share action needs: a detail link, a shared-content link, a
 * title, an image and several integer flags. The constructors differ in which fields they fill.
 * The two long ones set id, both links, title, image, is_share and shareType, with is_over either
 * given or set to 0. The two short ones set only viewUrl plus either title or type, and fix
 * shareType at 3. Any field a constructor does not set keeps its Java default of null or 0.
 */
package com.meldetor.fyq.bean.model;

import java.io.Serializable;

/**
 * 分享对象
 */

public class ShareInfo implements Serializable{
	
	/**
	 * Version id for Java serialization. Changing it makes instances serialized under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

    private String viewUrl;//详情链接
	
	private String shareUrl;//分享的内容链接

    private String title;

	private String imageUrl;
	
	private int type;

	private int shareType;

    private int is_over;

    private  String id;

    private int is_share;

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public ShareInfo(){}

    public ShareInfo(String id,String viewUrl, String shareUrl, String title, String imageUrl,int is_share,int is_over,int shareType) {
        this.viewUrl = viewUrl;
        this.shareUrl = shareUrl;
        this.title = title;
        this.imageUrl = imageUrl;
        this.shareType = shareType;
        this.is_share=is_share;
        // Is set through the setter, unlike the other fields.
        setIs_over(is_over);
        this.id=id;
    }

    public ShareInfo(String id,String viewUrl, String shareUrl, String title, String imageUrl,int is_share,int shareType) {
        this.viewUrl = viewUrl;
        this.shareUrl = shareUrl;
        this.title = title;
        this.imageUrl = imageUrl;
        this.is_share=is_share;
        this.shareType = shareType;
        // This variant has no is_over parameter and always stores 0.
        setIs_over(0);
        this.id=id;
    }


    public ShareInfo(String viewUrl, String title) {
        this.viewUrl = viewUrl;
        this.title = title;
        // Fixes shareType at 3 and leaves shareUrl, imageUrl and id null.
        this.shareType = 3;
    }


    public ShareInfo(String viewUrl,int type) {
        this.viewUrl = viewUrl;
        // The only constructor that sets type; everywhere else it stays 0 unless setType is
        // called.
        this.type=type;
        this.shareType = 3;
    }
    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getIs_over() {
        return is_over;
    }

    public void setIs_over(int is_over) {
        this.is_over = is_over;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
