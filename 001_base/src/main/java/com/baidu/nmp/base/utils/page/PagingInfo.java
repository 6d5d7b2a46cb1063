/*
 * Read-only paging request: page size, page number and sort orders.
 */
package com.baidu.nmp.base.utils.page;

import java.util.List;

/**
 * 分页请求信息
 * 
 */
public interface PagingInfo {

    int pageSize();
    
    int pageNo();
    
    List<OrderBy> orderBys();
}
