/*
 * Adapts a callback with no return value to TransactionCallback by running the abstract method and
 * returning null, so subclasses only implement doInTransactionWithoutResult.
 */
package com.baidu.nmp.base.utils.spring.transaction;

/**
 * 包含事务内的执行代码的代码块的抽象类.
 * <p>
 * 该类的子类可以设置到
 * {@link ProgrammaticTransactionTemplate#executeInTransaction(TransactionCallback, TransactionalDescription)}
 */
public abstract class TransactionCallbackWithoutResult implements TransactionCallback<Object> {
    public Object doInTransaction() {
        doInTransactionWithoutResult();
        return null;
    }

    protected abstract void doInTransactionWithoutResult();
}
