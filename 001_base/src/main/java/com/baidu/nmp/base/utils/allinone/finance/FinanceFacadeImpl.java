/*
 * Looks up one user's account information through a remote FinanceService proxy. It follows the
 * same setup order as CptFacadeImpl: setters, then init to validate settings and build the proxy,
 * then calls. getAccountInfo asks for the configured accountId only and insists on exactly one
 * result entry, turning any other outcome or exception into a FinanceException.
 */
package com.baidu.nmp.base.utils.allinone.finance;

import com.baidu.nmp.base.utils.allinone.finance.inner.FinanceService;
import com.baidu.nmp.base.utils.allinone.finance.inner.bean.GetUserAccountInfoResult;
import com.baidu.nmp.base.utils.allinone.finance.inner.bean.GetUserAccountInfoResultData;
import com.baidu.nmp.base.utils.mcpack.McpackRpcUtils;

import java.util.List;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FinanceFacadeImpl implements FinanceFacade {
    private static final Logger LOG = LoggerFactory.getLogger(FinanceFacadeImpl.class);

    private static final String ENCODING = "UTF-8";
    private static final int DEFAULT_RETRY_NUM = 3;

    /**
     * Null until init; getAccountInfo refuses to run before then.
     */
    private FinanceService financeService;

    private int appId;
    private String servers;
    private String path;
    private int retryNumber = DEFAULT_RETRY_NUM;
    private String userName;
    private String password;
    /**
     * Read by init and again on every getAccountInfo call, unlike the connection settings, which
     * only init reads.
     */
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
     * @param accountId accountId
     */
    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    /**
     * 初始化
     */
    public void init() {
        // Same checks as CptFacadeImpl.init; any failure throws IllegalArgumentException and
        // leaves financeService as it was.
        Validate.notEmpty(servers, "servers must be set");
        Validate.notEmpty(path, "path must be set");
        Validate.notEmpty(userName, "userName must be set");
        Validate.notEmpty(password, "password must be set");
        Validate.isTrue(accountId > 0, "accountId must be greater than 0");
        // Retries are left to the proxy, which receives retryNumber once here; the comma-separated
        // servers string becomes one array entry per server.
        financeService = McpackRpcUtils.createDresbMcpackRpcProxy(
                FinanceService.class,
                servers.split(","),
                path,
                ENCODING,
                retryNumber,
                userName,
                password);
    }

    @Override
    public GetUserAccountInfoResultData getAccountInfo(long uid) {
        Validate.notNull(uid, "uid can not be null");
        // accountId is checked again because a setter may have changed it after init.
        Validate.isTrue(accountId > 0, "accountId should be greater than 0");
        Validate.notNull(financeService, "financeService not init");
        try {
            // Requests only the configured account, wrapped in a one-element array; the other two
            // arguments are fixed values.
            GetUserAccountInfoResult result = financeService
                    .getUserAccountInfo(uid, new int[]{accountId}, 0L, false);
            if (result.getStatus() != 0) {
                LOG.error("fail to getFreezeBalance, response" + result);
                throw new FinanceException(result.toString());
            }
            List<GetUserAccountInfoResultData> data = result.getData();
            // Exactly one entry is accepted: a null list, an empty one, or two entries all throw,
            // and the list is put in the message.
            if (data == null || data.size() != 1) {
                String msg = "expect one GetUserAccountInfoResultData, but find" + data;
                LOG.error(msg);
                throw new FinanceException(msg);
            }
            return data.iterator().next();
        } catch (Exception e) {
            // Also catches the FinanceException thrown above for a bad status or entry count, so
            // callers get it as the cause of a new FinanceException.
            LOG.error("meet exception in getFreezeBalance", e);
            throw new FinanceException(e);
        }
    }
}
