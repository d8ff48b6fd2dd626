DROP TABLE IF EXISTS user_info;
CREATE TABLE user_info (
    id BIGINT PRIMARY KEY,
    user_name VARCHAR(64),
    age INT,
    deleted TINYINT(1) NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME
);
DROP TABLE IF EXISTS note;
CREATE TABLE note (
    id BIGINT PRIMARY KEY,
    title VARCHAR(64),
    remark VARCHAR(64),
    code VARCHAR(64),
    draft VARCHAR(64),
    state INT
);
DROP TABLE IF EXISTS token;
CREATE TABLE token (
    id VARCHAR(64) PRIMARY KEY,
    owner VARCHAR(64)
);
DROP TABLE IF EXISTS log_entry;
CREATE TABLE log_entry (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    message VARCHAR(64)
);
DROP TABLE IF EXISTS tag_item;
CREATE TABLE tag_item (
    tag_id VARCHAR(64) PRIMARY KEY,
    label_text VARCHAR(64),
    note VARCHAR(64),
    changed_at DATETIME
);
