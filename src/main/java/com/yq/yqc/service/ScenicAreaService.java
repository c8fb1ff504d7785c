/*
 * Turns JSON text for scenic-area home pages into beans, creating a new Gson for each call.
 */
package com.yq.yqc.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yq.yqc.bean.ScenicAreaBean;
import com.yq.yqc.bean.ScenicHomeBean;
import com.yq.yqc.bean.ScenicHomeRemShopBean;

import java.util.List;

public class ScenicAreaService {
    
    public List<ScenicAreaBean> getScenicArea(String json){
        return null;
    }

    /**
     * 解析 景区/景点 首页
     * @param json
     * @return
     */
    public ScenicHomeBean getMainScenicArea(String json){
        Gson gson = new Gson();
        // Gson returns null for null or empty input and throws JsonSyntaxException for malformed
        // JSON.
        ScenicHomeBean scenicHomeBean = gson.fromJson(json,
                ScenicHomeBean.class);
        return scenicHomeBean;
    }

    /**
     * 解析 景区/景点 首页 - 商品列表
     * @param json
     * @return
     */
    public List<ScenicHomeRemShopBean> getMainRemShop(String json){
        Gson gson = new Gson();
        // The TypeToken keeps the element type that erasure would drop, so the list holds
        // ScenicHomeRemShopBean objects rather than maps.
        List<ScenicHomeRemShopBean> remShopBeans = gson.fromJson(json,
                new TypeToken<List<ScenicHomeRemShopBean>>() {}.getType());
        return remShopBeans;
    }

}
