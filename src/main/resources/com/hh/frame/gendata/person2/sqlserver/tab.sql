create table person (id integer, name nvarchar(30), id_card varchar(18), mobile varchar(11),
  email varchar(50), address nvarchar(200));
create table cv_record (id integer, person_id integer, record_type nvarchar(30),
  record_place nvarchar(100), record_time datetime);
