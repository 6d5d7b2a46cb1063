/*
 * Translates sort property names between the names a front end sends and the names the domain
 * layer uses. convert2PagingParameter turns a request bean into a PagingParameter: it fills in a
 * default sort when none is given and renames each property found in the mapping.
 * replaceOrderByAttributeName renames the properties back on a result Page. Properties missing
 * from a mapping are kept as they are, and sort directions and paging values pass through
 * unchanged.
 */
package com.baidu.nmp.base.utils.page;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PageUtils {

    private static final Logger LOG = LoggerFactory.getLogger(PageUtils.class);

    public static PagingParameter convert2PagingParameter(PagingParameterBean pageParamBean,
            OrderBy defaultOrderBY,
            Map<String, String> fe2DomainMapping) {
        // When a default sort must be written, it goes into a copy, so the caller's bean is not
        // modified.
        PagingParameterBean targetBean = StringUtils.isBlank(pageParamBean.getOrderBy()) ? copy(pageParamBean)
                : pageParamBean;
        if (StringUtils.isBlank(targetBean.getOrderBy())) {
            // 没有排序属性时，设置默认排序
            targetBean.setOrderBy(defaultOrderBY.property());
            targetBean.setOrder(defaultOrderBY.orderType().name());
        }

        PagingParameter pagingDomain = targetBean.toPagingParameter();
        List<OrderBy> domainOrderBys = Lists.newArrayList();
        List<OrderBy> feOrderBys = pagingDomain.orderBys();
        for (int i = 0; i < feOrderBys.size(); i++) {
            OrderBy feOrder = feOrderBys.get(i);
            String feProperty = feOrder.property();
            // For example, with a mapping from createTime to create_time, a request that sorts by
            // createTime desc yields OrderBy(create_time, DESC).
            if (fe2DomainMapping.containsKey(feProperty)) {
                String domainProperty = fe2DomainMapping.get(feProperty);
                domainOrderBys.add(new OrderBy(domainProperty, feOrder.orderType()));
                LOG.debug("replace {} with {}", feProperty, domainProperty);
            } else {
                domainOrderBys.add(feOrder);
                LOG.trace("can not find {} as key in fe2DomainMapping, remain it", feProperty);
            }
        }

        // PagingParameter takes pageNo before pageSize, unlike the Page constructor used below.
        return new PagingParameter(pagingDomain.pageNo(), pagingDomain.pageSize(), domainOrderBys);
    }

    private static PagingParameterBean copy(PagingParameterBean src) {
        PagingParameterBean target = new PagingParameterBean();
        target.setOrder(src.getOrder());
        target.setOrderBy(src.getOrderBy());
        target.setPageNo(src.getPageNo());
        target.setPageSize(src.getPageSize());
        return target;
    }

    public static <T> Page<T> replaceOrderByAttributeName(Page<T> pageDomain,
            Map<String, String> domain2feMapping) {

        List<OrderBy> domainOrderBys = pageDomain.orderBys();
        List<OrderBy> feOrderBys = Lists.newArrayList();
        for (int i = 0; i < domainOrderBys.size(); i++) {
            OrderBy domainOrder = domainOrderBys.get(i);
            String domainProperty = domainOrder.property();
            OrderBy.OrderType domainOrderType = domainOrder.orderType();

            if (domain2feMapping.containsKey(domainProperty)) {
                String feProperty = domain2feMapping.get(domainProperty);
                feOrderBys.add(new OrderBy(feProperty, domainOrderType));
                LOG.debug("replace {} with {}", domainProperty, feProperty);

            } else {
                feOrderBys.add(domainOrder);
                LOG.trace("can not find {} as key in domain2feMapping, remain it", domainProperty);
            }
        }

        // The new Page reuses the original item list and metadata; only the sort list is replaced.
        Page<T> pageResult = new Page<T>(pageDomain.pageSize(), pageDomain.pageNo(),
                pageDomain.totalCount(), pageDomain.list(), feOrderBys);
        return pageResult;
    }

}
