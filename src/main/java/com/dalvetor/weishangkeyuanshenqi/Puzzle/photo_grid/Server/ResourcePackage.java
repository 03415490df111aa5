/*
 * Holds one shop resource package as Gson maps it from server JSON. Public numeric fields are read
 * directly, while string fields are kept as received and URL-decoded by each getter. Titles pass
 * through LocalizedString after decoding, and the thumbnail URL can be returned raw or passed to
 * BitmapServerUtil for a resized variant. Packages compare equal by category and id only, so lists
 * and sets match entries whose other fields differ.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.Server;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.BitmapServerUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.LocalizedString;

import java.net.URLDecoder;

public class ResourcePackage {

    private static final String SKU_PRE_ADD = "test_filter_package_";

    private String thumburl = "";
    public int id;
    /**
     * Defaults to STATE_UNPURCHASED (0), matching the constants below.
     */
    public int state = STATE_UNPURCHASED;
    private String title = "";
    public int category = 0;
    public String price = "";
    private String created = "";
    private String packageurl = "";
    public int shoptype = 0;
    public int version;
    public int label = 0;
    private String sku = "";
    private String eventname = "";
    private String imgurl = "";
    private String description = "";
    public Tips tips;
    private String type = "unknow";

    public static final int STATE_UNPURCHASED = 0;
    public static final int STATE_FREE = 1;
    public static final int STATE_PURCHASED = 2;
    public static final int STATE_DOWNLOADED = 3;

    public String getResizeThumburl() {
        // The stored thumbnail URL is decoded first, so BitmapServerUtil receives a plain URL in
        // which stored %2F sequences have become slashes.
        String uri = BitmapServerUtil.getResizeBitmapUri(URLDecoder.decode(thumburl));
        return uri;
    }

    public String getOriginalThumburl() {
        return URLDecoder.decode(thumburl);
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    /**
     * getTitle and getDefaultTitle decode the same stored title and differ only in which
     * LocalizedString accessor they return.
     */
    public String getTitle() {
        return new LocalizedString(URLDecoder.decode(title)).getString();
    }

    public String getDefaultTitle() {
        return new LocalizedString(URLDecoder.decode(title)).getDefaultString();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * URLDecoder.decode also turns a plus sign into a space, so stored text big+box reads back as
     * big box.
     */
    public String getCreated() {
        return URLDecoder.decode(created);
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getPackageurl() {
        return URLDecoder.decode(packageurl);
    }

    public void setPackageurl(String packageurl) {
        this.packageurl = packageurl;
    }

    public String getSku() {
        return URLDecoder.decode(sku);
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getEventname() {
        return URLDecoder.decode(eventname);
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getImgurl() {
        return URLDecoder.decode(imgurl);
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getDescription() {
        return URLDecoder.decode(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Requires tips to be set: a package whose JSON had no tips object leaves the field null, and
     * this call then throws NullPointerException.
     */
    public String getTipsUri() {
        return URLDecoder.decode(tips.imgurl);
    }

    /**
     * Two packages are equal when both category and id match, regardless of title, state or URLs.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = true;
        if (this == object) {
            result = true;
        }
        else if (object == null || getClass() != object.getClass()) {
            result = false;
        }
        else {
            ResourcePackage that = (ResourcePackage) object;
            if (category != that.category) {
                result = false;
            }
            else if (id != that.id) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, so equal packages hash alike; for
        // category 2 and id 5 the result is 31 * 2 + 5 = 67.
        int result = category;
        result = 31 * result + id;
        return result;
    }

    /**
     * Non-static inner class holding the optional tips block of a package; getTipsUri reads its
     * imgurl in decoded form.
     */
    public class Tips {

        public int id;
        public String title;
        public String imgurl;
        public String code;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return "Tips{" +
                    "id=" + id +
                    ", imgurl=" + imgurl +
                    ", title=" + title +
                    ", code=" + code +
                    '}';
        }
    }
}
