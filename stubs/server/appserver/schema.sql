-- Tables of the stand-in server (H2, in memory). Loaded as /appserver/schema.sql.

-- checkversion_engineer_read: the row with the highest version_code is answered
CREATE TABLE version_info (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    apk_url VARCHAR(500),
    release_time VARCHAR(40),
    version_code INT NOT NULL,
    version_decs VARCHAR(500),
    update_content VARCHAR(2000)
);

-- UpdateProcessInfo_other / FindProcessInfo: the two code lists of an order number and sub id
CREATE TABLE process_info (
    info_num VARCHAR(64) NOT NULL,
    sub_id VARCHAR(64) NOT NULL,
    complete_info21 VARCHAR(4000),
    complete_info22 VARCHAR(4000),
    updated_at TIMESTAMP DEFAULT LOCALTIMESTAMP,
    PRIMARY KEY (info_num, sub_id)
);

-- AddSign_Info / GetSign_Info; signtime is yyyyMMddHHmmss, signintime HH:mm:ss
CREATE TABLE sign_info (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    userid VARCHAR(64),
    username VARCHAR(100),
    signintime VARCHAR(8),
    signtime VARCHAR(14),
    signstatus VARCHAR(10),
    signlat VARCHAR(32),
    signlng VARCHAR(32),
    signaddress VARCHAR(500),
    signdeviceinfo VARCHAR(200),
    signmode VARCHAR(10),
    memo VARCHAR(500),
    operatortype VARCHAR(10)
);

-- AddGpsInfo / AddGpsInfo_List (engineer_id and gps_date only from the list service)
CREATE TABLE gps_info (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    service VARCHAR(40) NOT NULL,
    obj_param CLOB,
    engineer_id VARCHAR(64),
    gps_date VARCHAR(40),
    received_at TIMESTAMP DEFAULT LOCALTIMESTAMP
);

-- FileToALYun_UpLoad / FileToALYun_UpLoad2: one row per issued object key
CREATE TABLE upload_file (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    service VARCHAR(40) NOT NULL,
    folder VARCHAR(100) NOT NULL,
    file_key VARCHAR(100) NOT NULL,
    original_name VARCHAR(500),
    file_type VARCHAR(100),
    info_id VARCHAR(100),
    created_at TIMESTAMP DEFAULT LOCALTIMESTAMP
);

-- authCredentials: issued storage credentials; a PUT is accepted only with an unexpired access_key_id
CREATE TABLE oss_credential (
    access_key_id VARCHAR(64) PRIMARY KEY,
    access_key_secret VARCHAR(64) NOT NULL,
    security_token VARCHAR(512) NOT NULL,
    expiration VARCHAR(32) NOT NULL,
    expires_at TIMESTAMP NOT NULL,
    userid VARCHAR(64),
    issued_at TIMESTAMP DEFAULT LOCALTIMESTAMP
);

-- objects put to a bucket (bytes in <filesDir>/<bucket>/<object_key>)
CREATE TABLE oss_object (
    bucket VARCHAR(63) NOT NULL,
    object_key VARCHAR(1024) NOT NULL,
    byte_size BIGINT NOT NULL,
    etag VARCHAR(34) NOT NULL,
    crc64 VARCHAR(20) NOT NULL,
    access_key_id VARCHAR(64),
    stored_at TIMESTAMP DEFAULT LOCALTIMESTAMP,
    PRIMARY KEY (bucket, object_key)
);

-- Execute_Base (tablename "order"); status is 'unpaid', 'paying' or 'paid'
CREATE TABLE orders (
    order_id VARCHAR(64) PRIMARY KEY,
    status VARCHAR(20) DEFAULT 'unpaid' NOT NULL,
    pay_number VARCHAR(64),
    created_at TIMESTAMP DEFAULT LOCALTIMESTAMP
);

CREATE TABLE order_item (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    order_id VARCHAR(64) NOT NULL,
    name VARCHAR(200),
    amount INT NOT NULL,
    totalmoney DECIMAL(12, 2) NOT NULL
);

-- pay_* requests of efwebservice_pay.asmx
CREATE TABLE pay_request (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    paytype VARCHAR(20) NOT NULL,
    order_id VARCHAR(64) NOT NULL,
    total_fee VARCHAR(20) NOT NULL,
    order_type VARCHAR(100),
    device_info VARCHAR(100),
    prepay_id VARCHAR(100),
    created_at TIMESTAMP DEFAULT LOCALTIMESTAMP
);

-- QuerySubmit reads this table with the select the app sends
CREATE TABLE td_info_submit (
    id VARCHAR(64) PRIMARY KEY,
    service_type VARCHAR(100),
    contact_name VARCHAR(100),
    address VARCHAR(500),
    contact_phone VARCHAR(40),
    service_demand VARCHAR(2000)
);
