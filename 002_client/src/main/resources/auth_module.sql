-- Module permissions of users and roles, read and written by ModulePermissionDaoImpl.
CREATE TABLE user_mod_base (
    ucid BIGINT PRIMARY KEY,
    creator BIGINT,
    updater BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    object_version INT NOT NULL DEFAULT 0
);
CREATE TABLE role_mod_base (
    role_id BIGINT PRIMARY KEY,
    creator BIGINT,
    updater BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    object_version INT NOT NULL DEFAULT 0
);
CREATE TABLE user_module (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    ucid BIGINT NOT NULL,
    module_id VARCHAR(64) NOT NULL,
    op_type CHAR(1) NOT NULL,
    KEY (ucid),
    UNIQUE KEY (ucid, module_id)
);
CREATE TABLE role_module (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    role_id BIGINT NOT NULL,
    module_id VARCHAR(64) NOT NULL,
    op_type CHAR(1) NOT NULL,
    KEY (role_id),
    UNIQUE KEY (role_id, module_id)
);
