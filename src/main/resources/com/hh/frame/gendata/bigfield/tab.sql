create table BIG_FIELD (ID integer, TEXT_DATA clob, BLOB_DATA blob);
