-- Audit log of entity changes, written by AutoLogDaoImpl.
CREATE TABLE auto_log (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    object_id VARCHAR(64),
    object_name VARCHAR(255),
    operation_type VARCHAR(16),
    operator_id BIGINT NULL,
    old_content TEXT,
    new_content TEXT,
    operation_time DATETIME
);
