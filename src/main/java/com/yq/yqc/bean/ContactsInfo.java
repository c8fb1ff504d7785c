/*
 * Holds one contact merged from two sets of fields: contact data (id, name, one or many numbers,
 * photo bitmap, position) and relationship data (table ids, nickname, avatar, city and county
 * codes and names, flags, user code). It is not Serializable and carries a Bitmap, so passing it
 * between components needs separate handling. The four-argument constructor fills only contact
 * fields; the rest come through setters.
 */
package com.yq.yqc.bean;

import android.graphics.Bitmap;

import java.util.List;

public class ContactsInfo {
	private long contactId;// 标识
	private String contactName;// 姓名
	/**
	 * phoneNumbers and phoneNumber are independent; setting one leaves the other alone, and the
	 * constructor sets only phoneNumber.
	 */
	private List<String> phoneNumbers;// 电话
	private String phoneNumber; // 电话 2
	/**
	 * A decoded Bitmap held in memory, unlike headPic and yqHead, which are Strings.
	 */
	private Bitmap contactPhoto;// 头像
	private int contactSeat;// 位置
	private String beNoticedId; // 已关注表id
	private String noticedId; // 关注表id
	private String createtime;
	private String userNick; // 昵称
	private String headPic; // 头像
	private String city; // 城市codeid
	private String county; // 县份codeid
	private String cityName;// 城市名
	private String countyName; // 县名
	/**
	 * This flag and isNoticedF are Strings, so callers compare text rather than booleans.
	 */
	private String isNoticed; // 是否互相关注
	private String usercode; // ucid
	private String yqHead;   //各自个人信息头像
	private String isNoticedF;//是否关注
	private String yqName;
	
	public void setIsNoticedF(String isNoticedF) {
		this.isNoticedF = isNoticedF;
	}
	
	public String getIsNoticedF() {
		return isNoticedF;
	}
	
	public String getYqName() {
		return yqName;
	}
	
	public void setYqName(String yqName) {
		this.yqName = yqName;
	}
	
	public String getYqHead() {
		return yqHead;
	}
	public void setYqHead(String yqHead) {
		this.yqHead = yqHead;
	}
	/**
	 * Leaves every field at its default: null references, 0 for contactId and contactSeat.
	 */
	public ContactsInfo() {
		super();
	}

	/**
	 * Leaves phoneNumbers, contactPhoto and all relationship fields null.
	 */
	public ContactsInfo(long contactId, String contactName, String phoneNumber, int contactSeat) {
		super();
		this.contactId = contactId;
		this.contactName = contactName;
		this.phoneNumber = phoneNumber;
		this.contactSeat = contactSeat;
	}

	@Override
	public String toString() {
		// Reports only contactId, contactName, phoneNumber and contactSeat; other fields are left
		// out.
		return "ContactsInfo{" + "contactId=" + contactId + ", contactName='" + contactName + '\'' + ", phoneNumber='" + phoneNumber + '\'' + ", contactSeat=" + contactSeat + '}';
	}

	/**
	 * Named getcontactId and setcontactId with a lowercase c; callers must use that spelling.
	 */
	public long getcontactId() {
		return contactId;
	}

	public void setcontactId(long id) {
		this.contactId = id;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public List<String> getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(List<String> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Bitmap getContactPhoto() {
		return contactPhoto;
	}

	public void setContactPhoto(Bitmap contactPhoto) {
		this.contactPhoto = contactPhoto;
	}

	public int getcontactSeat() {
		return contactSeat;
	}

	public void setcontactSeat(int contactSeat) {
		this.contactSeat = contactSeat;
	}

	public String getBeNoticedId() {
		return beNoticedId;
	}

	public String getNoticedId() {
		return noticedId;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getUserNick() {
		return userNick;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getCity() {
		return city;
	}

	public String getCounty() {
		return county;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCountyName() {
		return countyName;
	}

	public String getIsNoticed() {
		return isNoticed;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setBeNoticedId(String beNoticedId) {
		this.beNoticedId = beNoticedId;
	}

	public void setNoticedId(String noticedId) {
		this.noticedId = noticedId;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public void setIsNoticed(String isNoticed) {
		this.isNoticed = isNoticed;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

}
