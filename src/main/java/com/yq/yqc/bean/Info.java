/*
 * Holds one page of shop comment data as plain beans: a PViewsShop with paging counts, and a list
 * of BShopCommentList records that are mostly String fields. Nothing here computes or checks a
 * value. Callers fill objects through the no-argument constructors and setters, or through the
 * all-argument constructors, and read them back through getters. The nested types are static, so
 * they can be created without an Info instance. Of the three classes, only BShopCommentList
 * implements Serializable; Info and PViewsShop do not.
 */
package com.yq.yqc.bean;

import java.io.Serializable;
import java.util.List;

public class Info   {
    /**
     * Package-private, like most fields in this file, so any class in com.yq.yqc.bean can read or
     * write it directly without the accessors.
     */
    PViewsShop pViewsShop;
    List<BShopCommentList> bShopCommentList;

    /**
     * The getter keeps the field's lowercase first letter, so the JavaBeans property name derived
     * from it is pViewsShop, the same as the field. Renaming it to getPViewsShop would change the
     * derived name to PViewsShop.
     */
    public PViewsShop getpViewsShop() {
        return pViewsShop;
    }

    public void setpViewsShop(PViewsShop pViewsShop) {
        this.pViewsShop = pViewsShop;
    }

    /**
     * Returns the stored list object itself, so changes made through the returned list are seen by
     * every holder of this Info.
     */
    public List<BShopCommentList> getbShopCommentList() {
        return bShopCommentList;
    }

    public void setbShopCommentList(List<BShopCommentList> bShopCommentList) {
        this.bShopCommentList = bShopCommentList;
    }

    @Override
    public String toString() {
        // PViewsShop does not override toString, so its part prints in the default
        // class-name-and-hash form rather than its counts. A null field prints as null; for
        // example, new Info(null, null) gives Info [pViewsShop=null, bShopCommentList=null].
        return "Info [pViewsShop=" + pViewsShop + ", bShopCommentList="
                + bShopCommentList + "]";
    }

    /**
     * Stores both references as given, with no copy and no null check, so later changes to the
     * caller's list show through this Info.
     */
    public Info(PViewsShop pViewsShop, List<BShopCommentList> bShopCommentList) {
        super();
        this.pViewsShop = pViewsShop;
        this.bShopCommentList = bShopCommentList;
    }

    /**
     * Leaves both fields null until the setters run, so getbShopCommentList() can return null.
     */
    public Info() {
        super();
    }

  /**
   * Paging counters for the comment list. Every field is an int that defaults to 0 and is set on
   * its own, so totalRow, pageNum and totalPage are never checked against each other.
   */
  public static class  PViewsShop {
      /**
       * Stored as an int here, while Information keeps its commnum as a String.
       */
      int commnum;

      public int getTotalRow() {
          return totalRow;
      }

      public void setTotalRow(int totalRow) {
          this.totalRow = totalRow;
      }

      int totalRow;   // 反馈总数
      public int getCommnum() {
          return commnum;
      }

      public void setCommnum(int commnum) {
          this.commnum = commnum;
      }

      public int getPageNum() {
          return pageNum;
      }

      public void setPageNum(int pageNum) {
          this.pageNum = pageNum;
      }

      int pageNum;
      int totalEvaluation;

      public int getTotalPage() {
          return totalPage;
      }

      public void setTotalPage(int totalPage) {
          this.totalPage = totalPage;
      }

      int totalPage;    // 总页数

      public int getTotalEvaluation() {
          return totalEvaluation;
      }

      public void setTotalEvaluation(int totalEvaluation) {
          this.totalEvaluation = totalEvaluation;
      }
  }
    /**
     * One comment record: twenty-one String fields plus the int isoff. It has no declared
     * serialVersionUID, so the runtime derives one from the class structure. Adding, removing or
     * retyping a field changes that value, and earlier serialized records then fail to read back.
     */
    public static class  BShopCommentList implements Serializable{
       @Override
        public String toString() {
            // Prints the twenty constructor fields in constructor order. It leaves out isoff and
            // selectBitmap, so two records that differ only in those print alike.
            return "BShopCommentList [peopleSpend=" + peopleSpend
                    + ", beNoticedId=" + beNoticedId + ", createtime="
                    + createtime + ", commStatus=" + commStatus
                    + ", shopStatus=" + shopStatus + ", userNick=" + userNick
                    + ", id=" + id + ", commentPic=" + commentPic
                    + ", evaluate=" + evaluate + ", userId=" + userId
                    + ", headPic=" + headPic + ", comment=" + comment
                    + ", shopName=" + shopName + ", bId=" + bId
                    + ", serviceTypeIds=" + serviceTypeIds
                    + ", serviceTypeNames=" + serviceTypeNames + ", areaName="
                    + areaName + ", shopPic=" + shopPic + ", scenicId="
                    + scenicId + ", type=" + type + "]";
        }

        String peopleSpend;
        String beNoticedId;
        String createtime;
        String commStatus;
        String shopStatus;
        /**
         * The only private field of the record. Being an int, it reads 0 until setIsoff is called,
         * and no constructor sets it.
         */
        private int isoff;

        public String getSelectBitmap() {
            return selectBitmap;
        }

        public void setSelectBitmap(String selectBitmap) {
            this.selectBitmap = selectBitmap;
        }

        /**
         * No constructor sets this field, so it stays null until setSelectBitmap runs.
         */
        String selectBitmap;

        public int getIsoff() {
            return isoff;
        }


        public void setIsoff(int isoff) {
            this.isoff = isoff;
        }

        public String getShopStatus() {
            return shopStatus;
        }

        public void setShopStatus(String shopStatus) {
            this.shopStatus = shopStatus;
        }

        String userNick;
        String id;
        String commentPic;
        String evaluate;
        String userId;
        String headPic;
        String comment;
        String shopName;

        public String getScenicId() {
            return scenicId;
        }

        public void setScenicId(String scenicId) {
            this.scenicId = scenicId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        String scenicId;
        String type;
        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getShopPic() {
            return shopPic;
        }

        public void setShopPic(String shopPic) {
            this.shopPic = shopPic;
        }

        String areaName;

        String shopPic;

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        /**
         * The getter keeps the lowercase b, so the derived bean property is bId, the same as the
         * field.
         */
        public String getbId() {
            return bId;
        }

        public void setbId(String bId) {
            this.bId = bId;
        }

        public String getServiceTypeIds() {
            return serviceTypeIds;
        }

        public void setServiceTypeIds(String serviceTypeIds) {
            this.serviceTypeIds = serviceTypeIds;
        }

        public String getServiceTypeNames() {
            return serviceTypeNames;
        }

        public void setServiceTypeNames(String serviceTypeNames) {
            this.serviceTypeNames = serviceTypeNames;
        }

        String bId;
        String serviceTypeIds;

     String serviceTypeNames;

        public String getPeopleSpend() {
            return peopleSpend;
        }

        public void setPeopleSpend(String peopleSpend) {
            this.peopleSpend = peopleSpend;
        }

        public String getBeNoticedId() {
            return beNoticedId;
        }

        public void setBeNoticedId(String beNoticedId) {
            this.beNoticedId = beNoticedId;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getCommStatus() {
            return commStatus;
        }

        public void setCommStatus(String commStatus) {
            this.commStatus = commStatus;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCommentPic() {
            return commentPic;
        }

        public void setCommentPic(String commentPic) {
            this.commentPic = commentPic;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        /**
         * Takes twenty Strings by position, starting with peopleSpend and ending with type.
         * Because every parameter is a String, swapping two arguments still compiles and silently
         * stores values in the wrong fields. The constructor leaves isoff at 0 and selectBitmap at
         * null.
         */
        public BShopCommentList(String peopleSpend, String beNoticedId,
                                String createtime, String commStatus, String shopStatus, String userNick,
                                String id, String commentPic, String evaluate, String userId,
                                String headPic, String comment, String shopName, String bId,
                                String serviceTypeIds, String serviceTypeNames, String areaName,
                                String shopPic, String scenicId, String type) {
            super();
            this.peopleSpend = peopleSpend;
            this.beNoticedId = beNoticedId;
            this.createtime = createtime;
            this.commStatus = commStatus;
            this.shopStatus = shopStatus;
            this.userNick = userNick;
            this.id = id;
            this.commentPic = commentPic;
            this.evaluate = evaluate;
            this.userId = userId;
            this.headPic = headPic;
            this.comment = comment;
            this.shopName = shopName;
            this.bId = bId;
            this.serviceTypeIds = serviceTypeIds;
            this.serviceTypeNames = serviceTypeNames;
            this.areaName = areaName;
            this.shopPic = shopPic;
            this.scenicId = scenicId;
            this.type = type;
        }

        /**
         * Leaves every String field null and isoff at 0, for records whose fields are filled
         * afterwards through the setters.
         */
        public BShopCommentList() {
            super();
        }

    }

}
