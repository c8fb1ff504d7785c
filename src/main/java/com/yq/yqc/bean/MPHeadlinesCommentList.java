/*
 * Bundles a response around a paged comment list: h5url and h5urlShare, an int flag, a msg, the
 * brief and noSharePicDefault texts, a LinkDatas, and a CommentOrReplayList page of
 * CommentOrReplay entries. All three types are plain beans with no logic, filled through
 * constructors or setters and read through getters. Each implements Serializable, so every object
 * reachable from a serialized instance must be serializable too. That includes the LinkDatas and
 * the concrete List objects.
 */
package com.yq.yqc.bean;

import java.io.Serializable;
import java.util.List;

public class MPHeadlinesCommentList  implements Serializable {
	
	private LinkDatas linkDatas;

	/**
	 * Initialized at its declaration, so both constructors leave brief non-null unless setBrief
	 * later stores another value or null.
	 */
	private String brief = "也去APP分享";
	private String h5url;
	private String h5urlShare;
	private int flag;
	private String msg;
	private CommentOrReplayList mpHeadlinesCommentOrReplayList;
	private String noSharePicDefault;
	
	
	public MPHeadlinesCommentList() {
		super();
	}

	/**
	 * Sets only five fields, so linkDatas and msg stay null and brief keeps its default text.
	 */
	public MPHeadlinesCommentList(String h5url, String h5urlShare, int flag,
			CommentOrReplayList mpHeadlinesCommentOrReplayList,
			String noSharePicDefault) {
		super();
		this.h5url = h5url;
		this.h5urlShare = h5urlShare;
		this.flag = flag;
		this.mpHeadlinesCommentOrReplayList = mpHeadlinesCommentOrReplayList;
		this.noSharePicDefault = noSharePicDefault;
	}


	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public LinkDatas getLinkDatas() {
		return linkDatas;
	}

	public void setLinkDatas(LinkDatas linkDatas) {
		this.linkDatas = linkDatas;
	}

	public String getH5url() {
		return h5url;
	}

	public void setH5url(String h5url) {
		this.h5url = h5url;
	}

	public String getH5urlShare() {
		return h5urlShare;
	}

	public void setH5urlShare(String h5urlShare) {
		this.h5urlShare = h5urlShare;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public CommentOrReplayList getMpHeadlinesCommentOrReplayList() {
		return mpHeadlinesCommentOrReplayList;
	}

	public void setMpHeadlinesCommentOrReplayList(
			CommentOrReplayList mpHeadlinesCommentOrReplayList) {
		this.mpHeadlinesCommentOrReplayList = mpHeadlinesCommentOrReplayList;
	}

	public String getNoSharePicDefault() {
		return noSharePicDefault;
	}

	public void setNoSharePicDefault(String noSharePicDefault) {
		this.noSharePicDefault = noSharePicDefault;
	}

	@Override
	public String toString() {
		// Leaves out brief, msg and linkDatas, so objects that differ only in those print alike.
		// String fields are wrapped in single quotes, and a null shows as 'null'.
		return "MPHeadlinesCommentList{" +
				"h5url='" + h5url + '\'' +
				", h5urlShare='" + h5urlShare + '\'' +
				", flag=" + flag +
				", mpHeadlinesCommentOrReplayList=" + mpHeadlinesCommentOrReplayList +
				", noSharePicDefault='" + noSharePicDefault + '\'' +
				'}';
	}

	/**
	 * A static nested class, so it can be created without an MPHeadlinesCommentList instance,
	 * unlike the inner classes of LinkDatas.
	 */
	public static class CommentOrReplayList  implements Serializable {
		/**
		 * Each paging field is stored on its own. Nothing derives firstPage or lastPage from
		 * pageNumber and totalPage, or totalPage from totalRow and pageSize, so whoever fills the
		 * object must keep them consistent. For example, totalRow 45 with pageSize 20 gives 3
		 * pages under ceiling division only if totalPage is set to 3.
		 */
		private int totalRow;
		private int pageNumber;
		private boolean lastPage;
		private boolean firstPage;
		private int totalPage;
		private int pageSize;
		/**
		 * The declared type List is not Serializable, so serialization succeeds only if the stored
		 * list object, such as an ArrayList, and each of its entries are.
		 */
		private List<CommentOrReplay> list;
		
		
		public int getTotalRow() {
			return totalRow;
		}
		public void setTotalRow(int totalRow) {
			this.totalRow = totalRow;
		}
		public int getPageNumber() {
			return pageNumber;
		}
		public void setPageNumber(int pageNumber) {
			this.pageNumber = pageNumber;
		}
		public boolean isLastPage() {
			return lastPage;
		}
		public void setLastPage(boolean lastPage) {
			this.lastPage = lastPage;
		}
		public boolean isFirstPage() {
			return firstPage;
		}
		public void setFirstPage(boolean firstPage) {
			this.firstPage = firstPage;
		}
		public int getTotalPage() {
			return totalPage;
		}
		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public List<CommentOrReplay> getList() {
			return list;
		}
		public void setList(List<CommentOrReplay> list) {
			this.list = list;
		}
		
		
		@Override
		public String toString() {
			return "CommentOrReplayList{" +
					"totalRow=" + totalRow +
					", pageNumber=" + pageNumber +
					", lastPage=" + lastPage +
					", firstPage=" + firstPage +
					", totalPage=" + totalPage +
					", pageSize=" + pageSize +
					", list=" + list +
					'}';
		}

		/**
		 * Takes seven arguments in declaration order. The two booleans lastPage and firstPage sit
		 * side by side, so swapping them compiles and silently flips both flags.
		 */
		public CommentOrReplayList(int totalRow, int pageNumber,
				boolean lastPage, boolean firstPage, int totalPage,
				int pageSize, List<CommentOrReplay> list) {
			super();
			this.totalRow = totalRow;
			this.pageNumber = pageNumber;
			this.lastPage = lastPage;
			this.firstPage = firstPage;
			this.totalPage = totalPage;
			this.pageSize = pageSize;
			this.list = list;
		}
		/**
		 * Leaves list null, every int at 0 and both flags false.
		 */
		public CommentOrReplayList() {
			super();
		}
	
		
	}

	/**
	 * One comment or reply entry made of fourteen String fields; status and flag values are also
	 * kept as text.
	 */
	public  static class CommentOrReplay implements Serializable {
		/**
		 * 时间
		 */
		private String createtime;
		/**
		 * 回复者ID
		 */
		private String rlyuid;
		/**
		 * 回复内容
		 */
		private String rlycomm;
		/**
		 * 评论者ID
		 */
		private String userId;
		/**
		 * 头像
		 */
		private String headPic;
		/**
		 * 头像id
		 */
		private String headId;
		/**
		 * Kept as a String like enable, so compare it with equals rather than ==, since == tests
		 * object identity.
		 */
		private String commentStatus;
		/**
		 * 评论者昵称
		 */
		private String userNick;
		/**
		 * 是(1),否(0)
		 */
		private String enable;
		/**
		 * 评论内容
		 */
		private String comment;
		/**
		 * ID
		 */
		private String id;

		private String replayId;
		/**
		 * 图片
		 */
		private String commentPic;
		/**
		 * 回复者昵称
		 */
		private String rlyunick;

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getRlyuid() {
			return rlyuid;
		}

		public void setRlyuid(String rlyuid) {
			this.rlyuid = rlyuid;
		}

		public String getRlycomm() {
			return rlycomm;
		}

		public void setRlycomm(String rlycomm) {
			this.rlycomm = rlycomm;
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

		public String getHeadId() {
			return headId;
		}

		public void setHeadId(String headId) {
			this.headId = headId;
		}

		public String getCommentStatus() {
			return commentStatus;
		}

		public void setCommentStatus(String commentStatus) {
			this.commentStatus = commentStatus;
		}

		public String getUserNick() {
			return userNick;
		}

		public void setUserNick(String userNick) {
			this.userNick = userNick;
		}

		public String getEnable() {
			return enable;
		}

		public void setEnable(String enable) {
			this.enable = enable;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getReplayId() {
			return replayId;
		}

		public void setReplayId(String replayId) {
			this.replayId = replayId;
		}

		public String getCommentPic() {
			return commentPic;
		}

		public void setCommentPic(String commentPic) {
			this.commentPic = commentPic;
		}

		public String getRlyunick() {
			return rlyunick;
		}

		public void setRlyunick(String rlyunick) {
			this.rlyunick = rlyunick;
		}

		@Override
		public String toString() {
			// Prints all fourteen fields in declaration order, each wrapped in single quotes.
			return "CommentOrReplay{" +
					"createtime='" + createtime + '\'' +
					", rlyuid='" + rlyuid + '\'' +
					", rlycomm='" + rlycomm + '\'' +
					", userId='" + userId + '\'' +
					", headPic='" + headPic + '\'' +
					", headId='" + headId + '\'' +
					", commentStatus='" + commentStatus + '\'' +
					", userNick='" + userNick + '\'' +
					", enable='" + enable + '\'' +
					", comment='" + comment + '\'' +
					", id='" + id + '\'' +
					", replayId='" + replayId + '\'' +
					", commentPic='" + commentPic + '\'' +
					", rlyunick='" + rlyunick + '\'' +
					'}';
		}

		/**
		 * Takes fourteen String parameters in declaration order. A swapped pair such as userId and
		 * headId compiles and stores values in the wrong fields.
		 */
		public CommentOrReplay(String createtime, String rlyuid,
				String rlycomm, String userId, String headPic, String headId,
				String commentStatus, String userNick, String enable,
				String comment, String id, String replayId, String commentPic,
				String rlyunick) {
			super();
			this.createtime = createtime;
			this.rlyuid = rlyuid;
			this.rlycomm = rlycomm;
			this.userId = userId;
			this.headPic = headPic;
			this.headId = headId;
			this.commentStatus = commentStatus;
			this.userNick = userNick;
			this.enable = enable;
			this.comment = comment;
			this.id = id;
			this.replayId = replayId;
			this.commentPic = commentPic;
			this.rlyunick = rlyunick;
		}
		/**
		 * Leaves all fourteen fields null, for filling through the setters.
		 */
		public CommentOrReplay() {
			super();
		}
	
	}


}
