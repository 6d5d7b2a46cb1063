/*
 * Enumerates the configuration keys used with the reader from BaseConfig, covering the Excel
 * temporary folder, mail, the global executor, response compression, a service port key and task
 * scheduler class locations. Each constant carries its dotted property name, which key() returns.
 */
package com.baidu.nmp.base.utils;

import com.baidu.nmp.base.utils.property.Key;

public enum BaseConfigKey implements Key {
    EXCEL_TEMPORARY_FOLDER_PATH("base.utils.excel.temporary.folder.path"),

    // mail

    MAIL_MAX_MAIL_FILE_SIZE("base.utils.mail.max.mailfile.size"),

    MAIL_ALARM_MAIL_TITLE_LENGTH("base.utils.mail.alarm.mail.title.length"),

    MAIL_ALRAM_MAIL_TITLE("base.utils.mail.alarm.mail.title"),

    MAIL_LOG_MAIL_TO("base.utils.mail.log.mail.to"),

    MAIL_LOG_MAIL_FROM("base.utils.mail.log.mail.from"),

    // global-executor
    GLOBAL_EXECUTOR_DEFAULT_POOL_SIZE("base.utils.global.executor.default.pool.size"),
    GLOBAL_EXECUTOR_DEFAULT_WARNING_QUEUE_SIZE("base.utils.global.executor.default.warning.queue.size"),

    // base.servlet
    SHOULD_COMPRESS_RESPONSE("base.web.should.compress.response"),

    // stargate
    STARGATE_SERVICE_PORT_KEY("base.web.stargate.service.port.key"),

    TASK_SCHEDULER_CLASSE_LOCATIONS("base.task.scheduler.class.locations");

    /**
     * Set only by the constructor, so key() returns the same name for a constant on every call.
     */
    private String key;

    private BaseConfigKey(String key) {
        this.key = key;
    }

    /* (non-Javadoc)
     * @see com.baidu.nmp.base.utils.property.Key#key()
     */
    @Override
    public String key() {
        return this.key;
    }
}
