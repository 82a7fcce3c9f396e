db.createCollection("person");
