-- Sample rows for a manual run (AppServer <port> stubs/server/appserver/seed.sql <filesDir>).
INSERT INTO version_info (apk_url, release_time, version_code, version_decs, update_content)
VALUES ('http://app-server.example/download/engineer.apk', '2026-12-01 10:00:00', 120, '1.2.0', '修复已知问题，优化图片上传');

INSERT INTO orders (order_id, status) VALUES ('ORD20261201001', 'unpaid');
INSERT INTO order_item (order_id, name, amount, totalmoney) VALUES ('ORD20261201001', '压缩机', 1, 380.00);
INSERT INTO order_item (order_id, name, amount, totalmoney) VALUES ('ORD20261201001', '铜管', 2, 45.50);

INSERT INTO td_info_submit (id, service_type, contact_name, address, contact_phone, service_demand)
VALUES ('ORD20261201001', '空调维修', '张三', '深圳市南山区科技园一路1号', '13800000000', '空调不制冷，需上门检修');

INSERT INTO sign_info (userid, username, signintime, signtime, signstatus, signlat, signlng, signaddress,
                       signdeviceinfo, signmode, memo, operatortype)
VALUES ('7', '李工', '09:01:02', '20261201090102', '签到', '22.540503', '113.934528', '深圳市南山区科技园',
        '02:00:00:00:00:00', '上班', '', 'E');

INSERT INTO process_info (info_num, sub_id, complete_info21, complete_info22)
VALUES ('ORD20261201001', '1', 'W1001,W1002,', 'N2001,');
