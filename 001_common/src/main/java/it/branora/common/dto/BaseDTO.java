package it.branora.common.dto;

/**
 * Paging values of a list request, held as strings: the 1-based page, the page size (range) and
 * the total number of items, which BaseBean.paginaLista sets.
 */
public class BaseDTO {

	/**
	 * 1-based: page "3" with range "10" covers items 20 to 29, as BaseBeanTest shows.
	 */
	private String page;
	private String range;
	private String tot;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getTot() {
		return tot;
	}

	public void setTot(String tot) {
		this.tot = tot;
	}
}
