/*
 * Client for freezing and releasing funds tied to an order, and for reading the frozen balance,
 * through a remote CptService proxy. Setters supply the connection settings, init validates them
 * and builds the proxy once, and every public method refuses to run until that has happened. Each
 * call passes the configured appId to the service, checks the returned status, and converts both a
 * non-zero status and any exception into a FinanceException.
 */
package com.baidu.nmp.base.utils.allinone.finance;

import com.baidu.nmp.base.utils.allinone.finance.inner.CptService;
import com.baidu.nmp.base.utils.allinone.finance.inner.bean.DefreezeResult;
import com.baidu.nmp.base.utils.allinone.finance.inner.bean.FreezeFundInfo;
import com.baidu.nmp.base.utils.allinone.finance.inner.bean.FreezeResult;
import com.baidu.nmp.base.utils.mcpack.McpackRpcUtils;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CptFacadeImpl implements CptFacade {
    private static final Logger LOG = LoggerFactory.getLogger(CptFacadeImpl.class);

    /**
     * Encoding and default retry count are handed to the proxy at init.
     */
    private static final String ENCODING = "UTF-8";
    private static final int DEFAULT_RETRY_NUM = 3;

    /**
     * Null until init runs; the business methods check it before each call.
     */
    private CptService cptService;

    /**
     * appId is read on every call and accountId on each freeze, so changing them affects the next
     * call; servers, path, retryNumber, userName and password are read only by init.
     */
    private int appId;
    private String servers;
    private String path;
    private int retryNumber = DEFAULT_RETRY_NUM;
    private String userName;
    private String password;
    private int accountId;

    public int getAppId() {
        return appId;
    }

    /**
     * @param appId appId
     */
    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getServers() {
        return servers;
    }

    /**
     * @param servers servers
     */
    public void setServers(String servers) {
        this.servers = servers;
    }

    public String getPath() {
        return path;
    }

    /**
     * @param path path
     */
    public void setPath(String path) {
        this.path = path;
    }

    public int getRetryNumber() {
        return retryNumber;
    }

    /**
     * @param retryNumber retryNumber
     */
    public void setRetryNumber(int retryNumber) {
        this.retryNumber = retryNumber;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * @param userName userName
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * @param password password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public int getAccountId() {
        return accountId;
    }

    /**
     * 账户id
     * @param accountId accountId
     */
    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    /**
     * 初始化
     */
    public void init() {
        // Blank or null servers, path, userName or password, or an accountId of zero or less,
        // throw IllegalArgumentException before any proxy is built.
        Validate.notEmpty(servers, "servers must be set");
        Validate.notEmpty(path, "path must be set");
        Validate.notEmpty(userName, "userName must be set");
        Validate.notEmpty(password, "password must be set");
        Validate.isTrue(accountId > 0, "accountId must be greater than 0");
        // servers is a comma-separated list: "s1,s2" becomes two entries, and split does not trim,
        // so "s1, s2" keeps a leading space. Retrying is left to the proxy, which gets retryNumber
        // here, so changing retryNumber after init has no effect.
        cptService = McpackRpcUtils.createDresbMcpackRpcProxy(
                CptService.class,
                servers.split(","),
                path,
                ENCODING,
                retryNumber,
                userName,
                password);
    }

    @Override
    public void freeze(String uuid, Long uid, FreezeFundInfo fund, String orderId) {
        // uuid and orderId must be non-empty, uid and fund non-null, and init must have run; these
        // checks throw IllegalArgumentException outside the try, so they are not wrapped.
        Validate.notEmpty(uuid, "uuid can not be empty");
        Validate.notNull(uid, "uid can not be null");
        Validate.notNull(fund, "fund can not be null");
        Validate.notEmpty(orderId, "orderrow can not be empty");
        Validate.notNull(cptService, "cptService not init");

        try {
            FreezeResult result = cptService.freeze(uuid, uid, fund, appId, orderId, accountId);
            // Any status other than 0 is a failure, and the whole result is logged and used as the
            // message.
            if (result.getStatus() != 0) {
                LOG.error("fail to freeze, response" + result);
                throw new FinanceException(result.toString());
            }
        } catch (Exception e) {
            // Catches every exception from the call, including the FinanceException just thrown
            // for a bad status, and rethrows it wrapped in a new FinanceException.
            LOG.error("meet exception in freeze", e);
            throw new FinanceException(e);
        }
    }

    @Override
    public DefreezeResult.DefreezeData defreeze(String uuid, Long uid, String orderId) {
        // uuid is passed on unchecked here and accountId is not sent; only uid, orderId and the
        // proxy are checked.
        Validate.notNull(uid, "uid can not be null");
        Validate.notEmpty(orderId, "orderrow can not be empty");
        Validate.notNull(cptService, "cptService not init");

        try {
            DefreezeResult result = cptService.defreeze(uuid, uid, appId, orderId);
            if (result.getStatus() != 0) {
                LOG.error("fail to defreeze, response" + result);
                throw new FinanceException(result.toString());
            }
            // On status 0 the data part of the result is returned as is.
            return result.getData();
        } catch (Exception e) {
            LOG.error("meet exception in getFreezeBalance", e);
            throw new FinanceException(e);
        }
    }

    @Override
    public DefreezeResult.DefreezeData defreeze(String uuid, Long uid, String orderId, double fund) {
        Validate.notNull(uid, "uid can not be null");
        Validate.notEmpty(orderId, "orderrow can not be empty");
        // Only a positive amount is accepted: 0 or -1.5 throws IllegalArgumentException, while
        // 0.01 goes through to the service.
        Validate.isTrue(fund > 0, "fund should be greater than 0");
        Validate.notNull(cptService, "cptService not init");

        try {
            // Same flow as the whole-order defreeze, with the amount added as the last argument.
            DefreezeResult result = cptService.defreeze(uuid, uid, appId, orderId, fund);
            if (result.getStatus() != 0) {
                LOG.error("fail to defreeze, response" + result);
                throw new FinanceException(result.toString());
            }
            return result.getData();
        } catch (Exception e) {
            LOG.error("meet exception in getFreezeBalance", e);
            throw new FinanceException(e);
        }
    }

    @Override
    public DefreezeResult.DefreezeData getFreezeBalance(long uid, String orderId) {
        Validate.notNull(uid, "uid can not be null");
        Validate.notEmpty(orderId, "orderrow can not be empty");
        Validate.notNull(cptService, "cptService not init");
        try {
            // Reads the frozen amount for the order and returns it in the same DefreezeData shape
            // that defreeze returns.
            DefreezeResult result = cptService.getFreezeBalance(uid, appId, orderId);
            if (result.getStatus() != 0) {
                LOG.error("fail to getFreezeBalance, response" + result);
                throw new FinanceException(result.toString());
            }
            return result.getData();
        } catch (Exception e) {
            LOG.error("meet exception in getFreezeBalance", e);
            throw new FinanceException(e);
        }
    }
}
