/*
 * Checks the pagination tag's HTML by driving it the way a JSP container would. The tag() helper
 * builds a tag, and render() attaches a mock page context, runs doStartTag and doEndTag, flushes,
 * and returns the response body. Assertions compare exact fragments built by the link, number,
 * splitNumber and current helpers. Spacing inside attributes and the tabs in the generated script
 * must match character for character, so a change in the tag's markup means updating these
 * helpers. Pager models 0, 1 and 2 are covered, and model 9 renders like the default.
 */
package org.tordavex.pagination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * 按容器的方式驱动分页标签：setPageContext、设置属性、doStartTag，再读取输出的 HTML
 */
public class PaginationTagTest {

	private static final String ELLIPSIS = "<span class=\"ellipsis\">...</span>";

	//创建标签：表单 listForm，共 95 条记录，每页 20 条（共 5 页）
	private PaginationTag tag(int pageNo, int pagerModel) {
		// 95 rows at 20 per page gives 5 pages, because 95/20 rounds up; tests change totalRows or
		// pageSize for other counts, e.g. 200 rows gives 10 pages.
		PaginationTag tag = new PaginationTag();
		tag.setFormName("listForm");
		tag.setTotalRows(95);
		tag.setPageSize(20);
		tag.setPageNo(pageNo);
		tag.setPagerModel(pagerModel);
		return tag;
	}

	private String render(PaginationTag tag) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// UTF-8 lets getContentAsString decode the Chinese labels; the mock response otherwise
		// decodes with ISO-8859-1.
		response.setCharacterEncoding("UTF-8");
		MockPageContext pageContext = new MockPageContext(new MockServletContext(), new MockHttpServletRequest(), response);
		tag.setPageContext(pageContext);
		// All output is written in doStartTag and the body is skipped; EVAL_PAGE lets the rest of
		// the page continue.
		assertEquals(Tag.SKIP_BODY, tag.doStartTag());
		assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
		// Output can sit in the writer's buffer, so it is flushed before the response body is
		// read.
		pageContext.getOut().flush();
		return response.getContentAsString();
	}

	private static String link(int page, String label) {
		return "<a href=\"javascript:toPage(" + page + ");\" title=\"第 " + page + " 页\">" + label + "</a>";
	}

	private static String number(int page) {
		return "<a href=\"javascript:toPage(" + page + ");\" title=\"第 " + page + " 页\" class=\"pageNumber\">" + page + "</a>";
	}

	//折叠分割样式的页号（class 前两个空格）
	private static String splitNumber(int page) {
		// The double space before class is what the tag emits in model 2, so number() would not
		// match there.
		return "<a href=\"javascript:toPage(" + page + ");\" title=\"第 " + page + " 页\"  class=\"pageNumber\">" + page + "</a>";
	}

	private static String current(int page) {
		return "<span class=\"currentPage\" title=\"第 " + page + " 页\">" + page + "</span>";
	}

	@Test
	public void defaultStyleShowsInfoAndFirstPrevNextLast() throws Exception {
		// On page 1 of 5, first and previous are disabled spans and next points to page 2; the
		// last-page anchor has a space before its closing bracket.
		String html = render(tag(1, 0));
		assertTrue(html.startsWith("<div class=\"pagination\"><script"));
		assertTrue(html.contains("<span class=\"info\">页次：1 / 5 页，每页 20 条，共 95 条记录</span>"));
		assertTrue(html.contains("<span class=\"disabled\">&#171;&nbsp;首页</span><span class=\"disabled\">&#139;&nbsp;上一页</span>"
				+ link(2, "下一页&nbsp;&#155;") + "<a href=\"javascript:toPage(5);\" title=\"第 5 页\" >末页&nbsp;&#187;</a></div>"));

		//其它模式值同默认样式；末页时下一页、末页不可用
		html = render(tag(5, 9));
		assertTrue(html.contains(link(1, "&#171;&nbsp;首页") + link(4, "&#139;&nbsp;上一页")
				+ "<span class=\"disabled\">下一页&nbsp;&#155;</span><span class=\"disabled\">末页&nbsp;&#187;</span></div>"));

		//整除时不多算一页
		PaginationTag tag = tag(1, 0);
		// 100/20 is exactly 5, so no partial sixth page is counted.
		tag.setTotalRows(100);
		assertTrue(render(tag).contains("页次：1 / 5 页"));
	}

	@Test
	public void modelOneShowsEndsAndTwoPagesAroundTheCurrent() throws Exception {
		PaginationTag tag = tag(6, 1);
		tag.setTotalRows(200); //共 10 页
		String html = render(tag);
		// Page 6 of 10 shows page 1, an ellipsis, pages 4 to 8 (two each side), an ellipsis and
		// page 10, whose anchor ends with a stray space before the bracket.
		assertTrue(html.contains(link(5, "&#139;&nbsp;上一页") + number(1) + ELLIPSIS + number(4) + number(5) + current(6)
				+ number(7) + number(8) + ELLIPSIS + "<a href=\"javascript:toPage(10);\" title=\"第 10 页\" class=\"pageNumber\" >10</a>"
				+ link(7, "下一页&nbsp;&#155;") + "</div>"));

		//第 4 页不出现前省略号，与末页相距 3 页时不出现后省略号；第 1 页为当前页时不重复输出
		tag = tag(4, 1);
		tag.setTotalRows(140); //共 7 页
		html = render(tag);
		// With 7 pages and page 4 current, pages 1 to 3 join the window directly, and 4 + 3 = 7
		// reaches the last page, so neither ellipsis appears.
		assertFalse(html.contains(ELLIPSIS));
		assertTrue(html.contains(number(1) + number(2) + number(3) + current(4) + number(5) + number(6) + "<a href=\"javascript:toPage(7);\""));
		html = render(tag(1, 1));
		assertTrue(html.contains("<span class=\"disabled\">&#139;&nbsp;上一页</span>" + current(1) + number(2) + number(3) + ELLIPSIS));
		assertFalse(html.contains(number(1)));
		//末页为当前页：下一页不可用，末页页号不重复
		html = render(tag(5, 1));
		assertTrue(html.contains(number(4) + current(5) + "<span class=\"disabled\">下一页&nbsp;&#155;</span></div>"));
		//无记录（共 0 页）：不输出指向第 0 页的末页页号
		tag = tag(1, 1);
		tag.setTotalRows(0);
		// Zero rows gives zero pages, which must not yield a link to page 0.
		assertFalse(render(tag).contains("toPage(0)"));
	}

	@Test
	public void modelTwoShowsSplitNumPagesBetweenEllipses() throws Exception {
		PaginationTag tag = tag(4, 2);
		tag.setTotalRows(400); //共 20 页
		// splitNum 2 at page 4 of 20 shows pages 2 to 6 between ellipses; the ends are reached
		// through first and last links instead of page numbers.
		tag.setSplitNum(2);
		String html = render(tag);
		assertTrue(html.contains(link(1, "&#171;&nbsp;首页") + link(3, "&#139;&nbsp;上一页") + ELLIPSIS
				+ splitNumber(2) + splitNumber(3) + current(4) + splitNumber(5) + splitNumber(6) + ELLIPSIS
				+ link(5, "下一页&nbsp;&#155;") + "<a href=\"javascript:toPage(20);\" title=\"第 20 页\" >末页&nbsp;&#187;</a></div>"));

		//默认 splitNum 为 4，页号范围止于第 1 页和末页，无省略号
		html = render(tag(3, 2));
		// With the default splitNum 4, page 3 of 5 gives 3-4 clamped to 1 and 3+4 clamped to 5, so
		// every page is listed.
		assertFalse(html.contains(ELLIPSIS));
		assertTrue(html.contains(link(2, "&#139;&nbsp;上一页") + splitNumber(1)));
		assertTrue(html.contains(splitNumber(5) + link(4, "下一页&nbsp;&#155;")));
	}

	@Test
	public void scriptSubmitsTheNamedFormFields() throws Exception {
		PaginationTag tag = tag(2, 0);
		tag.setPageNoField("page");
		tag.setPageSizeField("rows");
		String html = render(tag);
		assertTrue(html.contains("function toPage(_pageNo){		document.listForm.page.value = _pageNo; 		document.listForm.submit();	}"));
		assertTrue(html.contains("if(newPageSize <=0) newPageSize = 20;		document.listForm.rows.value = newPageSize;		document.listForm.submit();"));

		//空白域名退回 pageNo / pageSize，每页条数 0 退回 20
		tag = tag(2, 0);
		// A blank name, a null name and a page size of 0 each fall back to their defaults.
		tag.setPageNoField(" ");
		tag.setPageSizeField(null);
		tag.setPageSize(0);
		html = render(tag);
		assertTrue(html.contains("document.listForm.pageNo.value = _pageNo;"));
		assertTrue(html.contains("document.listForm.pageSize.value = newPageSize;"));
		assertTrue(html.contains("每页 20 条"));
	}

	@Test
	public void jumpAndResizeBoxesCarryTheCurrentValues() throws Exception {
		PaginationTag tag = tag(3, 0);
		tag.setPageSize(10); //共 10 页
		tag.setJumpAble(true);
		tag.setResizeAble(true);
		String html = render(tag);
		//先按总页数截断，再保证不小于 1：无记录（共 0 页）时跳到第 1 页而不是第 0 页
		assertTrue(html.contains("if(newPageNo > 10) newPageNo = 10;		if(newPageNo <= 0) newPageNo = 1;		toPage(newPageNo);"));
		assertTrue(html.contains("页次：<input type=\"text\" name='_jumpPageNo' id=\"_jumpPageNo\" "));
		assertTrue(html.contains("value=\"3\" class=\"jumpInput\""));
		assertTrue(html.contains("onkeydown=\"if(event.keyCode == 13) jumpPage();\"> / 10 页，每页 <input type='text' name=\"_newPageSize\""));
		assertTrue(html.contains("value=\"10\" class=\"resizeInput\""));
		assertTrue(html.contains("onkeydown=\"if(event.keyCode == 13) changePageSize();\"> 条，共 95 条记录"));

		// The same tag instance is rendered again; render() sets a fresh page context each time.
		tag.setJumpAble(false);
		tag.setResizeAble(false);
		html = render(tag);
		assertTrue(html.contains("页次：3 / 10 页，每页 10 条，共 95 条记录"));
		assertFalse(html.contains("<input"));
	}
}
