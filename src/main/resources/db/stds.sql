-- Country and currency tables of the message-standards node (008): Common.loadCountryCodes and
-- loadCurrencies read the rows with IGNORE_FOR_QUERY 'N'. Rows: the ISO 3166 country codes and
-- the ISO 4217 currencies with their decimal digits, as the JDK knows them. Re-runnable.
CREATE SCHEMA IF NOT EXISTS DNI;
SET SCHEMA DNI;

CREATE TABLE IF NOT EXISTS DNI_COUNTRY_INFO (
  CTY_CODE         CHAR(2) NOT NULL PRIMARY KEY,
  IGNORE_FOR_QUERY CHAR(1) NOT NULL DEFAULT 'N'
);

CREATE TABLE IF NOT EXISTS DNI_CURRENCY_INFO (
  CUR_CODE         CHAR(3) NOT NULL PRIMARY KEY,
  FRACTIONAL_DIGIT INTEGER NOT NULL,
  IGNORE_FOR_QUERY CHAR(1) NOT NULL DEFAULT 'N'
);

MERGE INTO DNI_COUNTRY_INFO (CTY_CODE, IGNORE_FOR_QUERY) KEY (CTY_CODE) VALUES
  ('AD','N'), ('AE','N'), ('AF','N'), ('AG','N'), ('AI','N'), ('AL','N'), ('AM','N'), ('AO','N'), ('AQ','N'), ('AR','N'), ('AS','N'), ('AT','N'),
  ('AU','N'), ('AW','N'), ('AX','N'), ('AZ','N'), ('BA','N'), ('BB','N'), ('BD','N'), ('BE','N'), ('BF','N'), ('BG','N'), ('BH','N'), ('BI','N'),
  ('BJ','N'), ('BL','N'), ('BM','N'), ('BN','N'), ('BO','N'), ('BQ','N'), ('BR','N'), ('BS','N'), ('BT','N'), ('BV','N'), ('BW','N'), ('BY','N'),
  ('BZ','N'), ('CA','N'), ('CC','N'), ('CD','N'), ('CF','N'), ('CG','N'), ('CH','N'), ('CI','N'), ('CK','N'), ('CL','N'), ('CM','N'), ('CN','N'),
  ('CO','N'), ('CR','N'), ('CU','N'), ('CV','N'), ('CW','N'), ('CX','N'), ('CY','N'), ('CZ','N'), ('DE','N'), ('DJ','N'), ('DK','N'), ('DM','N'),
  ('DO','N'), ('DZ','N'), ('EC','N'), ('EE','N'), ('EG','N'), ('EH','N'), ('ER','N'), ('ES','N'), ('ET','N'), ('FI','N'), ('FJ','N'), ('FK','N'),
  ('FM','N'), ('FO','N'), ('FR','N'), ('GA','N'), ('GB','N'), ('GD','N'), ('GE','N'), ('GF','N'), ('GG','N'), ('GH','N'), ('GI','N'), ('GL','N'),
  ('GM','N'), ('GN','N'), ('GP','N'), ('GQ','N'), ('GR','N'), ('GS','N'), ('GT','N'), ('GU','N'), ('GW','N'), ('GY','N'), ('HK','N'), ('HM','N'),
  ('HN','N'), ('HR','N'), ('HT','N'), ('HU','N'), ('ID','N'), ('IE','N'), ('IL','N'), ('IM','N'), ('IN','N'), ('IO','N'), ('IQ','N'), ('IR','N'),
  ('IS','N'), ('IT','N'), ('JE','N'), ('JM','N'), ('JO','N'), ('JP','N'), ('KE','N'), ('KG','N'), ('KH','N'), ('KI','N'), ('KM','N'), ('KN','N'),
  ('KP','N'), ('KR','N'), ('KW','N'), ('KY','N'), ('KZ','N'), ('LA','N'), ('LB','N'), ('LC','N'), ('LI','N'), ('LK','N'), ('LR','N'), ('LS','N'),
  ('LT','N'), ('LU','N'), ('LV','N'), ('LY','N'), ('MA','N'), ('MC','N'), ('MD','N'), ('ME','N'), ('MF','N'), ('MG','N'), ('MH','N'), ('MK','N'),
  ('ML','N'), ('MM','N'), ('MN','N'), ('MO','N'), ('MP','N'), ('MQ','N'), ('MR','N'), ('MS','N'), ('MT','N'), ('MU','N'), ('MV','N'), ('MW','N'),
  ('MX','N'), ('MY','N'), ('MZ','N'), ('NA','N'), ('NC','N'), ('NE','N'), ('NF','N'), ('NG','N'), ('NI','N'), ('NL','N'), ('NO','N'), ('NP','N'),
  ('NR','N'), ('NU','N'), ('NZ','N'), ('OM','N'), ('PA','N'), ('PE','N'), ('PF','N'), ('PG','N'), ('PH','N'), ('PK','N'), ('PL','N'), ('PM','N'),
  ('PN','N'), ('PR','N'), ('PS','N'), ('PT','N'), ('PW','N'), ('PY','N'), ('QA','N'), ('RE','N'), ('RO','N'), ('RS','N'), ('RU','N'), ('RW','N'),
  ('SA','N'), ('SB','N'), ('SC','N'), ('SD','N'), ('SE','N'), ('SG','N'), ('SH','N'), ('SI','N'), ('SJ','N'), ('SK','N'), ('SL','N'), ('SM','N'),
  ('SN','N'), ('SO','N'), ('SR','N'), ('SS','N'), ('ST','N'), ('SV','N'), ('SX','N'), ('SY','N'), ('SZ','N'), ('TC','N'), ('TD','N'), ('TF','N'),
  ('TG','N'), ('TH','N'), ('TJ','N'), ('TK','N'), ('TL','N'), ('TM','N'), ('TN','N'), ('TO','N'), ('TR','N'), ('TT','N'), ('TV','N'), ('TW','N'),
  ('TZ','N'), ('UA','N'), ('UG','N'), ('UM','N'), ('US','N'), ('UY','N'), ('UZ','N'), ('VA','N'), ('VC','N'), ('VE','N'), ('VG','N'), ('VI','N'),
  ('VN','N'), ('VU','N'), ('WF','N'), ('WS','N'), ('YE','N'), ('YT','N'), ('ZA','N'), ('ZM','N'), ('ZW','N');

MERGE INTO DNI_CURRENCY_INFO (CUR_CODE, FRACTIONAL_DIGIT, IGNORE_FOR_QUERY) KEY (CUR_CODE) VALUES
  ('ADP',0,'N'), ('AED',2,'N'), ('AFA',2,'N'), ('AFN',2,'N'), ('ALL',2,'N'), ('AMD',2,'N'), ('ANG',2,'N'), ('AOA',2,'N'),
  ('ARS',2,'N'), ('ATS',2,'N'), ('AUD',2,'N'), ('AWG',2,'N'), ('AYM',2,'N'), ('AZM',2,'N'), ('AZN',2,'N'), ('BAM',2,'N'),
  ('BBD',2,'N'), ('BDT',2,'N'), ('BEF',0,'N'), ('BGL',2,'N'), ('BGN',2,'N'), ('BHD',3,'N'), ('BIF',0,'N'), ('BMD',2,'N'),
  ('BND',2,'N'), ('BOB',2,'N'), ('BOV',2,'N'), ('BRL',2,'N'), ('BSD',2,'N'), ('BTN',2,'N'), ('BWP',2,'N'), ('BYB',0,'N'),
  ('BYN',2,'N'), ('BYR',0,'N'), ('BZD',2,'N'), ('CAD',2,'N'), ('CDF',2,'N'), ('CHE',2,'N'), ('CHF',2,'N'), ('CHW',2,'N'),
  ('CLF',4,'N'), ('CLP',0,'N'), ('CNY',2,'N'), ('COP',2,'N'), ('COU',2,'N'), ('CRC',2,'N'), ('CSD',2,'N'), ('CUC',2,'N'),
  ('CUP',2,'N'), ('CVE',2,'N'), ('CYP',2,'N'), ('CZK',2,'N'), ('DEM',2,'N'), ('DJF',0,'N'), ('DKK',2,'N'), ('DOP',2,'N'),
  ('DZD',2,'N'), ('EEK',2,'N'), ('EGP',2,'N'), ('ERN',2,'N'), ('ESP',0,'N'), ('ETB',2,'N'), ('EUR',2,'N'), ('FIM',2,'N'),
  ('FJD',2,'N'), ('FKP',2,'N'), ('FRF',2,'N'), ('GBP',2,'N'), ('GEL',2,'N'), ('GHC',2,'N'), ('GHS',2,'N'), ('GIP',2,'N'),
  ('GMD',2,'N'), ('GNF',0,'N'), ('GRD',0,'N'), ('GTQ',2,'N'), ('GWP',2,'N'), ('GYD',2,'N'), ('HKD',2,'N'), ('HNL',2,'N'),
  ('HRK',2,'N'), ('HTG',2,'N'), ('HUF',2,'N'), ('IDR',2,'N'), ('IEP',2,'N'), ('ILS',2,'N'), ('INR',2,'N'), ('IQD',3,'N'),
  ('IRR',2,'N'), ('ISK',0,'N'), ('ITL',0,'N'), ('JMD',2,'N'), ('JOD',3,'N'), ('JPY',0,'N'), ('KES',2,'N'), ('KGS',2,'N'),
  ('KHR',2,'N'), ('KMF',0,'N'), ('KPW',2,'N'), ('KRW',0,'N'), ('KWD',3,'N'), ('KYD',2,'N'), ('KZT',2,'N'), ('LAK',2,'N'),
  ('LBP',2,'N'), ('LKR',2,'N'), ('LRD',2,'N'), ('LSL',2,'N'), ('LTL',2,'N'), ('LUF',0,'N'), ('LVL',2,'N'), ('LYD',3,'N'),
  ('MAD',2,'N'), ('MDL',2,'N'), ('MGA',2,'N'), ('MGF',0,'N'), ('MKD',2,'N'), ('MMK',2,'N'), ('MNT',2,'N'), ('MOP',2,'N'),
  ('MRO',2,'N'), ('MRU',2,'N'), ('MTL',2,'N'), ('MUR',2,'N'), ('MVR',2,'N'), ('MWK',2,'N'), ('MXN',2,'N'), ('MXV',2,'N'),
  ('MYR',2,'N'), ('MZM',2,'N'), ('MZN',2,'N'), ('NAD',2,'N'), ('NGN',2,'N'), ('NIO',2,'N'), ('NLG',2,'N'), ('NOK',2,'N'),
  ('NPR',2,'N'), ('NZD',2,'N'), ('OMR',3,'N'), ('PAB',2,'N'), ('PEN',2,'N'), ('PGK',2,'N'), ('PHP',2,'N'), ('PKR',2,'N'),
  ('PLN',2,'N'), ('PTE',0,'N'), ('PYG',0,'N'), ('QAR',2,'N'), ('ROL',0,'N'), ('RON',2,'N'), ('RSD',2,'N'), ('RUB',2,'N'),
  ('RUR',2,'N'), ('RWF',0,'N'), ('SAR',2,'N'), ('SBD',2,'N'), ('SCR',2,'N'), ('SDD',2,'N'), ('SDG',2,'N'), ('SEK',2,'N'),
  ('SGD',2,'N'), ('SHP',2,'N'), ('SIT',2,'N'), ('SKK',2,'N'), ('SLE',2,'N'), ('SLL',2,'N'), ('SOS',2,'N'), ('SRD',2,'N'),
  ('SRG',2,'N'), ('SSP',2,'N'), ('STD',2,'N'), ('STN',2,'N'), ('SVC',2,'N'), ('SYP',2,'N'), ('SZL',2,'N'), ('THB',2,'N'),
  ('TJS',2,'N'), ('TMM',2,'N'), ('TMT',2,'N'), ('TND',3,'N'), ('TOP',2,'N'), ('TPE',0,'N'), ('TRL',0,'N'), ('TRY',2,'N'),
  ('TTD',2,'N'), ('TWD',2,'N'), ('TZS',2,'N'), ('UAH',2,'N'), ('UGX',0,'N'), ('USD',2,'N'), ('USN',2,'N'), ('USS',2,'N'),
  ('UYI',0,'N'), ('UYU',2,'N'), ('UZS',2,'N'), ('VEB',2,'N'), ('VED',2,'N'), ('VEF',2,'N'), ('VES',2,'N'), ('VND',0,'N'),
  ('VUV',0,'N'), ('WST',2,'N'), ('XAF',0,'N'), ('XCD',2,'N'), ('XCG',2,'N'), ('XOF',0,'N'), ('XPF',0,'N'), ('YER',2,'N'),
  ('YUM',2,'N'), ('ZAR',2,'N'), ('ZMK',2,'N'), ('ZMW',2,'N'), ('ZWD',2,'N'), ('ZWG',2,'N'), ('ZWL',2,'N'), ('ZWN',2,'N'),
  ('ZWR',2,'N');
