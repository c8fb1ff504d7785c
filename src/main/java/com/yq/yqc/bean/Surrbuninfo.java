/*
 * Holds one page of query results: six paging values stored as strings, plus a list of rows of the
 * nested Surrbuninfos type. Each row is a flat set of string fields about a shop and the scenic
 * spot it belongs to. The outer object and each row are built either through their all-argument
 * constructors or through the no-argument constructor followed by setters. The nested rows
 * implement Serializable, while the outer page type does not declare it.
 */
package com.yq.yqc.bean;

import java.io.Serializable;
import java.util.List;

public class Surrbuninfo {
	
	/**
	 * All paging values are kept as String, so any arithmetic or comparison is left to callers; as
	 * text, "10" sorts before "2".
	 */
	private String totalRow;
	private String pageNumber;
	private String firstPage;
	private String lastPage;
	private String totalPage;
	private String pageSize;
	/**
	 * Stays null until set by the full constructor or setList, so callers must allow for a null
	 * list.
	 */
	private List<Surrbuninfos> list;
	
	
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
	 * Returns the stored reference itself, so changes made through it are seen by this object.
	 */
	public List<Surrbuninfos> getList() {
		return list;
	}
	public void setList(List<Surrbuninfos> list) {
		this.list = list;
	}
	
	
	/**
	 * Printing the list calls each row's own toString, so the output grows with the number of
	 * rows.
	 */
	@Override
	public String toString() {
		return "Surrbuninfo [totalRow=" + totalRow + ", pageNumber="
				+ pageNumber + ", firstPage=" + firstPage + ", lastPage="
				+ lastPage + ", totalPage=" + totalPage + ", pageSize="
				+ pageSize + ", list=" + list + "]";
	}
	/**
	 * Stores each argument as given, without checks; the list reference is kept, not copied.
	 */
	public Surrbuninfo(String totalRow, String pageNumber, String firstPage,
			String lastPage, String totalPage, String pageSize,
			List<Surrbuninfos> list) {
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
	 * Leaves every field null until the setters are called.
	 */
	public Surrbuninfo() {
		super();
	}



	/**
	 * Static nested class, so a row holds no reference to an enclosing page and can be created on
	 * its own.
	 */
	public static class Surrbuninfos implements Serializable {
		private String shopPic;      //商家图片地址
		private String scenicName;  //景点名称
		private String distance;  //商家距离
		private String scenicId;   //景点id
		private String peopleSpend;   //人均
		private String shopName;  //商家名称
		private String shopType; //商家类型
		private String bId;  //商家id
		private String commnum; //商家留言数
		private String userId;  //供应商id
		private String totalEvaluation;  //总评价
		private String mindistance;  //最小距离
		/**
		 * Leaves all twelve fields null until the setters are called.
		 */
		public Surrbuninfos() {
			
		}
		
		/**
		 * All twelve parameters are String, so passing two of them in swapped order still
		 * compiles; keep the order shown here, which matches the field declarations.
		 */
		public Surrbuninfos(String shopPic, String scenicName, String distance,
				String scenicId, String peopleSpend, String shopName,
				String shopType, String bId, String commnum, String userId,
				String totalEvaluation, String mindistance) {
			super();
			this.shopPic = shopPic;
			this.scenicName = scenicName;
			this.distance = distance;
			this.scenicId = scenicId;
			this.peopleSpend = peopleSpend;
			this.shopName = shopName;
			this.shopType = shopType;
			this.bId = bId;
			this.commnum = commnum;
			this.userId = userId;
			this.totalEvaluation = totalEvaluation;
			this.mindistance = mindistance;
		}
		
		/**
		 * Lists all twelve fields in declaration order, printing null for any that are unset.
		 */
		@Override
		public String toString() {
			return "Surrbuninfos [shopPic=" + shopPic + ", scenicName="
					+ scenicName + ", distance=" + distance + ", scenicId="
					+ scenicId + ", peopleSpend=" + peopleSpend + ", shopName="
					+ shopName + ", shopType=" + shopType + ", bId=" + bId
					+ ", commnum=" + commnum + ", userId=" + userId
					+ ", totalEvaluation=" + totalEvaluation + ", mindistance="
					+ mindistance + "]";
		}



		public String getShopPic() {
			return shopPic;
		}

		public void setShopPic(String shopPic) {
			this.shopPic = shopPic;
		}

		public String getScenicName() {
			return scenicName;
		}

		public void setScenicName(String scenicName) {
			this.scenicName = scenicName;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getScenicId() {
			return scenicId;
		}

		public void setScenicId(String scenicId) {
			this.scenicId = scenicId;
		}

		public String getPeopleSpend() {
			return peopleSpend;
		}

		public void setPeopleSpend(String peopleSpend) {
			this.peopleSpend = peopleSpend;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getShopType() {
			return shopType;
		}

		public void setShopType(String shopType) {
			this.shopType = shopType;
		}

		/**
		 * The accessor names keep the lower-case b of the field bId, as getbId and setbId.
		 */
		public String getbId() {
			return bId;
		}

		public void setbId(String bId) {
			this.bId = bId;
		}

		public String getCommnum() {
			return commnum;
		}

		public void setCommnum(String commnum) {
			this.commnum = commnum;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getTotalEvaluation() {
			return totalEvaluation;
		}

		public void setTotalEvaluation(String totalEvaluation) {
			this.totalEvaluation = totalEvaluation;
		}
		/**
		 * Read and written separately from distance; nothing here links the two values.
		 */
		public String getMindistance() {
			return mindistance;
		}

		public void setMindistance(String mindistance) {
			this.mindistance = mindistance;
		}
	}
}
