create table person (id int, name string, id_card string, mobile string, email string, address string)
  row format delimited fields terminated by ',' stored as textfile;
