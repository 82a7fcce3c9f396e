create table big_field (id integer, text_data text, blob_data bytea);
