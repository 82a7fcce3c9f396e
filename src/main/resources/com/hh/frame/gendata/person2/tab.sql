create table person (id integer, name varchar(30), id_card varchar(18), mobile varchar(11),
  email varchar(50), address varchar(200));
create table cv_record (id integer, person_id integer, record_type varchar(30),
  record_place varchar(100), record_time timestamp);
