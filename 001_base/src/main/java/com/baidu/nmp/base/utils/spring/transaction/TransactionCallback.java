package com.baidu.nmp.base.utils.spring.transaction;

/**
 * 类似于Spring transaction template包含事务的代码块
 * <p>
 * 该类被设计为{@link ProgrammaticTransactionTemplate#executeInTransaction(TransactionCallback, TransactionalDescription)}
 * 的参数.
 * 
 * @param <T> 事务内的执行代码块的返回值.
 */
public interface TransactionCallback<T> {

    /**
     * @return the execution result of the transaction code block.
     */
    T doInTransaction();
}
