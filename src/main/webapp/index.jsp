<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="pg" uri="http://tordavex.org/pagination"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>分页标签示例</title></head>
<body>
<%-- 页号缺省为 1；每页条数缺省交给标签（20） --%>
<form name="listForm" method="get" action="">
	<input type="hidden" name="pageNo" value="${empty param.pageNo ? 1 : param.pageNo}">
	<input type="hidden" name="pageSize" value="${param.pageSize}">
	<input type="hidden" name="pagerModel" value="${param.pagerModel}">
</form>
<pg:pager formName="listForm" totalRows="95" pageNo="${empty param.pageNo ? 1 : param.pageNo}"
	pageSize="${param.pageSize}" pagerModel="${param.pagerModel}" jumpAble="true" resizeAble="true"/>
</body>
</html>
