/*
 * Holds one response of the Result kind: an optional Config with two string values and a list of
 * Data records, each a flat set of text, counters, amounts, timestamps and an image list behind
 * plain getters and setters. Nothing here validates or converts values, so whatever is placed in a
 * field is returned unchanged. Config and Data are inner (non-static) classes, so building one by
 * hand needs an enclosing instance, written as outer.new Data(). Callers should check isEmpty
 * before reading the list, because data starts out null.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

import java.util.ArrayList;

public class FindResult extends Result {

    /**
     * Stays null until setConfig runs; getConfig does not create a default, so readers must guard
     * against null.
     */
    private Config config;

    /**
     * The list reference is stored and handed out directly, so a change made through getData is
     * seen by every other holder of this result.
     */
    private ArrayList<Data> data;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * Replaces the reference without copying; passing null makes isEmpty report true again.
     */
    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * A null list and a list of size zero count the same, so a result whose data was set to new
     * ArrayList<>() returns true just as a fresh one does. It reads through getData, so overriding
     * that getter would change this answer too.
     */
    public boolean isEmpty() {
        return getData() == null || getData().size() == 0;
    }

    /**
     * Holds two independent string values, one per suffix; neither is parsed here, so any
     * comparison against them is done as text by the caller.
     */
    public class Config {
        private String share_type_and;

        public String getShare_type_and() {
            return share_type_and;
        }

        public void setShare_type_and(String share_type_and) {
            this.share_type_and = share_type_and;
        }

        public String getShare_type_ios() {
            return share_type_ios;
        }

        public void setShare_type_ios(String share_type_ios) {
            this.share_type_ios = share_type_ios;
        }

        private String share_type_ios;
    }

    /**
     * One entry of the data list. Numeric fields read 0 and object fields null when never set, so
     * a 0 cannot be told apart from a missing value. The record has both a numeric id and a string
     * _id with separate accessors, and nothing keeps them in step.
     */
    public class Data {
        private String author;
        private int budget;
        private long end_time;
        private long id;
        private int is_sharenum;
        private int limited_num;
        private int love_num;
        private int not_love_num;
        private String origin_url;
        /**
         * read_money and share_money are float, so amounts carry binary rounding; 0.1f is held as
         * roughly 0.100000001, which matters when summing or testing for equality.
         */
        private float read_money;
        private long renwu_num;
        private long seller_id;
        private float share_money;
        private long share_num;
        private long start_time;
        private int status;
        private String summary;
        private long update_time;
        private long view_num;
        private String _id;
        private long create_time;
        private int favorites_num;
        private int cateid;
        private String headimg;
        private long hot_num;
        /**
         * Stored and returned by reference without copying, and null if never set, so check it
         * before iterating.
         */
        private ArrayList<String> img;
        private int is_hot;
        private String tags;
        private String title;

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public int getBudget() {
            return budget;
        }

        public void setBudget(int budget) {
            this.budget = budget;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getIs_sharenum() {
            return is_sharenum;
        }

        public void setIs_sharenum(int is_sharenum) {
            this.is_sharenum = is_sharenum;
        }

        public int getLimited_num() {
            return limited_num;
        }

        public void setLimited_num(int limited_num) {
            this.limited_num = limited_num;
        }

        public int getLove_num() {
            return love_num;
        }

        public void setLove_num(int love_num) {
            this.love_num = love_num;
        }

        public int getNot_love_num() {
            return not_love_num;
        }

        public void setNot_love_num(int not_love_num) {
            this.not_love_num = not_love_num;
        }

        public String getOrigin_url() {
            return origin_url;
        }

        public void setOrigin_url(String origin_url) {
            this.origin_url = origin_url;
        }

        public float getRead_money() {
            return read_money;
        }

        public void setRead_money(float read_money) {
            this.read_money = read_money;
        }

        public long getRenwu_num() {
            return renwu_num;
        }

        public void setRenwu_num(long renwu_num) {
            this.renwu_num = renwu_num;
        }

        public long getSeller_id() {
            return seller_id;
        }

        public void setSeller_id(long seller_id) {
            this.seller_id = seller_id;
        }

        public float getShare_money() {
            return share_money;
        }

        public void setShare_money(float share_money) {
            this.share_money = share_money;
        }

        public long getShare_num() {
            return share_num;
        }

        public void setShare_num(long share_num) {
            this.share_num = share_num;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }

        public long getView_num() {
            return view_num;
        }

        public void setView_num(long view_num) {
            this.view_num = view_num;
        }

        /**
         * Accessor names follow the field spelling, giving get_id and set_id for the string _id,
         * separate from getId and setId for the numeric id.
         */
        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public int getFavorites_num() {
            return favorites_num;
        }

        public void setFavorites_num(int favorites_num) {
            this.favorites_num = favorites_num;
        }

        public int getCateid() {
            return cateid;
        }

        public void setCateid(int cateid) {
            this.cateid = cateid;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public long getHot_num() {
            return hot_num;
        }

        public void setHot_num(long hot_num) {
            this.hot_num = hot_num;
        }

        public ArrayList<String> getImg() {
            return img;
        }

        public void setImg(ArrayList<String> img) {
            this.img = img;
        }

        public int getIs_hot() {
            return is_hot;
        }

        public void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShare_link_android() {
            return share_link_android;
        }

        public void setShare_link_android(String share_link_android) {
            this.share_link_android = share_link_android;
        }

        public String getView_link_android() {
            return view_link_android;
        }

        public void setView_link_android(String view_link_android) {
            this.view_link_android = view_link_android;
        }

        private String share_link_android;
        private String view_link_android;

    }
}
