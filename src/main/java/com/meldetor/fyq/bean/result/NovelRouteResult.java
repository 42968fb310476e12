/*
 * Holds a result that carries a list of route entries, each a plain record of prices, images,
 * texts, links, counters and times reached only through getters and setters. NovelRouteResult
 * extends Result and adds the list plus an isEmpty check that treats a missing list and an empty
 * one alike. Data is a non-static inner class, so each entry is tied to an enclosing
 * NovelRouteResult instance. No method copies or checks its input: setters store what they are
 * given and getters return those same references.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

import java.util.ArrayList;

public class NovelRouteResult extends Result {
	/**
	 * Null until setData is called; isEmpty covers both that case and an empty list.
	 */
	private ArrayList<Data> data;

	public ArrayList<Data> getData() {
		// Returns the stored reference, which may be null, so callers should go through isEmpty
		// before indexing.
		return data;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later adds or removals by the caller change
	 * what getData and isEmpty see.
	 */
	public void setData(ArrayList<Data> data) {
		this.data = data;
	}
	
	/**
	 * Returns true for a null list or a list of size zero; the null test comes first and the ||
	 * short-circuit keeps size() from running on null. Example: after setData(new ArrayList<>())
	 * it returns true, and after one Data is added to that list it returns false.
	 */
	public boolean isEmpty(){
		return getData() == null || getData().size() == 0;
	}
	
	/**
	 * Being an inner class rather than a static nested one, a Data can only be made with an
	 * enclosing NovelRouteResult, as in result.new Data(), so code that builds entries needs such
	 * an instance first.
	 */
	public class Data {
		
		
		/**
		 * Declared apart from the other fields but handled the same way: a plain String, null
		 * until set.
		 */
		private String _id;

		public String get_id() {
			return _id;
		}

		public void set_id(String _id) {
			this._id = _id;
		}

		/**
		 * Numeric fields that are never set keep Java's default of 0 or 0.0, so a zero price or
		 * count reads the same as one that was never filled.
		 */
		private double adult_price;
		/**
		 * The image lists stay null until set, so callers must check for null before iterating, as
		 * isEmpty does for the outer list.
		 */
		private ArrayList<String> big_img;
		private String booking_notice;
		private int check_share_num;
		private double child_price;
		private String contacts_man;
		private String contacts_mobile;
		private String cost_description;
		/**
		 * The create, update and start times are held as long, while the time field further down
		 * is a String kept separately from these numeric values.
		 */
		private long create_time;
		private int distance;
		private String endsite;
		private int group_purchase;
		private String group_way;
		private String headimg;
		private ArrayList<String> img;
		private int is_share;
		private int is_show;
		private String line;
		private int look;
		private int need_share_num;
		private double price;
		private String product_name;
		private String product_number;
		private double read_money;
		private String scenic;
		private String share_link_android;
		private String share_link_ios;
		private double share_money;
		/**
		 * Held as a double, unlike the int counters check_share_num and need_share_num; comparing
		 * it with either widens the int to double.
		 */
		private double share_num;
		private String summary;
		private String supplier;
		private String time;
		private String title;
		private String traffic;
		private String trip_info;
		private int type;
		private long update_time;
		/**
		 * A percentage kept as a String rather than a number, so any arithmetic on it needs
		 * parsing first.
		 */
		private String view_count_percent;
		private int view_ip_count;
		private String view_link_android;
		private String view_link_ios;
		private int view_num;
		private int view_num_max;
		private int view_num_single;
		private int view_realcount;
		
		/**
		 * The accessors for these four fields sit at the end of the class, after those for
		 * check_share_num, look and need_share_num, rather than in declaration order.
		 */
		private double share_timeout;
		private ArrayList<String> long_img;
		private String startsite;
		private long start_time;
		public double getAdult_price() {
			return adult_price;
		}
		public void setAdult_price(double adult_price) {
			this.adult_price = adult_price;
		}
		/**
		 * Returns the stored list itself, so changes made through it are seen by every other
		 * holder of this entry.
		 */
		public ArrayList<String> getBig_img() {
			return big_img;
		}
		public void setBig_img(ArrayList<String> big_img) {
			this.big_img = big_img;
		}
		public String getBooking_notice() {
			return booking_notice;
		}
		public void setBooking_notice(String booking_notice) {
			this.booking_notice = booking_notice;
		}
		public double getChild_price() {
			return child_price;
		}
		public void setChild_price(double child_price) {
			this.child_price = child_price;
		}
		public String getContacts_man() {
			return contacts_man;
		}
		public void setContacts_man(String contacts_man) {
			this.contacts_man = contacts_man;
		}
		public String getContacts_mobile() {
			return contacts_mobile;
		}
		public void setContacts_mobile(String contacts_mobile) {
			this.contacts_mobile = contacts_mobile;
		}
		public String getCost_description() {
			return cost_description;
		}
		public void setCost_description(String cost_description) {
			this.cost_description = cost_description;
		}
		public long getCreate_time() {
			return create_time;
		}
		public void setCreate_time(long create_time) {
			this.create_time = create_time;
		}
		public int getDistance() {
			return distance;
		}
		public void setDistance(int distance) {
			this.distance = distance;
		}
		public String getEndsite() {
			return endsite;
		}
		public void setEndsite(String endsite) {
			this.endsite = endsite;
		}
		public int getGroup_purchase() {
			return group_purchase;
		}
		public void setGroup_purchase(int group_purchase) {
			this.group_purchase = group_purchase;
		}
		public String getGroup_way() {
			return group_way;
		}
		public void setGroup_way(String group_way) {
			this.group_way = group_way;
		}
		public String getHeadimg() {
			return headimg;
		}
		public void setHeadimg(String headimg) {
			this.headimg = headimg;
		}
		public ArrayList<String> getImg() {
			return img;
		}
		public void setImg(ArrayList<String> img) {
			this.img = img;
		}
		public int getIs_share() {
			return is_share;
		}
		public void setIs_share(int is_share) {
			this.is_share = is_share;
		}
		public int getIs_show() {
			return is_show;
		}
		public void setIs_show(int is_show) {
			this.is_show = is_show;
		}
		public String getLine() {
			return line;
		}
		public void setLine(String line) {
			this.line = line;
		}
		/**
		 * Nothing here ties price to adult_price or child_price; each is set and read on its own.
		 */
		public double getPrice() {
			return price;
		}
		public void setPrice(double price) {
			this.price = price;
		}
		public String getProduct_name() {
			return product_name;
		}
		public void setProduct_name(String product_name) {
			this.product_name = product_name;
		}
		public String getProduct_number() {
			return product_number;
		}
		public void setProduct_number(String product_number) {
			this.product_number = product_number;
		}
		public double getRead_money() {
			return read_money;
		}
		public void setRead_money(double read_money) {
			this.read_money = read_money;
		}
		public String getScenic() {
			return scenic;
		}
		public void setScenic(String scenic) {
			this.scenic = scenic;
		}
		public String getShare_link_android() {
			return share_link_android;
		}
		public void setShare_link_android(String share_link_android) {
			this.share_link_android = share_link_android;
		}
		public String getShare_link_ios() {
			return share_link_ios;
		}
		public void setShare_link_ios(String share_link_ios) {
			this.share_link_ios = share_link_ios;
		}
		public double getShare_money() {
			return share_money;
		}
		public void setShare_money(double share_money) {
			this.share_money = share_money;
		}
		public double getShare_num() {
			return share_num;
		}
		public void setShare_num(double share_num) {
			this.share_num = share_num;
		}
		public String getSummary() {
			return summary;
		}
		public void setSummary(String summary) {
			this.summary = summary;
		}
		public String getSupplier() {
			return supplier;
		}
		public void setSupplier(String supplier) {
			this.supplier = supplier;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getTraffic() {
			return traffic;
		}
		public void setTraffic(String traffic) {
			this.traffic = traffic;
		}
		public String getTrip_info() {
			return trip_info;
		}
		public void setTrip_info(String trip_info) {
			this.trip_info = trip_info;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public long getUpdate_time() {
			return update_time;
		}
		public void setUpdate_time(long update_time) {
			this.update_time = update_time;
		}
		public String getView_count_percent() {
			return view_count_percent;
		}
		public void setView_count_percent(String view_count_percent) {
			this.view_count_percent = view_count_percent;
		}
		public int getView_ip_count() {
			return view_ip_count;
		}
		public void setView_ip_count(int view_ip_count) {
			this.view_ip_count = view_ip_count;
		}
		public String getView_link_android() {
			return view_link_android;
		}
		public void setView_link_android(String view_link_android) {
			this.view_link_android = view_link_android;
		}
		public String getView_link_ios() {
			return view_link_ios;
		}
		public void setView_link_ios(String view_link_ios) {
			this.view_link_ios = view_link_ios;
		}
		public int getView_num() {
			return view_num;
		}
		public void setView_num(int view_num) {
			this.view_num = view_num;
		}
		public int getView_num_max() {
			return view_num_max;
		}
		public void setView_num_max(int view_num_max) {
			this.view_num_max = view_num_max;
		}
		public int getView_num_single() {
			return view_num_single;
		}
		public void setView_num_single(int view_num_single) {
			this.view_num_single = view_num_single;
		}
		public int getView_realcount() {
			return view_realcount;
		}
		public void setView_realcount(int view_realcount) {
			this.view_realcount = view_realcount;
		}
		public int getCheck_share_num() {
			return check_share_num;
		}
		public void setCheck_share_num(int check_share_num) {
			this.check_share_num = check_share_num;
		}
		public int getLook() {
			return look;
		}
		public void setLook(int look) {
			this.look = look;
		}
		public int getNeed_share_num() {
			return need_share_num;
		}
		public void setNeed_share_num(int need_share_num) {
			this.need_share_num = need_share_num;
		}
		public double getShare_timeout() {
			return share_timeout;
		}
		public void setShare_timeout(double share_timeout) {
			this.share_timeout = share_timeout;
		}
		public ArrayList<String> getLong_img() {
			return long_img;
		}
		public void setLong_img(ArrayList<String> long_img) {
			this.long_img = long_img;
		}
		public String getStartsite() {
			return startsite;
		}
		public void setStartsite(String startsite) {
			this.startsite = startsite;
		}
		public long getStart_time() {
			return start_time;
		}
		public void setStart_time(long start_time) {
			this.start_time = start_time;
		}

	}
}
