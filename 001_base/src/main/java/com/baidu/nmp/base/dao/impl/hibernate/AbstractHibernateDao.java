/*
 * Provides DAO subclasses with helpers that build HQL, native SQL and Criteria queries on the
 * session bound to the current context, and that run paged queries. createQuery and createSQLQuery
 * bind positional or named parameters. findSegment and findSQLSegment turn a 1-based page number
 * into a row offset and a row limit. The findPage and findPageFromSQL methods create a fresh
 * calculator for each call. The calculator derives and runs a count query, can clamp the page
 * number to the last page, and only then fetches the rows and wraps everything in a Page through
 * PageBuilder.
 */
package com.baidu.nmp.base.dao.impl.hibernate;

import com.baidu.nmp.base.dao.BaseDao;
import com.baidu.nmp.base.utils.NumberUtils;
import com.baidu.nmp.base.utils.StringUtils;
import com.baidu.nmp.base.utils.page.OrderBy;
import com.baidu.nmp.base.utils.page.Page;
import com.baidu.nmp.base.utils.page.PageBuilder;
import com.baidu.nmp.base.utils.page.PagingParameter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.Validate;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.transform.ResultTransformer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractHibernateDao {

	/**
	 * Used only when a generated count query fails, so the failing statement is logged before it
	 * is rethrown.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(AbstractHibernateDao.class);

	@Autowired
	protected SessionFactory sessionFactory;

	@Autowired
	protected BaseDao baseDao;

	/**
	 * Every query helper below goes through this method, so all of them share the session bound to
	 * the current context rather than opening their own.
	 */
	protected Session getSession() {
		return this.sessionFactory.getCurrentSession();
	}

	// ////////////////// createQuery, createCriteria ////////////////////

	/**
	 * 根据hql语句和参数生产一个query
	 */
	@SuppressWarnings("deprecation")
	protected Query createQuery(String hql, Object... params) {
		Validate.notNull(hql, "hql is null");
		Query query = this.getSession().createQuery(hql);
		// Values are bound by index from 0 in array order, so the array must follow the order of
		// the placeholders in the HQL. A null array binds nothing.
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				query.setParameter(i, params[i]);
			}
		}
		return query;
	}

	/**
	 * 根据hql语句和参数生产一个query
	 */
	protected Query createQuery(String hql, Map<String, ?> params) {
		Validate.notNull(hql, "hql is null");
		Query query = this.getSession().createQuery(hql);

		if (params != null) {
			// Each named parameter in the query is bound from the map entry with the same name.
			query.setProperties(params);
		}
		return query;
	}

	/**
	 * 根据查询语句和参数生产一个sqlquery
	 */
	@SuppressWarnings("deprecation")
	protected SQLQuery createSQLQuery(String sql, Object... params) {
		Validate.notNull(sql, "sql is null");
		final SQLQuery sqlQuery = this.getSession().createSQLQuery(sql);

		// Same positional binding as the HQL variant: index 0 is the first placeholder, and a null
		// array binds nothing.
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				sqlQuery.setParameter(i, params[i]);
			}
		}
		return sqlQuery;
	}

	/**
	 * 根据查询语句和参数生产一个sqlquery
	 */
	protected SQLQuery createSQLQuery(String sql, Map<String, Object> params) {
		Validate.notNull(sql, "queryString is null");
		SQLQuery query = this.getSession().createSQLQuery(sql);
		if (params != null) {
			query.setProperties(params);
		}
		return query;
	}

	/**
	 * Null criteria are skipped, so callers can pass optional conditions as null instead of
	 * building the array conditionally.
	 */
	protected Criteria createCriteria(Class<?> entityClass, Criterion... criterions) {
		Validate.notNull(entityClass, "entityClass is null");
		Criteria criteria = this.getSession().createCriteria(entityClass);
		for (Criterion c : criterions) {
			if (c != null) {
				criteria.add(c);
			}
		}
		return criteria;
	}

	/**
	 * The list itself is iterated directly and must not be null. Null elements inside it are
	 * skipped.
	 */
	protected Criteria createCriteria(Class<?> entityClass, List<Criterion> criterions) {
		Validate.notNull(entityClass, "entityClass is null");
		Criteria criteria = this.getSession().createCriteria(entityClass);
		for (Criterion c : criterions) {
			if (c != null) {
				criteria.add(c);
			}
		}
		return criteria;
	}

	/**
	 * Returns one page of HQL results. For example, pageSize 10 and pageNo 3 skip 30 rows and
	 * return at most 10.
	 */
	protected <T> List<T> findSegment(String hql, Object[] params, int pageSize, int pageNo) {
		Validate.notNull(hql, "hql is null");

		Query q = this.createQuery(hql, params);
		this.setRangeOfQuery(q, pageSize, pageNo);
		@SuppressWarnings("unchecked")
		List<T> list = q.list();
		return list;
	}

	protected <T> List<T> findSegment(String hql, Map<String, Object> params, int pageSize, int pageNo) {
		Validate.notNull(hql, "hql is null");

		Query q = this.createQuery(hql, params);
		this.setRangeOfQuery(q, pageSize, pageNo);
		@SuppressWarnings("unchecked")
        List<T> list = q.list();
		return list;
	}

	/**
	 * Native SQL counterpart of findSegment. The transformer is applied after paging is set, and
	 * it shapes each returned row into T.
	 */
	@SuppressWarnings("unchecked")
    protected <T> List<T> findSQLSegment(String sql, Object[] params, ResultTransformer transformer, int pageSize,
			int pageNo) {
		Validate.notNull(sql, "sql is null");
		Validate.notNull(transformer, "transformer is null");
		final SQLQuery q = this.createSQLQuery(sql, params);
		this.setRangeOfQuery(q, pageSize, pageNo);
		q.setResultTransformer(transformer);
		return q.list();
	}

	/**
	 * Row limits are set on the Query before list() is called. Both the HQL and the SQL segment
	 * methods share this, since SQLQuery is a Query.
	 */
	private void setRangeOfQuery(Query q, int pageSize, int pageNo) {
		q.setFirstResult(this.first(pageSize, pageNo));
		q.setMaxResults(pageSize);
	}

	/**
	 * Page numbers are 1-based: pageNo 1 gives offset 0, and pageNo 2 with pageSize 20 gives
	 * offset 20.
	 */
	private int first(int pageSize, int pageNo) {
		return (pageNo - 1) * pageSize;
	}

	@SuppressWarnings("unchecked")
    protected <T> List<T> findSQLSegment(String sql, Map<String, Object> params, ResultTransformer transformer,
			int pageSize, int pageNo) {
		Validate.notNull(sql, "sql is null");
		Validate.notNull(transformer, "transformer is null");
		SQLQuery q = this.createSQLQuery(sql, params);
		this.setRangeOfQuery(q, pageSize, pageNo);
		q.setResultTransformer(transformer);
		return q.list();
	}

	/**
	 * 将pagingParameter中的排序条件解析成HQL的order by
	 */
	protected String parseOrderClause(PagingParameter pagingParameter) {
		if (pagingParameter == null || CollectionUtils.isEmpty(pagingParameter.orderBys())) {
			return "";
		}
		// order by A ,B

		StringBuilder hqlOrderClause = new StringBuilder(" order by ");
		for (Iterator<OrderBy> it = pagingParameter.orderBys().iterator(); it.hasNext();) {
			OrderBy orderBy = it.next();
			hqlOrderClause.append(orderBy.property());
			hqlOrderClause.append(" ");
			hqlOrderClause.append(orderBy.orderType() == OrderBy.OrderType.DESC ? "desc" : "asc");
			if (it.hasNext()) {
				hqlOrderClause.append(",");
			}
		}
		return hqlOrderClause.toString();
	}

	/**
	 * 分页查询 autoFit为true时，当前页超过最后一页时自动调整
	 */
	protected <T> Page<T> findPage(String countHql, String pagingHql, Object[] params, int pageSize, int pageNo,
			List<OrderBy> orderBys, boolean autoFit) {

		// With autoFit set, a page number past the last page is lowered to the last page instead
		// of returning no rows.
		return new HQLPageCalculator<T>(countHql, pagingHql, params, pageSize, pageNo, autoFit).page(orderBys);
	}

	/**
	 * 分页查询
	 * 
	 * @param countHql
	 * @param pagingHql
	 * @param params
	 * @param pageSize
	 * @param pageNo
	 * @param orderBys
	 * @param autoFit
	 */
	protected <T> Page<T> findPage(String countHql, String pagingHql, Map<String, Object> params, int pageSize,
			int pageNo, List<OrderBy> orderBys, boolean autoFit) {

		return new HQLPageCalculator<T>(countHql, pagingHql, params, pageSize, pageNo, autoFit).page(orderBys);
	}

	/**
	 * 分页查询
	 * 
	 * @param countHql
	 * @param pagingHql
	 * @param pageSize
	 * @param pageNo
	 * @param orderBys
	 * @param autoFit
	 */
	protected <T> Page<T> findPage(String countHql, String pagingHql, int pageSize, int pageNo, List<OrderBy> orderBys,
			boolean autoFit) {

		// The paging HQL here must not contain parameters, because none are bound.
		return new HQLPageCalculator<T>(countHql, pagingHql, pageSize, pageNo, autoFit).page(orderBys);
	}

	/**
	 * Holds all inputs for one paged HQL query. params is kept as Object so that one class can
	 * serve the Object[], the Map and the no-parameter overloads. page() may overwrite pageNo,
	 * which is why each call gets a new instance.
	 */
	private class HQLPageCalculator<T> {
		private String countHql;
		private String pagingHql;
		private Object params;
		private int pageSize;
		private int pageNo;
		private boolean autoFit;

		public HQLPageCalculator(String countHql, String pagingHql, Object[] params, int pageSize, int pageNo,
				boolean autoFit) {
			Validate.notNull(countHql, "countHql is null");
			Validate.notNull(pagingHql, "pagingHql is null");
			Validate.isTrue(pageSize > 0, "pagiSize=" + pageSize);
			Validate.isTrue(pageNo > 0, "pageNo=" + pageNo);

			this.countHql = countHql;
			this.pagingHql = pagingHql;
			this.params = params;
			this.pageSize = pageSize;
			this.pageNo = pageNo;
			this.autoFit = autoFit;
		}

		public HQLPageCalculator(String countHql, String pagingHql, Map<String, Object> params, int pageSize,
				int pageNo, boolean autoFit) {
			Validate.notNull(countHql, "countHql is null");
			Validate.notNull(pagingHql, "pagingHql is null");
			Validate.isTrue(pageSize > 0, "pagiSize=" + pageSize);
			Validate.isTrue(pageNo > 0, "pageNo=" + pageNo);

			this.countHql = countHql;
			this.pagingHql = pagingHql;
			this.params = params;
			this.pageSize = pageSize;
			this.pageNo = pageNo;
			this.autoFit = autoFit;
		}

		/**
		 * params stays null here. Both the count and the segment query then take the Object[]
		 * path, where a null array binds nothing.
		 */
		public HQLPageCalculator(String countHql, String pagingHql, int pageSize, int pageNo, boolean autoFit) {
			Validate.notNull(countHql, "countHql is null");
			Validate.notNull(pagingHql, "pagingHql is null");
			Validate.isTrue(pageSize > 0, "pagiSize=" + pageSize);
			Validate.isTrue(pageNo > 0, "pageNo=" + pageNo);

			this.countHql = countHql;
			this.pagingHql = pagingHql;
			this.pageSize = pageSize;
			this.pageNo = pageNo;
			this.autoFit = autoFit;
		}

		@SuppressWarnings("unchecked")
		public Page<T> page(List<OrderBy> orderBys) {
			// The count is computed first because the page clamping below depends on it.
			int totalCount = new HQLTotalCountCalculator(this.countHql, this.params).totalCount();
			List<T> list = null;
			// With no rows, the paging query is skipped entirely. autoFit then resets the page to
			// 1 so the Page reports the first page.
			if (totalCount == 0) {
				list = Collections.EMPTY_LIST;
				if (autoFit) {
					this.pageNo = 1;
				}

			} else {
				if (autoFit) {
					// 如果当前页大于最后页，自动调整。 例如总共20条， 一页20条，当前页为2时调整为1.
					int lastPageNo = (totalCount % this.pageSize == 0) ? totalCount / this.pageSize : totalCount
							/ this.pageSize + 1;
					// lastPageNo is the count divided by the page size, rounded up. For example,
					// 21 rows at 10 per page gives 3, so a requested page 5 becomes 3. Without
					// autoFit, the requested page is queried as it is.
					if (lastPageNo < this.pageNo) {
						this.pageNo = lastPageNo;
					}
				}
				// Uses this.pageNo, which autoFit may have lowered above.
				list = this.findSegment0();
			}

			PageBuilder<T> pb = new PageBuilder<T>();
			// The Page records the possibly adjusted pageNo. orderBys are only stored in the Page
			// here and are not added to pagingHql by this class.
			pb.setPageNo(this.pageNo).setPageSize(this.pageSize).setTotalCount(totalCount).setList(list)
					.setOrderBys(orderBys);
			return pb.toPage();

		}

		@SuppressWarnings("unchecked")
        private List<T> findSegment0() {
			List<T> result = null;
			// A Map goes to the named-parameter overload. Anything else, including null, is cast
			// to Object[].
			if (this.params instanceof Map) {
				result = findSegment(this.pagingHql, (Map<String, Object>) this.params, this.pageSize, this.pageNo);
			} else {
				result = findSegment(this.pagingHql, (Object[]) this.params, this.pageSize, this.pageNo);
			}
			return result;
		}
	}

	/**
	 * Builds a count query from the given HQL by replacing everything before the first "from",
	 * with case ignored, and runs it with the same parameters as the paging query.
	 */
	private class HQLTotalCountCalculator {
		private String hql;
		private Object params;

		public HQLTotalCountCalculator(String hql, Object params) {
			this.hql = hql;
			this.params = params;
		}

		public int totalCount() {
			// 自动分解 select 和 from 处 防止出现select * from 错误
			String beforeFrom = StringUtils.substringBeforeIgnoreCase(hql, "from");
			String afterFrom = StringUtils.substringAfterIgnoreCase(hql, "from");

			String targetHql = null;
			// Without distinct, the select list is dropped: "select u from User u where u.age > ?"
			// becomes "select count(*) from  User u where u.age > ?". With distinct, the select
			// list moves into count(...): "select distinct u.name from User u" becomes "select
			// count( distinct u.name ) from User u".
			if (StringUtils.isEmpty(beforeFrom) || !StringUtils.containsIgnoreCase(beforeFrom, "distinct")) {
				targetHql = "select count(*) from " + afterFrom;
			} else {
				String betweenSelectAndFrom = StringUtils.substringAfterIgnoreCase(beforeFrom, "select");
				targetHql = "select count(" + betweenSelectAndFrom + ") from" + afterFrom;
			}

			try {
				Query query = null;
				if (this.params instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> paramMap = (Map<String, Object>) params;
					query = createQuery(targetHql, paramMap);
				} else {
					query = createQuery(targetHql, (Object[]) params);
				}
				// The single count value is converted to int through NumberUtils.
				return NumberUtils.toInt(query.uniqueResult());
			} catch (Exception e) {
				LOG.error("hql can't be auto count, hql is:" + targetHql, e);
				throw new RuntimeException("hql can't be auto count, hql is:" + targetHql, e);
			}
		}

	}

	/**
	 * 分页查询 根据 countSQL 和 findSQL 获得总数和 页面数据
	 * 
	 * @param countSql
	 *            统计总数语句
	 * @param pagingSql
	 *            分页语句
	 * @param params
	 *            语句参数 Object[]
	 * @param transformer
	 *            结果转换器
	 * @param pageSize
	 *            每页条数
	 * @param pageNo
	 *            当前页码
	 * @param orderBys
	 * @param autoFit
	 */
	protected <T> Page<T> findPageFromSQL(String countSql, String pagingSql, Object[] params,
			ResultTransformer transformer, int pageSize, int pageNo, List<OrderBy> orderBys, boolean autoFit) {

		// Native SQL counterpart of findPage. The transformer maps each row of the paging query to
		// T.
		return new SQLPageCalculator<T>(countSql, pagingSql, params, transformer, pageSize, pageNo, autoFit)
				.page(orderBys);
	}

	/**
	 * 分页查询 根据 countSQL 和 findSQL 获得总数和 页面数据
	 * 
	 * @param countSql
	 *            统计总数语句
	 * @param pagingSql
	 *            分页语句
	 * @param params
	 *            语句参数 Map<String,Object>
	 * @param transformer
	 *            结果转换器
	 * @param pageSize
	 *            每页条数
	 * @param pageNo
	 *            当前页码
	 * @param orderBys
	 * @param autoFit
	 */
	protected <T> Page<T> findPageFromSQL(String countSql, String pagingSql, Map<String, Object> params,
			ResultTransformer transformer, int pageSize, int pageNo, List<OrderBy> orderBys, boolean autoFit) {

		return new SQLPageCalculator<T>(countSql, pagingSql, params, transformer, pageSize, pageNo, autoFit)
				.page(orderBys);
	}

	/**
	 * 分页查询 根据 countSQL 和 findSQL 获得总数和 页面数据
	 * 
	 * @param countSql
	 *            统计总数语句
	 * @param pagingSql
	 *            分页语句
	 * @param transformer
	 *            结果转换器
	 * @param pageSize
	 *            每页条数
	 * @param pageNo
	 *            当前页码
	 * @param orderBys
	 * @param autoFit
	 */
	protected <T> Page<T> findPageFromSQL(String countSql, String pagingSql, ResultTransformer transformer,
			int pageSize, int pageNo, List<OrderBy> orderBys, boolean autoFit) {

		// The paging SQL here must not contain parameters, because none are bound.
		return new SQLPageCalculator<T>(countSql, pagingSql, transformer, pageSize, pageNo, autoFit).page(orderBys);
	}

	/**
	 * Native SQL counterpart of HQLPageCalculator, with the row transformer as an extra input. Its
	 * constructors check neither pageSize nor pageNo, so callers must pass positive values.
	 */
	private class SQLPageCalculator<T> {
		private String countsql;
		private String pagingsql;
		private Object params;
		private ResultTransformer transformer;
		private int pageSize;
		private int pageNo;
		private boolean autoFit;

		public SQLPageCalculator(String countsql, String pagingsql, Object[] params, ResultTransformer transformer,
				int pageSize, int pageNo, boolean autoFit) {
			Validate.notNull(countsql, "countsql is null");
			Validate.notNull(pagingsql, "pagingsql is null");
			Validate.notNull(transformer, "transformer is null");

			this.countsql = countsql;
			this.pagingsql = pagingsql;
			this.params = params;
			this.transformer = transformer;
			this.pageSize = pageSize;
			this.pageNo = pageNo;
			this.autoFit = autoFit;
		}

		public SQLPageCalculator(String countsql, String pagingsql, Map<String, Object> params,
				ResultTransformer transformer, int pageSize, int pageNo, boolean autoFit) {
			Validate.notNull(countsql, "countsql is null");
			Validate.notNull(pagingsql, "pagingsql is null");
			Validate.notNull(transformer, "transformer is null");

			this.countsql = countsql;
			this.pagingsql = pagingsql;
			this.params = params;
			this.transformer = transformer;
			this.pageSize = pageSize;
			this.pageNo = pageNo;
			this.autoFit = autoFit;
		}

		/**
		 * params stays null, so the count and segment queries bind nothing.
		 */
		public SQLPageCalculator(String countsql, String pagingsql, ResultTransformer transformer, int pageSize,
				int pageNo, boolean autoFit) {
			Validate.notNull(countsql, "countsql is null");
			Validate.notNull(pagingsql, "pagingsql is null");
			Validate.notNull(transformer, "transformer is null");

			this.countsql = countsql;
			this.pagingsql = pagingsql;
			this.transformer = transformer;
			this.pageSize = pageSize;
			this.pageNo = pageNo;
			this.autoFit = autoFit;
		}

		@SuppressWarnings("unchecked")
        public Page<T> page(List<OrderBy> orderBys) {
			// The count comes from countsql with the same params, and it must be known before
			// autoFit can clamp the page.
			int totalCount = new SQLTotalCountCalculator(this.countsql, this.params).totalCount();
			List<T> list = null;
			// An empty result skips the paging query. autoFit resets the page to 1.
			if (totalCount == 0) {
				list = Collections.EMPTY_LIST;
				if (autoFit) {
					this.pageNo = 1;
				}
			} else {
				if (autoFit) {
					// 如果当前页大于最后页，自动调整。 例如总共20条， 一页20条，当前页为2时调整为1.
					int lastPageNo = (totalCount % this.pageSize == 0) ? totalCount / this.pageSize : totalCount
							/ this.pageSize + 1;
					// Same ceiling rule as the HQL variant: 20 rows at 20 per page gives last page
					// 1, so page 2 becomes 1.
					if (lastPageNo < this.pageNo) {
						this.pageNo = lastPageNo;
					}
				}
				// Fetches rows with the possibly adjusted pageNo and the transformer.
				list = this.findSegment0();
			}
			// orderBys are only stored in the Page. They do not change pagingsql.
			PageBuilder<T> pb = new PageBuilder<T>();
			pb.setPageNo(this.pageNo).setPageSize(this.pageSize).setTotalCount(totalCount).setList(list)
					.setOrderBys(orderBys);
			return pb.toPage();
		}

		@SuppressWarnings("unchecked")
        private List<T> findSegment0() {
			List<T> result = null;
			// A Map selects named binding. Null or Object[] selects positional binding.
			if (this.params instanceof Map) {
				result = findSQLSegment(this.pagingsql, (Map<String, Object>) this.params, this.transformer,
						this.pageSize, this.pageNo);
			} else {
				result = findSQLSegment(this.pagingsql, (Object[]) this.params, this.transformer, this.pageSize,
						this.pageNo);
			}
			return result;
		}
	}

	/**
	 * Derives a native count query from the given SQL, splitting it at the first "from" with case
	 * ignored.
	 */
	private class SQLTotalCountCalculator {
		private String sql;
		private Object params;

		public SQLTotalCountCalculator(String sql, Object params) {
			this.sql = sql;
			this.params = params;
		}

		public int totalCount() {
			// 自动分解 select 和 from 处 防止出现select * from 错误,目前不支持union语句解析
			String beforeFrom = StringUtils.substringBeforeIgnoreCase(sql, "from");
			String afterFrom = StringUtils.substringAfterIgnoreCase(sql, "from");

			String targetSql = null;
			// Without distinct, the select list is replaced: "select a, b from t where x = ?"
			// becomes "select count(*) from  t where x = ?". With distinct, the whole statement is
			// wrapped as a subquery, so "select distinct a from t" becomes "select count(*) from
			// (select distinct a from t) _temp".
			if (!StringUtils.containsIgnoreCase(beforeFrom, "distinct")) {
				targetSql = "select count(*) from " + afterFrom;
			} else {
				// 当使用distinct统计时，应该统计distinct的不同值，需要在外部包装一层
				targetSql = "select count(*) from (" + sql + ") _temp";
			}

			try {
				SQLQuery query;
				if (this.params instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> paramMap = (Map<String, Object>) params;
					query = createSQLQuery(targetSql, paramMap);
				} else {
					query = createSQLQuery(targetSql, (Object[]) params);
				}
				// The single count value is converted to int through NumberUtils.
				return NumberUtils.toInt(query.uniqueResult());
			} catch (Exception e) {
				LOG.error("sql can't be auto count, sql is:" + targetSql, e);
				throw new RuntimeException("sql can't be auto count, hql is:" + targetSql, e);
			}
		}

	}

}
