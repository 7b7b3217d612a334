/*
 * Renders a pagination bar as a JSP custom tag: doStartTag writes one div holding an inline
 * script, an info line with page and size figures, and navigation controls whose layout is picked
 * by pagerModel. The inputs are pageNo, pageSize and totalRows; the page count and the previous
 * and next page are recomputed from them by their getters on every read. Each link calls the
 * generated script function toPage, which writes the page number into the field named by
 * pageNoField of the form named by formName and then submits that form. The tag skips its body and
 * lets the rest of the page run.
 */
package org.tordavex.pagination;

import java.io.Serializable;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class PaginationTag extends TagSupport implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults to 20; setPageSize also turns 0 into 20, which keeps the divisions in getPageCount
	 * from failing on a zero size.
	 */
	private int pageSize=20;//每页显示数据量
    private int totalRows=0;//总记录数
    private int pageNo=1;//当前页号
    private String formName;//表单名称
    private String pageNoField = "pageNo"; //当前页隐藏域名 
    private String pageSizeField = "pageSize"; //显示条数隐藏域名
    /**
     * Written by getPageCount on every read, so a value given through setPageCount is replaced and
     * the count always follows totalRows and pageSize.
     */
    private int pageCount=0;//总页数
    /**
     * prevPage and nextPage are likewise overwritten from pageNo by their getters; startPage and
     * endPage are bounds of the numbered run, assigned by the mode that uses them before they are
     * read.
     */
    private int prevPage=0;
    private int nextPage=0;
    private int startPage=0;
    private int endPage=0;
    private int pagerModel = 0; //分页模式：1 为首尾页号加当前页前后两页，2 为折叠分割样式，其它为首页、上一页、下一页、末页
    private Boolean jumpAble = false; //跳转页面文本框
    private Boolean resizeAble = false; //改变显示条数文本框
    private int splitNum = 4; //折叠分割模式下当前页前后各显示的页号个数，默认是上下各4页

	/**
	 * Taken from pageContext at the start of each doStartTag call and used only to print the
	 * finished markup.
	 */
	private JspWriter out=null;
	
	/**
	 * Builds the whole bar in one buffer and prints it in a single step at the end, so a failure
	 * while building writes nothing; any exception is rethrown as a JspException.
	 */
	public int doStartTag() throws JspException {
		try{
			out = pageContext.getOut();
			//根据form名称，创建js方法toPage
			String pageJs = new StringBuilder()  
				.append("<script type=\"text/javascript\">")
				.append("	function toPage(_pageNo){")
				.append("		document.").append(this.getFormName()).append(".").append(this.getPageNoField()).append(".value = _pageNo; ")
				.append("		document.").append(this.getFormName()).append(".submit();")
				.append("	}")
				.append("	function changePageSize(){")
				.append("		var newPageSize = document.getElementById('_newPageSize').value;")
				.append("		if(newPageSize <=0) newPageSize = ").append(this.getPageSize()).append(";")
				.append("		document.").append(this.getFormName()).append(".").append(this.getPageSizeField()).append(".value = newPageSize;")
				.append("		document.").append(this.getFormName()).append(".submit();")
				.append("	} ")
				.append("	function jumpPage(){")
				.append("		var newPageNo = document.getElementById('_jumpPageNo').value;")
				.append("		if(newPageNo > ").append(this.getPageCount()).append(") newPageNo = ").append(this.getPageCount()).append(";")  //跳转页码不能超出总页数
				.append("		if(newPageNo <= 0) newPageNo = 1;")
				.append("		toPage(newPageNo);")
				.append("	}")
				.append("</script>").toString();  
			
			//改变显示条数文本框
			String resizeContainer = resizeAble ? new StringBuilder()
			.append("<input type='text' name=\"_newPageSize\" id=\"_newPageSize\" ")
			.append("	title=\"输入页面显示数据量，Enter 回车显示\" ")
			.append("	value=\"").append(this.getPageSize()).append("\" class=\"resizeInput\"  ")
			.append("	onkeyup=\"this.value = this.value.replace(/[^\\d]/g,'');\"  ")
			.append("	onkeydown=\"if(event.keyCode == 13) changePageSize();\">").toString()
			: String.valueOf(this.getPageSize());
			
			//页码跳转文本框
			String jumpContainer = jumpAble ? new StringBuilder()
			.append("<input type=\"text\" name='_jumpPageNo' id=\"_jumpPageNo\" ")
			.append("	title=\"输入页码，Enter 回车跳转\" ")
			.append("	value=\"").append(this.getPageNo()).append("\" class=\"jumpInput\"  ")
			.append("	onkeyup=\"this.value = this.value.replace(/[^\\d]/g,'');\" ")
			.append(" 	onkeydown=\"if(event.keyCode == 13) jumpPage();\">").toString()
			: String.valueOf(this.getPageNo());
			
			///////////////////////////可用分页工具代码///////////////////////////
			//首页分页代码
			String firstHtmlDisabled = "<span class=\"disabled\">&#171;&nbsp;首页</span>";   
			String firstHtml = "<a href=\"javascript:toPage(1);\" title=\"第 1 页\">&#171;&nbsp;首页</a>";
			//上一页分页代码
			String prevHtmlDisabled = "<span class=\"disabled\">&#139;&nbsp;上一页</span>"; 
			// Targets pageNo - 1, which is 0 on page 1; that is why the modes test prevPage < 1
			// and fall back to the disabled span.
			String prevHtml = new StringBuilder()
				.append("<a href=\"javascript:toPage(").append(this.getPrevPage()).append(");\" title=\"第 ")
				.append(this.getPrevPage()).append(" 页\">&#139;&nbsp;上一页</a>").toString();  //左箭头 + 不换行空格 + 上一页
			//下一页分页代码
			String nextHtmlDisabled = "<span class=\"disabled\">下一页&nbsp;&#155;</span>"; 
			// Targets pageNo + 1; the modes disable it when that exceeds the page count, e.g. page
			// 3 of 3 gives 4 > 3.
			String nextHtml = new StringBuilder()
				.append("<a href=\"javascript:toPage(").append(this.getNextPage()).append(");\" title=\"第 ").append(this.getNextPage())
				.append(" 页\">下一页&nbsp;&#155;</a>").toString(); //下一页 + 不换行空格 + 右箭头
			//末页分页代码
			String lastHtmlDisabled = "<span class=\"disabled\">末页&nbsp;&#187;</span>"; 
			// With no rows the page count is 0, but nextPage then exceeds it for any pageNo of 1
			// or more, so the disabled form is chosen instead of a link to page 0.
			String lastHtml = new StringBuilder()
				.append("<a href=\"javascript:toPage(").append(this.getPageCount()).append(");\" title=\"第 ").append(this.getPageCount())
				.append(" 页\" >末页&nbsp;&#187;</a>").toString(); //末页 + 不换行空格 + 右双箭头
			StringBuffer pagerContainer = new StringBuffer();
			pagerContainer.append("<div class=\"pagination\">"); 
			// The script is placed before every control that calls it; jumpPage clamps the typed
			// number to the page count baked in here, e.g. 12 with 7 pages becomes 7, and 0
			// becomes 1.
			pagerContainer.append(pageJs);   //添加js代码 
			//输出总页数、每页显示记录数、当前页号和总页数
			pagerContainer.append(new StringBuilder().append("<span class=\"info\">页次：").append(jumpContainer).append(" / ").
					append(this.getPageCount()).append(" 页，每页 ").
					append(resizeContainer).append(" 条，共 ").append(this.getTotalRows()).append(" 条记录</span>").toString() );
			
			/*****************************************以下为不同类型分页条代码片段********************************************/
			switch (this.getPagerModel()) 
			{
			// Example: page 6 of 10 gives previous, 1, ellipsis, 4 5 [6] 7 8, ellipsis, 10, next.
			case 1:  //显示首尾页号及当前页前后两页页号的样式
				//上一页代码
				if (this.getPrevPage() < 1) pagerContainer.append(prevHtmlDisabled);
				else pagerContainer.append(prevHtml);
				
				//当前页不是第一页，输出第一页的页号代码；当前页号不小于5时输出...分隔号
				if (this.getPageNo() != 1)
					pagerContainer.append("<a href=\"javascript:toPage(1);\" title=\"第 1 页\" class=\"pageNumber\">1</a>");		
				// From page 5 on, the window below starts at pageNo - 2 = 3 or later, leaving page
				// 2 hidden; on page 4 it starts at 2, so no gap exists.
				if (this.getPageNo() >= 5)
					pagerContainer.append("<span class=\"ellipsis\">...</span>");	

				//当前页的前两页和后两页的页号代码
				//输出结束位置判断，如果游标后面的页数量大于二页，则输出结束位置为当前页＋2，否则为总页数
				if (this.getPageCount() > this.getPageNo() + 2)
					endPage = this.getPageNo() + 2;
				else endPage = this.getPageCount();
				
				// Near the first page the window starts at 0 or below and those values are skipped
				// by the i > 0 test; endPage is capped at the page count, so with no rows nothing
				// is printed.
				for (int i = this.getPageNo() - 2; i <= endPage; i++) {
					if (i > 0)
						if (i == this.getPageNo()){   //当前页的页号代码
							pagerContainer.append(new StringBuilder()
								.append("<span class=\"currentPage\" title=\"第 ").append(i).append(" 页\">")
								.append(i).append("</span>").toString());  
					
						}
						else{   //非当前页的其它页号代码，不包括第一页和最后一页
							// Page 1 and the last page are printed separately before and after the
							// window; when either is the current page, the branch above still
							// prints it as the current-page span.
							if (i != 1 && i != this.getPageCount())
								pagerContainer.append(new StringBuilder()
									.append("<a href=\"javascript:toPage(").append(i).append(");\" title=\"第 ").append(i)
									.append(" 页\" class=\"pageNumber\">").append(i).append("</a>").toString());
						}
				}
				
				// True when the window end pageNo + 2 is at least two below the last page, so a
				// page lies hidden between them; e.g. 6 of 10 gives 9 < 10.
				if (this.getPageNo() + 3 < this.getPageCount())
					pagerContainer.append("<span class=\"ellipsis\">...</span>");		
				// The pageCount > 0 test avoids a link to page 0 when there are no rows.
				if (this.getPageNo() != this.getPageCount() && this.getPageCount() > 0)
					pagerContainer.append(new StringBuilder()
						.append("<a href=\"javascript:toPage(").append(this.getPageCount()).append(");\" title=\"第 ").append(this.getPageCount())
						.append(" 页\" class=\"pageNumber\" >").append(this.getPageCount()).append("</a>").toString());
				
				//下一页代码
				if (this.getNextPage() > this.getPageCount()) 
					pagerContainer.append(nextHtmlDisabled);
				else pagerContainer.append(nextHtml);
				break;
			// Here first and previous, and next and last, are enabled or disabled as pairs, and
			// pages 1 and the last appear as numbers only inside the window; e.g. page 10 of 30
			// with splitNum 4 gives start 6, end 14 and ellipses on both sides, while page 2
			// clamps the start to 1 and drops the leading ellipsis.
			case 2: //折叠分割线样式，使用...分割，并只显示当前页前后下splitNum个页号及首页、上一页及下一页、末页代码
				
				//首页
				if (getPrevPage() < 1) {
					pagerContainer.append(firstHtmlDisabled);
					pagerContainer.append(prevHtmlDisabled);
				} else {
					pagerContainer.append(firstHtml);
					pagerContainer.append(prevHtml);
				}
				//split分割的上下各splitNum页的开始
				startPage = ((this.getPageNo() - this.getSplitNum()) < 1) ? 1 : this.getPageNo() - this.getSplitNum(); 
				//split分割的上下各splitNum页的结尾
				endPage = ( (this.getPageNo() + this.getSplitNum()) > this.getPageCount() ) ? this.getPageCount() : (this.getPageNo() + this.getSplitNum());
				//输出前面页号省略号(...)代码
				if (startPage >1) pagerContainer.append("<span class=\"ellipsis\">...</span>");	
				//输出连续的页号代码
				for (int i = startPage; i <= endPage; i++) {
					// Every page in the clamped range is printed, so the run holds at most 2 *
					// splitNum + 1 numbers.
					if (i == this.getPageNo())
						pagerContainer.append(
							new StringBuilder().append("<span class=\"currentPage\" title=\"第 ").append(i)
							.append(" 页\">").append(i).append("</span>").toString()); //当前页页号
					else
						pagerContainer.append(
							new StringBuilder().append("<a href=\"javascript:toPage(").append(i).append(");\" title=\"第 ")
							.append(i).append(" 页\"  class=\"pageNumber\">").append(i).append("</a>").toString());
				}
				//输出后面页号省略号(...)代码
				if (endPage < this.getPageCount()) pagerContainer.append("<span class=\"ellipsis\">...</span>");	
				
				//末页
				if (this.getNextPage() > this.getPageCount()) {
					pagerContainer.append(nextHtmlDisabled);
					pagerContainer.append(lastHtmlDisabled);
				} else {
					pagerContainer.append(nextHtml);
					pagerContainer.append(lastHtml);
				}
				break;
			// Any pagerModel other than 1 or 2 prints only the four navigation controls and no
			// page numbers.
			default:   //默认首页、上一页、下一页代码格式
				//首页
				if (this.getPrevPage() < 1) {
					pagerContainer.append(firstHtmlDisabled);
					pagerContainer.append(prevHtmlDisabled);
				} else {
					pagerContainer.append(firstHtml);
					pagerContainer.append(prevHtml);
				}
				//末页
				if (this.getNextPage() > this.getPageCount()) {
					pagerContainer.append(nextHtmlDisabled);
					pagerContainer.append(lastHtmlDisabled);
				} else {
					pagerContainer.append(nextHtml);
					pagerContainer.append(lastHtml);
				}
				break;
			}
			//分页结束
			pagerContainer.append("</div>");
		    out.println(pagerContainer.toString());  //输出分页结果
		}catch(Exception e){
			throw new JspException(e);
		}
		// The tag's body, if any, is not evaluated.
		return TagSupport.SKIP_BODY;
	}
	
	public int doEndTag() throws JspException {
        // The rest of the JSP page is processed after the tag.
        return EVAL_PAGE;
    }
	
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		if (pageSize == 0)
			pageSize = 20;
		this.pageSize = pageSize;
	}
	public int getTotalRows() {
		return totalRows;
	}
	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}
	/**
	 * Ceiling division of totalRows by pageSize: 45 rows at 20 per page give 45 % 20 = 5, so 45 /
	 * 20 + 1 = 3; 40 rows give 2; 0 rows give 0.
	 */
	public int getPageCount() {
		pageCount = (this.getTotalRows() % this.getPageSize() == 0) 
		? (this.getTotalRows() / this.getPageSize()) : (this.getTotalRows() / this.getPageSize()+1);  //+1表示不满一页按一页计算
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	/**
	 * Always pageNo - 1, stored on each read, so a value from setPrevPage does not survive the
	 * next read.
	 */
	public int getPrevPage() {
		prevPage = this.getPageNo() - 1;
		return prevPage;
	}
	public void setPrevPage(int prevPage) {
		this.prevPage = prevPage;
	}
	/**
	 * Always pageNo + 1, stored on each read, so a value from setNextPage does not survive the
	 * next read.
	 */
	public int getNextPage() {
		nextPage = this.getPageNo()+1;
		return nextPage;
	}
	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}
	public String getFormName() {
		return formName;
	}
	public void setFormName(String formName) {
		this.formName = formName;
	}
	public String getPageNoField() {
		return pageNoField;
	}
	public void setPageNoField(String pageNoField) {
		// A null or blank name falls back to pageNo, so the generated script always names some
		// form field.
		if (pageNoField == null || pageNoField.trim().equals(""))
			pageNoField = "pageNo";
		this.pageNoField = pageNoField;
	}
	public String getPageSizeField() {
		return pageSizeField;
	}
	public void setPageSizeField(String pageSizeField) {
		// A null or blank name falls back to pageSize, as with the page number field.
		if (pageSizeField == null || pageSizeField.trim().equals("")) 
			pageSizeField = "pageSize";
		this.pageSizeField = pageSizeField;
	}
	public int getPagerModel() {
		return pagerModel;
	}
	public void setPagerModel(int pagerModel) {
		this.pagerModel = pagerModel;
	}
	/**
	 * When true, the current page is shown as an editable box that calls jumpPage on Enter;
	 * otherwise as plain text.
	 */
	public Boolean getJumpAble() {
		return jumpAble;
	}
	public void setJumpAble(Boolean jumpAble) {
		this.jumpAble = jumpAble;
	}
	/**
	 * When true, the page size is shown as an editable box that calls changePageSize on Enter,
	 * which keeps the current size for inputs of 0 or less.
	 */
	public Boolean getResizeAble() {
		return resizeAble;
	}
	public void setResizeAble(Boolean resizeAble) {
		this.resizeAble = resizeAble;
	}
	public int getSplitNum() {
		return splitNum;
	}
	/**
	 * Read only by mode 2, where it sets how many page numbers appear on each side of the current
	 * page.
	 */
	public void setSplitNum(int splitNum) {
		this.splitNum = splitNum;
	}
	
}
