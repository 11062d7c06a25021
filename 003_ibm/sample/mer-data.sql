-- Sample rows for the cleanup of queue Q1 of OU1 (run after db/mer.sql).
DELETE FROM DNQ.DNQE_MESSAGES;
DELETE FROM DNQ.DNQE_ME_DNIFIN;
DELETE FROM DNQ.DNQE_ME_DNIFUNDS;
DELETE FROM DNI.DNIV_MWH_OU1;
-- 1 outdated, with domain row and warehouse record; 2 outdated, no warehouse record;
-- 3 outdated but being routed; 4 outdated but locked; 5 recent; 6 outdated, other queue.
INSERT INTO DNQ.DNQE_MESSAGES (ID, EXTERNALID, STORETIME, OU, ROUTINGREQ, QUEUETYPE, MSGDOMAIN, QUEUE, LOCKUSER) VALUES
  (1, X'0101', CURRENT_TIMESTAMP - INTERVAL '30' DAY, 'OU1', 'A', 'M', 'DNIFIN', 'Q1', NULL),
  (2, NULL, CURRENT_TIMESTAMP - INTERVAL '20' DAY, 'OU1', 'A', 'M', 'DNIFUNDS', 'Q1', NULL),
  (3, X'0303', CURRENT_TIMESTAMP - INTERVAL '30' DAY, 'OU1', 'R', 'M', 'DNIFIN', 'Q1', NULL),
  (4, X'0404', CURRENT_TIMESTAMP - INTERVAL '30' DAY, 'OU1', 'A', 'M', 'DNIFIN', 'Q1', 'USER1'),
  (5, X'0505', CURRENT_TIMESTAMP, 'OU1', 'A', 'M', 'DNIFIN', 'Q1', NULL),
  (6, X'0606', CURRENT_TIMESTAMP - INTERVAL '30' DAY, 'OU1', 'A', 'M', 'DNIFIN', 'Q2', NULL);
INSERT INTO DNQ.DNQE_ME_DNIFIN (ID) VALUES (1), (3), (4), (5), (6);
INSERT INTO DNQ.DNQE_ME_DNIFUNDS (ID) VALUES (2);
INSERT INTO DNI.DNIV_MWH_OU1 (MWH_WMQI_MSG_ID, MWH_EXT_IDENTIFIER, MWH_MSG_STATUS) VALUES
  (X'0101', 'ComIbmDnqER', 'Stored'), (X'0303', 'ComIbmDnqER', 'Stored'), (X'0404', 'ComIbmDnqER', 'Stored'),
  (X'0505', 'ComIbmDnqER', 'Stored'), (X'0606', 'ComIbmDnqER', 'Stored');
