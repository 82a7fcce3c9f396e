create table person (id integer, name varchar(30), id_card varchar(18), mobile varchar(11),
  email varchar(50), address varchar(200));
