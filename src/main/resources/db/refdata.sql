-- The BIC directory as the reference-data servlet (part 002) reads it: the address of each bank
-- office by the first 8 characters of its BIC and its branch code ("XXX": main office).
-- Run in the schema the servlet is given (env entry dniRefDataSchemaName); safe to run again.

CREATE TABLE IF NOT EXISTS DNI_BIC_ADDRESS (
    BIC8               CHAR(8)       NOT NULL,
    BRANCH             CHAR(3)       NOT NULL,
    INSTITUTION        VARCHAR(105),
    ADDRESS            VARCHAR(140),
    CITY               VARCHAR(35),
    COUNTRY            CHAR(2),
    PRIMARY KEY (BIC8, BRANCH)
);
