/*
 * Holds a login response of the Result kind whose single Data object describes the account:
 * identity, contact, invite, payment and balance details. Nearly every value, including each money
 * amount and create_time, is kept as a String, while id, pid and sex are numeric. Nothing is
 * parsed or validated here, so callers needing arithmetic on a balance must convert the text
 * themselves and handle null or malformed values.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

public class LoginResult extends Result {

    /**
     * Null until setData runs; there is no isEmpty helper here, so callers check getData() for
     * null before reading any field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner (non-static) class, so creating one directly needs a LoginResult instance, as in
     * result.new Data(). Fields are declared in two groups around the accessors; the order has no
     * effect.
     */
    public class Data {
        private String avatar;
        private String mobile;
        private String username;
        private String ban_info;
        private String create_time;
        private String invite;
        private String invite_link_android;
        private String invite_content;
        private String invite_title;
        /**
         * Money values such as job_money, sum_money, money, redbags_money and freeze_money are
         * strings, so a value like "12.50" stays text in whatever format it was stored.
         */
        private String job_money;
        private String logo_url;
        private String sum_money;
        private String money;
        private String nickname;
        private String pay_account;
        private String pay_type;

        public String getRedbags_money() {
            return redbags_money;
        }

        public void setRedbags_money(String redbags_money) {
            this.redbags_money = redbags_money;
        }

        private String redbags_money;

        public String getSum_money() {
            return sum_money;
        }

        public void setSum_money(String sum_money) {
            this.sum_money = sum_money;
        }

        public String getFreeze_money() {
            return freeze_money;
        }

        public void setFreeze_money(String freeze_money) {
            this.freeze_money = freeze_money;
        }

        public String getPay_name() {
            return pay_name;
        }

        public void setPay_name(String pay_name) {
            this.pay_name = pay_name;
        }

        /**
         * id is an int while pid is a long, so they do not share a range; an id above 2147483647
         * would not fit.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getPid() {
            return pid;
        }

        public void setPid(long pid) {
            this.pid = pid;
        }

        /**
         * A primitive int that reads 0 when never set, so 0 cannot be told apart from a missing
         * value.
         */
        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        private String freeze_money;
        private String pay_name;
        private int id;
        private long pid;
        private int sex;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getBan_info() {
            return ban_info;
        }

        public void setBan_info(String ban_info) {
            this.ban_info = ban_info;
        }

        /**
         * create_time is text here, unlike the long timestamps in the other result classes, so it
         * cannot be compared with them directly.
         */
        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getInvite() {
            return invite;
        }

        public void setInvite(String invite) {
            this.invite = invite;
        }

        public String getInvite_content() {
            return invite_content;
        }

        public void setInvite_content(String invite_content) {
            this.invite_content = invite_content;
        }

        public String getInvite_link_android() {
            return invite_link_android;
        }

        public void setInvite_link_android(String invite_link_android) {
            this.invite_link_android = invite_link_android;
        }

        public String getInvite_title() {
            return invite_title;
        }

        public void setInvite_title(String invite_title) {
            this.invite_title = invite_title;
        }

        public String getJob_money() {
            return job_money;
        }

        public void setJob_money(String job_money) {
            this.job_money = job_money;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPay_account() {
            return pay_account;
        }

        public void setPay_account(String pay_account) {
            this.pay_account = pay_account;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

    }
}
