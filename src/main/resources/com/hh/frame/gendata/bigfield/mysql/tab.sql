create table big_field (id integer, text_data longtext, blob_data longblob);
