create table person (id int, name varchar(30), id_card varchar(18), mobile varchar(11),
  email varchar(50), address varchar(200)) default charset=utf8mb4;
