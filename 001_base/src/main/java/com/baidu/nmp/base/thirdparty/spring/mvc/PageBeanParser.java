/*
 * Copies a Page's paging numbers, ordering text and current list into a PageBean with public
 * fields, which the controllers place in their response's page field.
 */
package com.baidu.nmp.base.thirdparty.spring.mvc;

import com.baidu.nmp.base.utils.page.Page;

import java.util.List;

/**
 * PageBean的解析器，负责将Page分页结果转化为返回给前端的分页结构
 */
public class PageBeanParser {
    
    /**
     * Private, so the class is used only through its static method.
     */
    private PageBeanParser(){
        
    }
    
    public static class PageBean {
        public int pageNo;
        public int pageSize;
        public String orderBy = "";
        public String order = "";
        public int totalCount;
        public int totalPage;
        public List<?> result;
    }
    
    /**
     * A field-by-field copy. The empty-string defaults of orderBy and order are overwritten by
     * whatever the Page returns, and result holds what list() returns.
     */
    public static PageBean parsePageResult(Page<?> result){
    PageBean pageBean = new PageBean();
        pageBean.pageNo = result.pageNo();
        pageBean.pageSize = result.pageSize();
        pageBean.totalCount = result.totalCount();
        pageBean.totalPage = result.totalPages();
        pageBean.order = result.toOrderByTypeString();
        pageBean.orderBy = result.toOrderByPropertyString();
        pageBean.result =result.list();
        return pageBean;
    }

}
