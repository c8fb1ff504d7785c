/*
 * Builds a list of contact entries from the SIM card and then the phone book. It keeps only
 * numbers that, after cleanup, are 11-digit mobile numbers matching phoneRegular and differ from
 * the number saved under userPhone in the user preferences. Each kept number is stored as the
 * output of MD5Util.encrypt, with the contact id, name and a source tag of 1 for phone or 2 for
 * SIM. Reading starts in the constructor, and reReadContactsList clears and refills the same list.
 */
package com.yq.yqc.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.yq.chat.ChatApplication;
import com.yq.common.util.cipher.MD5Util;
import com.yq.yqc.bean.ContactsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机联系人获取
 */
@SuppressLint("UseSparseArrays")
public class ContactsHelp {
    //手机号正则
    private static String phoneRegular = "^((13[0-9])|(17[0,3,6,7,8])|(15[^4,\\D])|(18[0,1,5-9]))\\d{8}$";
    //联系人的Uri
    private static final Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

    //SIM卡联系人的Uri
    private static final Uri CONTENT_URI_SIM = Uri.parse("content://icc/adn");
    //联系人的ID索引值
    private static final int PHONES_CONTACT_ID_INDEX = 3;
    // 电话的索引值
    private static final int PHONES_NUMBER_INDEX = 1;
    //联系人来源：手机 / SIM卡
    private static final int PHONES_CONTACT_SEAT = 1;
    /**
     * Source tag stored on SIM entries; phone-book entries get PHONES_CONTACT_SEAT.
     */
    private static final int PHONES_CONTACT_SEAT_SIM = 2;
    // 联系人姓名的索引值
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    //头像ID的索引值
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    //查询字段
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };


    Context mContext = null;

    //当前手机号
    private String currentPhoneNumber = "";
    //联系人集合
    private Map<String, ContactsInfo> mContacts = new TreeMap<String, ContactsInfo>();
    //联系人集合
    private List<ContactsInfo> mContactsList = new ArrayList<ContactsInfo>();
    //默认头像
    Bitmap contactPhotoDefault = null;

    /**
     * Takes an Activity to reach its ContentResolver; both sources are read on the calling thread
     * before the constructor returns. The user's number is read once here, so later rereads still
     * filter by this value.
     */
    public ContactsHelp(Activity mContext) {
        this.mContext = mContext;
        //获取当前用户手机号
        currentPhoneNumber = ChatApplication.getUserBInfoShared().getString("userPhone", "");
        getSIMContacts(); //读取联系人
    }

    //返回联系人集合
    public Map<String, ContactsInfo> getContacts() {
        return mContacts;
    }

    //重读联系人方法
    public void reReadContactsList() {
        //重读联系人方法
        mContactsList.clear();
        // getSIMContacts also reads the phone book, so one call refills both sources in the same
        // order as the constructor.
        getSIMContacts();
    }

    /**
     * Filled with SIM entries first, then phone-book entries. Numbers found in both sources appear
     * twice. Each reReadContactsList call clears this same list and fills it again.
     */
    public List<ContactsInfo> getmContactsList() {
        return mContactsList;
    }

    /**
     * 得到手机通讯录联系人信息
     */
    private void getPhoneContacts() {
        ContentResolver resolver = mContext.getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            Log.d("TAG", "phoneCursor==" + phoneCursor.getCount());
        }
        if (phoneCursor != null) {
            ContactsInfo s = null;
            // Columns are read by position (0 name, 1 number, 3 contact id) in PHONES_PROJECTION's
            // order, so reordering the projection means changing the index constants too.
            while (phoneCursor.moveToNext()) {
                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                phoneNumber = formatMobile(phoneNumber);
                // The cleaned number must match phoneRegular and must not equal the user's own
                // number; an empty result from formatMobile never matches.
                if (isFormatMobile(phoneNumber) && !TextUtils.equals(currentPhoneNumber, phoneNumber)) {
                    Log.d("TAG", "得到手机号码" + phoneNumber);
                    //得到联系人ID
                    Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                    Log.d("TAG", "得到联系人ID==" + contactid);
                    //得到联系人名称
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    try {
                        s = new ContactsInfo(contactid, contactName, MD5Util.encrypt(phoneNumber), PHONES_CONTACT_SEAT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mContactsList.add(s);
                }
            }
            phoneCursor.close();
        }
        Log.d("TAG", "mContactsList==Phone==" + mContactsList.toString());
    }

    /**
     * 得到手机SIM卡联系人人信息
     */
    private void getSIMContacts() {
        ContentResolver resolver = mContext.getContentResolver();
        // 获取Sims卡联系人
        Cursor phoneCursor = resolver.query(CONTENT_URI_SIM, null, null, null, null);
        if (phoneCursor != null) {
            Log.d("TAG", "phoneCursor==SIM==" + phoneCursor.getCount());
        }
        if (phoneCursor != null) {
            ContactsInfo s = null;
            while (phoneCursor.moveToNext()) {
                //得到手机号码
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex("number"));
                phoneNumber = formatMobile(phoneNumber);
                if (isFormatMobile(phoneNumber) && !TextUtils.equals(currentPhoneNumber, phoneNumber)) {
                    Log.d("TAG", "得到手机号码" + phoneNumber);
                    //得到联系人ID
                    Long contactid = phoneCursor.getLong(phoneCursor.getColumnIndex("_id"));
                    Log.d("TAG", "得到联系人ID==SIM==" + contactid);
                    //得到联系人名称
                    String contactName = phoneCursor.getString(phoneCursor.getColumnIndex("name"));
                    try {
                        s = new ContactsInfo(contactid, contactName, MD5Util.encrypt(phoneNumber), PHONES_CONTACT_SEAT_SIM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mContactsList.add(s);
                }
            }
            phoneCursor.close();
        }
        Log.d("TAG", "mContactsList==SIM==" + mContactsList.toString());

        // Called last, so SIM entries always come before phone-book ones in the list.
        getPhoneContacts();

    }

    //判断是否为正则的手机号码
    private boolean isFormatMobile(String mobile) {
        Pattern pattern = Pattern.compile(phoneRegular);
        Matcher matcher = pattern.matcher(mobile);
        // matches() needs the whole string to fit, so a number with a leading country code passes
        // only after formatMobile trims it to 11 digits.
        return matcher.matches();
    }

    private String formatMobile(String oldMobile) {
        String newMobile = "";
        // Null, empty and the literal text "null" all give an empty string.
        if (!TextUtils.isEmpty(oldMobile) && !TextUtils.equals("null", oldMobile)) {
            newMobile = oldMobile.replaceAll("-", "")
                    .replaceAll(" ", "").trim();
            // Keeps the last 11 characters: e.g. "+86 138-0013-8000" loses its dashes and spaces
            // to become "+8613800138000" (14 characters), then "13800138000".
            if (newMobile.length() > 11) {
                newMobile = newMobile.substring(newMobile.length() - 11, newMobile.length());
            }
        }
        return newMobile;
    }
}
