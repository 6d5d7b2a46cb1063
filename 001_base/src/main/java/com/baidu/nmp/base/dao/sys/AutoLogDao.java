package com.baidu.nmp.base.dao.sys;

/**
 * DAO of the audit log: writes entity operation logs into the auto_log table.
 * 
 */
public interface AutoLogDao {

    /**
     * Writes one log.
     * 
     * @param autoLog the log to write
     */
    void writeAutoLog(AutoLog autoLog);


    /**
     * Writes several logs in one batch; they all get the same operation time.
     * 
     * @param autoLogs the logs to write
     */
    void writeAutoLog(AutoLog[] autoLogs);


    /**
     * One entity operation log, one row of auto_log.
     */
    public static class AutoLog {

        /**
         * The kind of change; its name() is what the operation_type column stores.
         */
        public enum OperationType {
            /**
             * These names are written to operation_type as they are, so renaming a constant stops
             * it matching rows already stored.
             */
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
        /**
         * Free text with no format imposed here; either side may be null, for example when nothing
         * existed before.
         */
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
