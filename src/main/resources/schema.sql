create table customer(id bigint, name varchar);
create table materialsalinfo(id bigint, materialid bigint, name varchar);
create table custmaterial(id bigint, customerid bigint, materialid bigint, name varchar);
create table materialauxpty(id bigint, materialid bigint, name varchar);
create table auxptyvalue(id bigint, materialid bigint, auxptyid bigint, name varchar);
create table billauxpty(id bigint, billauxid bigint, auxptyid bigint, valueid bigint);
create table recpaydim(id bigint, dimid bigint, formid varchar, billtypeid bigint, entrykey varchar, fieldkey varchar, corefield varchar);
