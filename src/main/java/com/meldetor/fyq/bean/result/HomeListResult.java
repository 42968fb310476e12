/*
 * Holds a home list response of the Result kind: a list of HomeEntity items, a separate list of
 * ADList entries, a Conifg with an integer share type, and the top-level gao_status and down_time
 * values. Each part is set and read on its own through plain accessors; nothing derives one from
 * another or checks ranges. Items and ad entries are tested for emptiness by separate methods,
 * isEmpty and isADEmpty, so a response can have items without ads or the reverse. HomeEntity nests
 * a further Max object, and every nested class is inner (non-static), so building one by hand
 * needs an enclosing instance.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

import java.util.ArrayList;

public class HomeListResult extends Result {

    public int getGao_status() {
        return gao_status;
    }

    public void setGao_status(int gao_status) {
        this.gao_status = gao_status;
    }

    /**
     * A primitive int, so it reads 0 when never set and an unset status looks the same as an
     * explicit 0.
     */
    private int gao_status;
    /**
     * Kept as a raw long with no unit conversion here; interpreting the number is left to the
     * caller.
     */
    private long down_time;
    /**
     * Both lists are kept by reference without copying and stay null until their setter runs.
     */
    private ArrayList<HomeEntity> data;
    private Conifg config;//分享类型

    public long getDown_time() {
        return down_time;
    }

    public void setDown_time(long down_time) {
        this.down_time = down_time;
    }

    public ArrayList<HomeEntity> getData() {
        return data;
    }

    public void setData(ArrayList<HomeEntity> data) {
        this.data = data;
    }

    /**
     * Returns null until setConfig runs, so a chain such as getConfig().getShare_type() throws
     * NullPointerException unless guarded.
     */
    public Conifg getConfig() {
        return config;
    }

    public void setConfig(Conifg config) {
        this.config = config;
    }

    public ArrayList<ADList> getAdlist() {
        return adlist;
    }

    public void setAdlist(ArrayList<ADList> adlist) {
        this.adlist = adlist;
    }

    private ArrayList<ADList> adlist;

    /**
     * Reads the field directly rather than through getAdlist; null and a zero-size list both count
     * as empty, so an adlist of new ArrayList<>() returns true.
     */
    public boolean isADEmpty() {
        return adlist == null || adlist.size() == 0;
    }

    /**
     * Looks only at the item list and ignores adlist, so a response with ads but no items still
     * counts as empty here.
     */
    public boolean isEmpty() {
        return data == null || data.size() == 0;
    }

    /**
     * share_type is a primitive int, so a value never set reads as 0 and cannot be told apart from
     * an explicit 0.
     */
    public class Conifg {
        private int share_type;

        public int getShare_type() {
            return share_type;
        }

        public void setShare_type(int share_type) {
            this.share_type = share_type;
        }

    }

    /**
     * One home list item. Unlike FindResult.Data, its money amounts are double and view_num,
     * share_num and renwu_num are int rather than long, so counts above 2147483647 cannot be held.
     * The max field is null unless set, so calls through getMax() need a null check.
     */
    public class HomeEntity {
        private String _id;
        private int cateid;
        private String headimg;
        private int is_share;
        /**
         * The nested Max carries its own timing, money and count values alongside this item's
         * start_time, end_time, share_money and view_num; this class does not keep the two sets in
         * step.
         */
        private Max max;
        private int view_num;
        private double read_money;
        private int share_num;
        private String share_link_android;
        private String view_link_android;
        private String title;
        private int is_sharenum;
        private long start_time;
        private long end_time;
        private int is_over;
        private double share_money;
        private int limited_num;
        private int renwu_num;

        /**
         * Being double, fractional amounts still carry binary rounding and should not be compared
         * with ==.
         */
        public double getRead_money() {
            return read_money;
        }

        public void setRead_money(double read_money) {
            this.read_money = read_money;
        }

        public int getShare_num() {
            return share_num;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public void setShare_num(int share_num) {
            this.share_num = share_num;
        }

        public double getShare_money() {
            return share_money;
        }

        public void setShare_money(double share_money) {
            this.share_money = share_money;
        }

        public int getLimited_num() {
            return limited_num;
        }

        public int getRenwu_num() {
            return renwu_num;
        }

        public void setRenwu_num(int renwu_num) {
            this.renwu_num = renwu_num;
        }

        public void setLimited_num(int limited_num) {
            this.limited_num = limited_num;
        }

        public int getView_num() {
            return view_num;
        }

        public void setView_num(int view_num) {
            this.view_num = view_num;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public int getIs_share() {
            return is_share;
        }

        public void setIs_share(int is_share) {
            this.is_share = is_share;
        }

        public Max getMax() {
            return max;
        }

        public void setMax(Max max) {
            this.max = max;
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

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public int getIs_over() {
            return is_over;
        }

        public void setIs_over(int is_over) {
            this.is_over = is_over;
        }

        public int getIs_sharenum() {
            return is_sharenum;
        }

        public void setIs_sharenum(int is_sharenum) {
            this.is_sharenum = is_sharenum;
        }

        /**
         * Inner class of HomeEntity, so creating one needs a HomeEntity instance. Every field is a
         * primitive that defaults to 0; countdown is stored next to gao_start_time and
         * gao_end_time but independently, so nothing here recomputes it when either time changes.
         */
        public class Max {
            private long gao_start_time;
            private double gao_share_money;
            private int gao_share_num;
            private long countdown;
            private long gao_end_time;
            private double gao_view_money;
            private int gao_view_num;
            /**
             * Plain int with no range check; whatever value is set comes back unchanged.
             */
            private int type;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public long getGao_start_time() {
                return gao_start_time;
            }

            public void setGao_start_time(long gao_start_time) {
                this.gao_start_time = gao_start_time;
            }

            public long getGao_end_time() {
                return gao_end_time;
            }

            public void setGao_end_time(long gao_end_time) {
                this.gao_end_time = gao_end_time;
            }

            public double getGao_share_money() {
                return gao_share_money;
            }

            public void setGao_share_money(double gao_share_money) {
                this.gao_share_money = gao_share_money;
            }

            public double getGao_view_money() {
                return gao_view_money;
            }

            public void setGao_view_money(double gao_view_money) {
                this.gao_view_money = gao_view_money;
            }

            public int getGao_view_num() {
                return gao_view_num;
            }

            public void setGao_view_num(int gao_view_num) {
                this.gao_view_num = gao_view_num;
            }

            public int getGao_share_num() {
                return gao_share_num;
            }

            public void setGao_share_num(int gao_share_num) {
                this.gao_share_num = gao_share_num;
            }

            public long getCountdown() {
                return countdown;
            }

            public void setCountdown(long countdown) {
                this.countdown = countdown;
            }
        }

    }

    /**
     * One advertising entry, unrelated by type to HomeEntity even though it shares field names
     * such as cateid, view_num and _id; img here is a single String rather than a list.
     */
    public class ADList {
        private String title;
        private String beizhu;
        private int cateid;
        private long start_time;
        private long end_time;
        private int view_num;
        private int share_num;
        private String url;
        private String img;
        private int status;
        private long create_time;
        private long update_time;
        private String _id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public int getView_num() {
            return view_num;
        }

        public void setView_num(int view_num) {
            this.view_num = view_num;
        }

        public int getShare_num() {
            return share_num;
        }

        public void setShare_num(int share_num) {
            this.share_num = share_num;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getBeizhu() {
            return beizhu;
        }

        public void setBeizhu(String beizhu) {
            this.beizhu = beizhu;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }

        public int getCateid() {
            return cateid;
        }

        public void setCateid(int cateid) {
            this.cateid = cateid;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }

}
