-- Stand-in for the NC database: the tables that the monitor's SQL reads, with a few rows.
create table if not exists sm_user(cuserid varchar(20) primary key, user_code varchar(40), user_name varchar(80), dr int default 0);
create table if not exists bd_psnbasdoc(pk_psnbasdoc varchar(20) primary key, psnname varchar(80));
merge into sm_user key(cuserid) values('1001','zhangsan','张三',0),('1002','lisi','李四',0),('1003','wangwu','王五',0);
merge into bd_psnbasdoc key(pk_psnbasdoc) values('p1001','张三'),('p1002','李四'),('p1003','王五');
