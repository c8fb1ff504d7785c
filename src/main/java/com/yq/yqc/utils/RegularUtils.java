package com.yq.yqc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.yq.yqc.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  正则表达式工具类
 */
public class RegularUtils {
    
    /**
     * 11 digits: a prefix of 13x, 15x except 154, 180, 181, 185–189 or the listed 17x, followed by
     * eight digits.
     */
    private static String phoneRegular="^((13[0-9])|(17[0,3,6,7,8])|(15[^4,\\D])|(18[0,1,5-9]))\\d{8}$";
    /**
     * matches() needs the whole input to match, so this accepts exactly 16 digits, or 17 digits
     * followed by a digit or an X/x check character.
     */
    private static String cardRegular="^(\\d{16}|\\d{17}[\\dXx])$";
    /**
     * The lookaheads need at least one ASCII letter and one digit, e.g. "abc123" passes and
     * "abcdef" fails.
     */
    private static String passwordRegular="^(?=.*?[a-zA-Z])(?=.*?[0-9])[a-zA-Z0-9]{6,16}$";//严格6-16位字母数字组合
    
    /**
     * 判断身份证格式
     * @param card
     * @return
     */
    public static boolean isCard(String card) {
        Pattern p = Pattern.compile(cardRegular);
        Matcher m = p.matcher(card);
        return m.matches();
    }
    /**
     * 判断号码是否为空
     * @param context
     * @param mobile
     * @return
     */
    public static boolean isEmptyPhoneNum(Context context,String mobile) {
        // Returns false and shows a toast when mobile is null or empty, and true otherwise.
        boolean flag = true;
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(context, context.getResources()
                    .getString(R.string.regular_phone_with_lenth));
            flag = false;
        }
        return flag;
    }
    
    /**
     * 判断号码格式
     * @param mobile
     * @return
     */
    public static boolean isFormatMobile(String mobile) {
        Pattern p = Pattern.compile(phoneRegular);
        Matcher m = p.matcher(mobile);
        return m.matches();
    }
    
    /**
     *       判断号码是否正确
     *  @param mobile   手机号
     *  @param context  上下文
     *  @return
     *
     */
    public static boolean isPhoneNum(Context context,String mobile) {
        boolean flag = false;
        // Emptiness is checked first, so at most one toast is shown and the format check never
        // gets null.
        if (isEmptyPhoneNum(context,mobile)) {
            if (!isFormatMobile(mobile)) {
                ToastUtils.showToast(context, context.getResources()
                        .getString(R.string.regular_phone_check));
            }else{
                flag=true;
            }
        }
        return flag;
    }
    
    /**
     * 密码6-16位，必须由字母和数字组成
     * @param password
     * @return
     */
    public static boolean isPassword(String password){
        Pattern p = Pattern.compile(passwordRegular);
        Matcher m = p.matcher(password);
        return m.matches();
    }
}
