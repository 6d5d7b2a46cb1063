package com.baidu.nmp.base.dao.sys;

/**
 * 日志的DAO，把实体操作日志写入auto_log表
 * 
 */
public interface AutoLogDao {

    /**
     * 写入日志
     * 
     * @param autoLog 要写入的日志
     */
    void writeAutoLog(AutoLog autoLog);


    /**
     * 写入日志，同一批日志的操作时间相同
     * 
     * @param autoLogs 要写入的日志
     */
    void writeAutoLog(AutoLog[] autoLogs);


    /**
     * 一条实体操作日志，对应auto_log表的一行
     */
    public static class AutoLog {

        /**
         * The kind of change; its name() is what the operation_type column stores.
         */
        public enum OperationType {
            NEW, UPDATE, DELETE
        }

        // ******************************** Fields ********************************

        private String objectId;
        private String objectName;
        private OperationType operationType;
        /**
         * Null when no user is known; written as SQL NULL.
         */
        private Long operatorId;
        private String oldContent;
        private String newContent;


        // ******************************** Properties ********************************

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getObjectName() {
            return objectName;
        }

        public void setObjectName(String objectName) {
            this.objectName = objectName;
        }

        public OperationType getOperationType() {
            return operationType;
        }

        public void setOperationType(OperationType operationType) {
            this.operationType = operationType;
        }

        public Long getOperatorId() {
            return operatorId;
        }

        public void setOperatorId(Long operatorId) {
            this.operatorId = operatorId;
        }

        public String getOldContent() {
            return oldContent;
        }

        public void setOldContent(String oldContent) {
            this.oldContent = oldContent;
        }

        public String getNewContent() {
            return newContent;
        }

        public void setNewContent(String newContent) {
            this.newContent = newContent;
        }
    }
}
