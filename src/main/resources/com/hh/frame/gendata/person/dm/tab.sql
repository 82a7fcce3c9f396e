create table PERSON (ID number(10), NAME varchar2(30), ID_CARD varchar2(18),
  MOBILE varchar2(11), EMAIL varchar2(50), ADDRESS varchar2(200));
