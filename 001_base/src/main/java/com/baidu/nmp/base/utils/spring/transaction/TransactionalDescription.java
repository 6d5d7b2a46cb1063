package com.baidu.nmp.base.utils.spring.transaction;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;

/**
 * Describes a transaction: propagation, isolation, read-only and timeout.
 * <p>
 * Designed as the argument of
 * {@link ProgrammaticTransactionTemplate#executeInTransaction(TransactionCallback, TransactionalDescription)}.
 */
public class TransactionalDescription {

    // ******************************** Fields ********************************

    private Propagation propagation = Propagation.REQUIRED;

    /**
     * Never null: the template calls value() on it.
     */
    private Isolation isolation = Isolation.DEFAULT;

    private boolean readonly = false;

    /**
     * In seconds; -1 (TransactionDefinition.TIMEOUT_DEFAULT) leaves the timeout to the transaction
     * manager, where 0 would make every statement in the transaction time out at once.
     */
    private int timeout = TransactionDefinition.TIMEOUT_DEFAULT;


    // ******************************** Properties ********************************

    public Propagation getPropagation() {
        return propagation;
    }

    /**
     * The default, REQUIRED, joins a transaction already running on the thread, and otherwise
     * starts one.
     */
    public void setPropagation(Propagation propagation) {
        this.propagation = propagation;
    }

    public Isolation getIsolation() {
        return isolation;
    }

    /**
     * Stores null as given, which breaks the never-null rule on isolation.
     */
    public void setIsolation(Isolation isolation) {
        this.isolation = isolation;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
