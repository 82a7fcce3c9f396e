create table big_field (id integer, text_data varchar(max), blob_data varbinary(max));
