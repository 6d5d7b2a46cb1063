/*
 * Struts interceptor that runs the rest of the action invocation and turns any thrown Exception
 * into the "error" result. Optimistic-lock failures get an out-of-date message, and all other
 * exceptions get a system-busy message. Each failure is logged with its stack trace, and the
 * action's earlier errors are replaced by that single message.
 */
package com.baidu.nmp.base.thirdparty.struts;

import com.baidu.nmp.base.action.AbstractAction;
import com.baidu.nmp.base.utils.BaseMessage;
import com.baidu.nmp.base.utils.BaseMessageKey;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import org.hibernate.StaleObjectStateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;

public class ExceptionInterceptor extends AbstractInterceptor {
    
    private static final Logger LOG = LoggerFactory.getLogger(ExceptionInterceptor.class);
    
    @Override
    public String intercept(ActionInvocation invocation) throws Exception {
        String result = null;
        // The cast happens before the try, so an action that is not an AbstractAction fails with
        // ClassCastException here instead of being mapped to "error".
        AbstractAction action = (AbstractAction) invocation.getAction();
        try {
            result = invocation.invoke();
        } catch (HibernateOptimisticLockingFailureException e) {
            logException(e, action);
            // Clearing first leaves exactly one action error, so the JSON failure output shows
            // only this message and not any validation errors added before the exception.
            action.clearActionErrors();
            action.addActionError(BaseMessage.getInstance().getString(BaseMessageKey.OUT_OF_DATE_OBJECT));
            result = "error";
        } catch (StaleObjectStateException e) {
            logException(e, action);
            action.clearActionErrors();
            action.addActionError(BaseMessage.getInstance().getString(BaseMessageKey.OUT_OF_DATE_OBJECT));
            result = "error";
        } catch (Exception e) {
            logException(e, action);
            action.clearActionErrors();
            action.addActionError(BaseMessage.getInstance().getString(BaseMessageKey.SYSTEM_BUSY));
            result = "error";
        }
        return result;
    }

    private void logException(Exception e, AbstractAction action) {
        LOG.warn("meet " + e.getClass().getName() + " in exceuting " + action.getClass().getName(), e);
    }
}
