-- Tables of the service-profile packages: the import node (part 005) writes them, the access
-- layer's database provider (part 012) reads the active package from DNF_ASP.
-- Run in the schema that the node's schemaName and the provider's path name.

-- The database's GENERATE_UNIQUE(): 13 bytes, unique per call (time, then a random part).
-- In schema PUBLIC, a connection's default schema, so that unqualified calls find it as they find the
-- built-in function of the database, whatever schema the tables are in.
CREATE ALIAS IF NOT EXISTS PUBLIC.GENERATE_UNIQUE AS $$
byte[] generateUnique() {
    java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(13);
    b.putLong(System.nanoTime() ^ (System.currentTimeMillis() << 20));
    byte[] r = new byte[5];
    new java.security.SecureRandom().nextBytes(r);
    return b.put(r).array();
}
$$;

CREATE TABLE DNF_ASP (
    PKG_DATA_ACTIVE    CHAR(1)       NOT NULL,
    PKG_IMPORT_UTS     TIMESTAMP     NOT NULL,
    PKG_NAME           VARCHAR(255)  NOT NULL,
    ASP_SERVICE_NAME   VARCHAR(128)  NOT NULL,
    ASP_PROFILE_TYPE   VARCHAR(8)    NOT NULL,
    ASP_SERVICE_MODE   VARCHAR(4)    NOT NULL,
    ASP_VERSION        TIMESTAMP     NOT NULL,
    ASP_NAME           VARCHAR(255)  NOT NULL,
    ASP_DATA           BLOB          NOT NULL
);

CREATE TABLE DNF_ASP_TPL (
    ASP_TPL_ID         CHAR(13) FOR BIT DATA NOT NULL PRIMARY KEY,
    TPL_ACTIVATION_UTS TIMESTAMP,
    PKG_IMPORT_UTS     TIMESTAMP     NOT NULL,
    START_TRIAL        DATE,
    START_MANDATORY    DATE,
    ASP_PROFILE_TYPE   VARCHAR(8)    NOT NULL,
    ASP_SERVICE_MODE   VARCHAR(4)    NOT NULL,
    ASP_SERVICE_NAME   VARCHAR(128)  NOT NULL,
    ASP_RMA_USED       CHAR(1)       NOT NULL,
    FINCOPY_BYPASS_RMA CHAR(1)
);

CREATE TABLE DNF_ASP_TPL_RMAF (
    ASP_TPL_ID         CHAR(13) FOR BIT DATA NOT NULL REFERENCES DNF_ASP_TPL (ASP_TPL_ID),
    REQTYPE_LEN        INTEGER       NOT NULL,
    REQTYPE_WILDCARD   SMALLINT      NOT NULL,
    REQTYPE            VARCHAR(255)  NOT NULL
);
