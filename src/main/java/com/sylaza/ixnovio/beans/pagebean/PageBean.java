package com.sylaza.ixnovio.beans.pagebean;

import com.ixnovio.library.bean.BaseBean;

/**
 * Paging fields inherited by page replies; a reply giving currentPage as "2" still sets 2.
 */
public class PageBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/** 当前页 **/
	private int currentPage;
	/** 是否最后一页 **/
	private boolean lastPage;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

}
