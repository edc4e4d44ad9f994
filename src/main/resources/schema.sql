-- 表结构，启动时执行(spring.sql.init)，已存在的表保持不变
CREATE TABLE IF NOT EXISTS k2_device_kind (
    id          BIGSERIAL,
    uid         VARCHAR(64) PRIMARY KEY,
    name        VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS k2_type_define (
    id          BIGSERIAL,
    key         VARCHAR(64) PRIMARY KEY,
    name        VARCHAR(128),
    kind        INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS k3_xuchang_customer_meter_config (
    id          BIGSERIAL PRIMARY KEY,
    user_code   VARCHAR(64),
    user_name   VARCHAR(128),
    meter_addr  VARCHAR(64),
    gis         VARCHAR(256)
);

CREATE TABLE IF NOT EXISTS k3_xuchang_customer_water_info (
    id              BIGSERIAL,
    uid             VARCHAR(64) PRIMARY KEY,
    user_code       VARCHAR(64),
    user_name       VARCHAR(128),
    door_plate      VARCHAR(128),
    address         VARCHAR(256),
    meter_addr      VARCHAR(64),
    meter_type_name VARCHAR(128),
    phone           VARCHAR(32),
    reserve         VARCHAR(64),
    remnant         VARCHAR(64),
    gis             VARCHAR(256),
    territory       VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS k3_xuchang_customer_meter_day_read (
    id              BIGSERIAL,
    uid             VARCHAR(64) PRIMARY KEY,
    meter_addr      VARCHAR(64),
    begin_date      VARCHAR(32),
    freeze_date     VARCHAR(32),
    begin_number    VARCHAR(32),
    end_number      VARCHAR(32),
    use_number      VARCHAR(32),
    insert_date     BIGINT
);
