create table PERSON (ID integer, NAME varchar(30), ID_CARD varchar(18), MOBILE varchar(11),
  EMAIL varchar(50), ADDRESS varchar(200));
