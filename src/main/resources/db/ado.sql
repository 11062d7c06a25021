-- Tables of the console (parts 009, 010) that the shared scripts do not hold: the console's
-- state of each FIN logical terminal (times in UTC). Events and user preferences are in
-- 002_ibm db/common.sql, the security tables in 007_usr db/security.sql.
-- Run in the schema the handlers are given; safe to run again.

CREATE TABLE IF NOT EXISTS DNP_AOLS (
    LTNAME           CHAR(9)       NOT NULL PRIMARY KEY,
    RECOVER_UTS      TIMESTAMP,
    LOCK_LOGIN_UTS   TIMESTAMP,
    LOCK_SELECT_UTS  TIMESTAMP,
    LOCK_UTS         TIMESTAMP,
    LOCK_USER        VARCHAR(128),
    LOCK_SESSION     VARCHAR(128),
    UPDATE_UTS       TIMESTAMP,
    EVENT_UTS        TIMESTAMP
);
