DROP TABLE IF EXISTS user_info;
CREATE TABLE user_info (
    id BIGINT PRIMARY KEY,
    user_name VARCHAR(64),
    age INT,
    deleted TINYINT(1) NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME
);
