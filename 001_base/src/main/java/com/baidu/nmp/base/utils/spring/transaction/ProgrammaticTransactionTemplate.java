/*
 * Runs a callback inside a Spring transaction obtained from the configured
 * PlatformTransactionManager, committing on normal return and rolling back on any thrown exception
 * or error. Callers choose settings either with one of three predefined propagation modes, looked
 * up in a static map, or with their own TransactionalDescription. Both paths end in
 * executeInTransactionInner, which converts the description into a DefaultTransactionDefinition,
 * begins the transaction, runs the callback and commits. The transaction manager has to be set
 * before any call.
 */
package com.baidu.nmp.base.utils.spring.transaction;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 自定义transaction template，根据custmized参数 申请事务并提交
 * 
 */
public class ProgrammaticTransactionTemplate {
    private static final Logger LOG = LoggerFactory.getLogger(ProgrammaticTransactionTemplate.class);

    /**
     * Each constant maps to a description on which only the propagation is set; REQUIRED_NEW maps
     * to Spring's REQUIRES_NEW.
     */
    public enum PredefinedTransactional {
        REQUIRED, REQUIRED_NEW, NOT_SUPPORTED
    }

    /**
     * Filled once in the static block and only read afterwards; its initial capacity is the number
     * of enum constants.
     */
    private static final Map<PredefinedTransactional, TransactionalDescription> PREDIFINED_TRANSACTIONAL_DESCRIPTIONS = new HashMap<ProgrammaticTransactionTemplate.PredefinedTransactional, TransactionalDescription>(
            PredefinedTransactional.values().length);

    private PlatformTransactionManager transactionManager;

    static {
        TransactionalDescription requiredTransaction = new TransactionalDescription();
        requiredTransaction.setPropagation(Propagation.REQUIRED);

        TransactionalDescription requiredNewTransaction = new TransactionalDescription();
        requiredNewTransaction.setPropagation(Propagation.REQUIRES_NEW);

        TransactionalDescription notSupportsTransaction = new TransactionalDescription();
        notSupportsTransaction.setPropagation(Propagation.NOT_SUPPORTED);

        PREDIFINED_TRANSACTIONAL_DESCRIPTIONS.put(PredefinedTransactional.REQUIRED,
                requiredTransaction);
        PREDIFINED_TRANSACTIONAL_DESCRIPTIONS.put(PredefinedTransactional.REQUIRED_NEW,
                requiredNewTransaction);
        PREDIFINED_TRANSACTIONAL_DESCRIPTIONS.put(PredefinedTransactional.NOT_SUPPORTED,
                notSupportsTransaction);
    }

    /**
     * @return See {@link #transactionManager}.
     */
    public PlatformTransactionManager getTransactionManager() {
        return transactionManager;
    }

    /**
     * @param transactionManager See {@link #transactionManager}.
     */
    public void setTransactionManager(PlatformTransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    /**
     * All three constants are put into the map in the static block, so this lookup finds a
     * description for any non-null constant.
     */
    public <T> T executeInTransaction(TransactionCallback<T> txCallback,
            PredefinedTransactional predefined) {
        Validate.notNull(txCallback, "txCallback can not be null");
        Validate.notNull(predefined, "predefined can not be null");
        return executeInTransactionInner(txCallback,
                PREDIFINED_TRANSACTIONAL_DESCRIPTIONS.get(predefined));
    }

    public <T> T executeInTransaction(TransactionCallback<T> txCallback,
            TransactionalDescription custmized) {
        Validate.notNull(txCallback, "txCallback can not be null");
        Validate.notNull(custmized, "custmized can not be null");
        return executeInTransactionInner(txCallback, custmized);
    }

    /**
     * The callback's result is returned only after the commit succeeds; if commit throws, the
     * result is lost and that exception propagates.
     */
    protected <T> T executeInTransactionInner(TransactionCallback<T> txCallback,
            TransactionalDescription description) {
        TransactionDefinition txDef = parseTransactionDefination(description);

        TransactionStatus status = transactionManager.getTransaction(txDef);
        T result;
        // Runtime exceptions and errors are rethrown unchanged after rollback, while any other
        // exception is wrapped in UndeclaredThrowableException.
        try {
            result = txCallback.doInTransaction();
        } catch (RuntimeException ex) {
            // transactional code threw application exception -> rollback
            rollbackOnException(status, ex);
            throw ex;
        } catch (Error err) {
            // transactional code threw error -> rollback
            rollbackOnException(status, err);
            throw err;
        } catch (Exception ex) {
            // transactional code threw unexpected exception -> rollback
            rollbackOnException(status, ex);
            throw new UndeclaredThrowableException(ex,
                    "TransactionCallback threw undeclared checked exception");
        }

        // Outside the try block, so a failing commit is not followed by a rollback here.
        transactionManager.commit(status);

        return result;
    }

    /**
     * 在异常的情况下回滚事务
     * 
     * @param status 当前事务状态
     * @param ex 引起回滚的异常
     * @throws TransactionException 回滚失败时抛出
     */
    private void rollbackOnException(TransactionStatus status, Throwable ex)
            throws TransactionException {
        LOG.debug("Initiating transaction rollback on application exception", ex);
        // If the rollback itself fails, its failure is thrown in place of the original exception,
        // which is only logged; a TransactionSystemException also records the original as its
        // application exception.
        try {
            transactionManager.rollback(status);
        } catch (TransactionSystemException ex2) {
            LOG.error("Application exception overridden by rollback exception", ex);
            ex2.initApplicationException(ex);
            throw ex2;
        } catch (RuntimeException ex2) {
            LOG.error("Application exception overridden by rollback exception", ex);
            throw ex2;
        } catch (Error err) {
            LOG.error("Application exception overridden by rollback error", ex);
            throw err;
        }
    }

    /**
     * Copies isolation, propagation, read-only flag and timeout from the description; a null
     * isolation or propagation would fail on value().
     */
    private TransactionDefinition parseTransactionDefination(TransactionalDescription description) {
        DefaultTransactionDefinition result = new DefaultTransactionDefinition();
        result.setIsolationLevel(description.getIsolation().value());
        result.setPropagationBehavior(description.getPropagation().value());
        result.setReadOnly(description.isReadonly());
        result.setTimeout(description.getTimeout());

        return result;
    }
}
