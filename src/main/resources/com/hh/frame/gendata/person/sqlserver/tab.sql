create table person (id int, name nvarchar(30), id_card varchar(18), mobile varchar(11),
  email varchar(50), address nvarchar(200));
