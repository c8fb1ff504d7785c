/*
 * Holds one page of order results as plain data in three levels: an OrderDatas carries paging
 * values and a list of OrderList, and each OrderList carries its own list of OrderItem. Every
 * scalar is a String, so paging numbers, prices and counts stay as text, and any arithmetic or
 * comparison needs parsing by the caller. No method validates or derives anything. Objects are
 * filled either through the all-argument constructors or through the no-argument constructors plus
 * setters. Each toString prints its list, which in turn prints each element, so one call on the
 * outer object walks the whole tree.
 */
package com.yq.yqc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Paging envelope. The six paging values are independent Strings and nothing keeps them
 * consistent; for example, totalPage is not recomputed from totalRow and pageSize, so totalRow
 * "45" with pageSize "10" still returns whatever totalPage was set.
 */
public class OrderDatas{
	private String totalRow; 
	private String pageNumber; 
	private String firstPage; 
	private String lastPage; 
	private String totalPage; 
	private String pageSize; 
	/**
	 * Stores the reference it is given, not a copy, so later changes the caller makes to that list
	 * show up here. It stays null when the object is built empty and setList is never called.
	 */
	private List<OrderList>  list; 
	

	public String getTotalRow() {
		return totalRow;
	}

	public void setTotalRow(String totalRow) {
		this.totalRow = totalRow;
	}

	public String getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getFirstPage() {
		return firstPage;
	}

	public void setFirstPage(String firstPage) {
		this.firstPage = firstPage;
	}

	public String getLastPage() {
		return lastPage;
	}

	public void setLastPage(String lastPage) {
		this.lastPage = lastPage;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Returns the live list, so adding or removing through it changes this object's contents.
	 */
	public List<OrderList> getList() {
		return list;
	}

	public void setList(List<OrderList> list) {
		this.list = list;
	}
	/**
	 * Concatenates every field, so unset ones appear as the text null. The list is printed through
	 * the List's own toString, which calls OrderList.toString on each element and, through that,
	 * OrderItem.toString on each item.
	 */
	@Override
	public String toString() {
		return "OrderDatas [totalRow=" + totalRow + ", pageNumber="
				+ pageNumber + ", firstPage=" + firstPage + ", lastPage="
				+ lastPage + ", totalPage=" + totalPage + ", pageSize="
				+ pageSize + ", list=" + list + "]";
	}
	/**
	 * Arguments go into the fields in declaration order. The first six are all Strings, so
	 * swapping two of them, say pageNumber and pageSize, still compiles and stores the wrong
	 * values without any error.
	 */
	public OrderDatas(String totalRow, String pageNumber, String firstPage,
			String lastPage, String totalPage, String pageSize,
			List<OrderList> list) {
		super();
		this.totalRow = totalRow;
		this.pageNumber = pageNumber;
		this.firstPage = firstPage;
		this.lastPage = lastPage;
		this.totalPage = totalPage;
		this.pageSize = pageSize;
		this.list = list;
	}
	/**
	 * Used when the object is built empty and filled through setters; all seven fields start as
	 * null.
	 */
	public OrderDatas(){}

	/**
	 * Static nested, so it can be created without an OrderDatas instance. With no serialVersionUID
	 * declared, Java derives one from the class structure, so adding or removing fields changes it
	 * and older serialized copies no longer deserialize.
	 */
	public static class OrderItem implements Serializable {
		private String validityPeriod; //有效期
		private String createtime; 
		private String gId; //商品id
		/**
		 * Price and quantity are both text. A line total, such as price "12.5" times num "2"
		 * giving 25, must be parsed and computed by the caller; nothing here does it.
		 */
		private String price; 
		private String num; //单品的购买数量
		/**
		 * Kept per item, independently of the enclosing OrderList's orderNum; nothing links or
		 * checks the two.
		 */
		private String orderNum;
		private String goodsPic; //单品的图片
		/**
		 * Also held separately from OrderList's bId; setting one never updates the other.
		 */
		private String bId; 
		private String goodsName; //单品名称
	

		public OrderItem() {}

		/**
		 * Takes nine Strings in declaration order. Because they share one type, passing num where
		 * price belongs compiles and is only visible in the stored values.
		 */
		public OrderItem(String validityPeriod, String createtime, String gId,
				String price, String num, String orderNum, String goodsPic,
				String bId, String goodsName) {
			super();
			this.validityPeriod = validityPeriod;
			this.createtime = createtime;
			this.gId = gId;
			this.price = price;
			this.num = num;
			this.orderNum = orderNum;
			this.goodsPic = goodsPic;
			this.bId = bId;
			this.goodsName = goodsName;
		}

		/**
		 * Prints all nine fields in declaration order, with null for unset ones;
		 * OrderList.toString reaches this through its item list.
		 */
		@Override
		public String toString() {
			return "OrderItem [validityPeriod=" + validityPeriod
					+ ", createtime=" + createtime + ", gId=" + gId
					+ ", price=" + price + ", num=" + num + ", orderNum="
					+ orderNum + ", goodsPic=" + goodsPic + ", bId=" + bId
					+ ", goodsName=" + goodsName + "]";
		}

		public String getValidityPeriod() {
			return validityPeriod;
		}

		public void setValidityPeriod(String validityPeriod) {
			this.validityPeriod = validityPeriod;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getgId() {
			return gId;
		}

		public void setgId(String gId) {
			this.gId = gId;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}

		public String getGoodsPic() {
			return goodsPic;
		}

		public void setGoodsPic(String goodsPic) {
			this.goodsPic = goodsPic;
		}

		public String getbId() {
			return bId;
		}

		public void setbId(String bId) {
			this.bId = bId;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}
	}
	/**
	 * Static nested and Serializable, under the same serialVersionUID rule as OrderItem. Java
	 * serialization of an instance also writes esorderItems, which works only if the runtime List
	 * implementation is itself Serializable; the OrderItem elements already are.
	 */
	public static  class OrderList implements Serializable {
		private String id;  //id
		private String shopPic;  //图片
		/**
		 * Totals are text. Nothing here subtracts discountPrice from totalPrice or sums the item
		 * prices, so a total of "100" and a discount of "20" stay as given, and any payable amount
		 * of 80 is for the caller to compute.
		 */
		private String totalPrice; 
		private String discountPrice; //优惠金额
		private String orderNum; //订单编号
		private String shopName;
		private String remark; 
		private String payState; 
		private String ordertime;
		private String orderState; //订单状态
		private String refundType;  //退款 状态
		/**
		 * Holds the caller's list reference, not a copy; it is null until set.
		 */
		private List<OrderItem> esorderItems; 
		private String payType; 
		/**
		 * Not derived from the items. An order whose items have num "2" and "3" still reports
		 * whatever totalNum was set, not 5.
		 */
		private String totalNum;  //商品总个数
		private String bId; 
		/**
		 * These time values are Strings with no format enforced; any that are never set stay null.
		 */
		private String canceltime;
		private String paymenttime;
		private String usetime;
		private String refundtime;
		private String disposetime;
		private String successtime;
		private String payCode; 
		private String contactPhone; 
		private String otherusercode; 
			
		/**
		 * Leaves all 24 fields null; used when the object is filled through setters.
		 */
		public OrderList(){}

		/**
		 * Prints every field. esorderItems is expanded through each OrderItem's toString, so a
		 * single order prints with its items inline.
		 */
		@Override
		public String toString() {
			return "OrderList [id=" + id + ", shopPic=" + shopPic
					+ ", totalPrice=" + totalPrice + ", discountPrice="
					+ discountPrice + ", orderNum=" + orderNum + ", shopName="
					+ shopName + ", remark=" + remark + ", payState="
					+ payState + ", ordertime=" + ordertime + ", orderState="
					+ orderState + ", refundType=" + refundType
					+ ", esorderItems=" + esorderItems + ", payType=" + payType
					+ ", totalNum=" + totalNum + ", bId=" + bId
					+ ", canceltime=" + canceltime + ", paymenttime="
					+ paymenttime + ", usetime=" + usetime + ", refundtime="
					+ refundtime + ", disposetime=" + disposetime
					+ ", successtime=" + successtime + ", payCode=" + payCode
					+ ", contactPhone=" + contactPhone + ", otherusercode="
					+ otherusercode + "]";
		}

		/**
		 * Takes 24 arguments in declaration order. The twelfth is the item list and the other 23
		 * are Strings, so misplacing any two of those Strings still compiles.
		 */
		public OrderList(String id, String shopPic, String totalPrice,
				String discountPrice, String orderNum, String shopName,
				String remark, String payState, String ordertime,
				String orderState, String refundType,
				List<OrderItem> esorderItems, String payType, String totalNum,
				String bId, String canceltime, String paymenttime,
				String usetime, String refundtime, String disposetime,
				String successtime, String payCode, String contactPhone,
				String otherusercode) {
			super();
			this.id = id;
			this.shopPic = shopPic;
			this.totalPrice = totalPrice;
			this.discountPrice = discountPrice;
			this.orderNum = orderNum;
			this.shopName = shopName;
			this.remark = remark;
			this.payState = payState;
			this.ordertime = ordertime;
			this.orderState = orderState;
			this.refundType = refundType;
			this.esorderItems = esorderItems;
			this.payType = payType;
			this.totalNum = totalNum;
			this.bId = bId;
			this.canceltime = canceltime;
			this.paymenttime = paymenttime;
			this.usetime = usetime;
			this.refundtime = refundtime;
			this.disposetime = disposetime;
			this.successtime = successtime;
			this.payCode = payCode;
			this.contactPhone = contactPhone;
			this.otherusercode = otherusercode;
		}

		public String getOtherusercode() {
			return otherusercode;
		}

		public void setOtherusercode(String otherusercode) {
			this.otherusercode = otherusercode;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getContactPhone() {
			return contactPhone;
		}

		public void setContactPhone(String contactPhone) {
			this.contactPhone = contactPhone;
		}

		public String getPayCode() {
			return payCode;
		}

		public void setPayCode(String payCode) {
			this.payCode = payCode;
		}

		public String getShopPic() {
			return shopPic;
		}

		public void setShopPic(String shopPic) {
			this.shopPic = shopPic;
		}

		public String getDisposetime() {
			return disposetime;
		}

		public void setDisposetime(String disposetime) {
			this.disposetime = disposetime;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}

		public String getSuccesstime() {
			return successtime;
		}

		public void setSuccesstime(String successtime) {
			this.successtime = successtime;
		}

		public String getCanceltime() {
			return canceltime;
		}

		public void setCanceltime(String canceltime) {
			this.canceltime = canceltime;
		}

		public String getDiscountPrice() {
			return discountPrice;
		}

		public void setDiscountPrice(String discountPrice) {
			this.discountPrice = discountPrice;
		}

		public String getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getPayState() {
			return payState;
		}

		public void setPayState(String payState) {
			this.payState = payState;
		}

		public String getOrdertime() {
			return ordertime;
		}

		public void setOrdertime(String ordertime) {
			this.ordertime = ordertime;
		}

		public String getPaymenttime() {
			return paymenttime;
		}

		public void setPaymenttime(String paymenttime) {
			this.paymenttime = paymenttime;
		}

		public String getUsetime() {
			return usetime;
		}

		public void setUsetime(String usetime) {
			this.usetime = usetime;
		}

		public String getOrderState() {
			return orderState;
		}

		public void setOrderState(String orderState) {
			this.orderState = orderState;
		}

		public String getRefundType() {
			return refundType;
		}

		public void setRefundType(String refundType) {
			this.refundType = refundType;
		}

		/**
		 * Returns the stored list itself, so changes made through it affect this order.
		 */
		public List<OrderItem> getEsorderItems() {
			return esorderItems;
		}

		public void setEsorderItems(List<OrderItem> esorderItems) {
			this.esorderItems = esorderItems;
		}

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
		}

		public String getRefundtime() {
			return refundtime;
		}

		public void setRefundtime(String refundtime) {
			this.refundtime = refundtime;
		}

		public String getTotalNum() {
			return totalNum;
		}

		public void setTotalNum(String totalNum) {
			this.totalNum = totalNum;
		}

		public String getbId() {
			return bId;
		}

		public void setbId(String bId) {
			this.bId = bId;
		}
	}
}
