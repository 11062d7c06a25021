package com.ibm.dni.dbsp.cfg;

import com.ibm.dni.crypto.DniqCrypto;
import com.ibm.dni.crypto.DniqCryptoException;
import com.ibm.dni.crypto.DniqCryptoFactory;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.ref.DefaultContext;

import unnamed.ConfigConstants;
import unnamed.ProfileKeys;

public class DniConfiguration implements ConfigConstants {

    public static void addCO2OU(String type, String name, String ouType, String ouName, String value,
            String expectedValue, String checkValue, String comment, String systemName, int[] returnCode,
            String[] sqlState, int[] sqlCode, String[] message) {
        byte[] ouId = null;
        byte[] objectId = null;
        int version = 0;
        String unusedName = "";
        String attrType = "";
        String unusedValue = "";
        Add2OUCursor objectCursor = null;
        AddAttrCursor attrCursor = null;
        AddRemoveCTOURelCursor relCursor = null;
        AddCTCursor ctCursor = null;
        String encryptionFlag = " ";
        returnCode[0] = 0;
        try {
            String normType = normalize(type);
            String normName = normalize(name);
            String normOuType = normalize(ouType);
            String normOuName = normalize(ouName);
            String storedValue = normalize(value);
            message[0] = LatestCTCursor.toString("");
            ConnectionContext defaultContext = DefaultContext.getDefaultContext();
            if (defaultContext == null) {
                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            }
            ExecutionContext executionContext = defaultContext.getExecutionContext();
            if (executionContext == null) {
                RuntimeRefErrors.raise_NULL_EXEC_CTX();
            }
            synchronized (executionContext) {
                RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 89);
                try {
                    statement.setString(1, normName);
                    objectCursor = new Add2OUCursor(executionContext.executeQuery(), executionContext.getFetchSize(),
                            executionContext.getMaxRows());
                } finally {
                    executionContext.releaseStatement();
                }
            }
            message[0] = LatestCTCursor.toString("");
            if (objectCursor.next()) {
                if (objectCursor.objectState().equals("")) {
                    if (!objectCursor.objectName().equals(LatestCTCursor.toString(""))) {
                        returnCode[0] = 3123;
                        message[0] = objectCursor.objectName();
                    } else if (objectCursor.objectStatus().equals("")) {
                        returnCode[0] = 3127;
                    } else if (!objectCursor.objectValue().trim().equals(expectedValue.trim())) {
                        returnCode[0] = 3131;
                        message[0] = objectCursor.objectValue();
                    } else {
                        objectId = objectCursor.objectId();
                        version = objectCursor.objectVersion();
                        objectCursor.objectStatus();
                    }
                } else {
                    // a new version of the object is inserted
                    objectId = objectCursor.objectId();
                    version = objectCursor.objectVersion() + 1;
                    String description = objectCursor.objectDescription();
                    String unusedDescription = "";
                    String owner = objectCursor.objectOwner();
                    message[0] = LatestCTCursor.toString("");
                    ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                    if (defaultContext1 == null) {
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                    }
                    ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                    if (executionContext1 == null) {
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    }
                    synchronized (executionContext1) {
                        RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 90);
                        try {
                            statement.setBytes(1, objectId);
                            statement.setString(2, normName);
                            statement.setInt(3, version);
                            statement.setString(4, LatestCTCursor.toString(""));
                            statement.setString(5, expectedValue);
                            statement.setString(6, "");
                            statement.setString(7, "");
                            statement.setString(8, owner);
                            statement.setString(9, "");
                            statement.setString(10, description);
                            executionContext1.executeUpdate();
                        } finally {
                            executionContext1.releaseStatement();
                        }
                    }
                }
            } else {
                returnCode[0] = 3023;
                message[0] = normName;
            }
            if (returnCode[0] == 0) {
                message[0] = LatestCTCursor.toString("");
            }
            objectCursor.close();
            if (returnCode[0] == 0) {
                message[0] = LatestCTCursor.toString("");
                ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                if (defaultContext1 == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                if (executionContext1 == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (executionContext1) {
                    RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 91);
                    try {
                        statement.setString(1, normType);
                        statement.setString(2, normOuName);
                        statement.setString(3, "");
                        statement.setString(4, "");
                        statement.setString(5, "");
                        statement.setString(6, "");
                        attrCursor = new AddAttrCursor(executionContext1.executeQuery(), executionContext1.getFetchSize(),
                                executionContext1.getMaxRows());
                    } finally {
                        executionContext1.releaseStatement();
                    }
                }
                message[0] = LatestCTCursor.toString("");
                if (attrCursor.next()) {
                    if (attrCursor.ouFlag().equals("")) {
                        returnCode[0] = 3091;
                        message[0] = normOuName;
                    } else if (attrCursor.ouStatus().equals("")) {
                        returnCode[0] = 3068;
                        message[0] = normOuName;
                    } else {
                        ouId = attrCursor.ouId();
                        attrType = attrCursor.ouType();
                        if (attrType.equals("") && storedValue != null) {
                            returnCode[0] = 3099;
                            message[0] = attrType;
                        }
                        if ((attrType.equals("") || attrType.equals("")) && storedValue == null) {
                            returnCode[0] = 3099;
                            message[0] = attrType;
                        }
                        if (attrType.equals("") && (checkValue == null || checkValue.length() == 0)) {
                            returnCode[0] = 3101;
                            message[0] = normOuName;
                        }
                        if (attrType.equals("") && checkValue != null && checkValue.length() > 1) {
                            returnCode[0] = 3102;
                            message[0] = normOuName;
                        }
                    }
                } else {
                    message[0] = LatestCTCursor.toString("");
                    ConnectionContext defaultContext2 = DefaultContext.getDefaultContext();
                    if (defaultContext2 == null) {
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                    }
                    ExecutionContext executionContext2 = defaultContext2.getExecutionContext();
                    if (executionContext2 == null) {
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    }
                    synchronized (executionContext2) {
                        RTStatement statement = executionContext2.registerStatement(defaultContext2, ProfileKeys.getKey(0), 92);
                        try {
                            statement.setString(1, normType);
                            statement.setString(2, "");
                            ctCursor = new AddCTCursor(executionContext2.executeQuery(),
                                    executionContext2.getFetchSize(), executionContext2.getMaxRows());
                        } finally {
                            executionContext2.releaseStatement();
                        }
                    }
                    message[0] = LatestCTCursor.toString("");
                    if (!ctCursor.next()) {
                        returnCode[0] = 3090;
                        message[0] = normType;
                    } else {
                        returnCode[0] = 3067;
                        message[0] = normOuName;
                    }
                    if (returnCode[0] == 0) {
                        message[0] = LatestCTCursor.toString("");
                    }
                    ctCursor.close();
                }
                if (returnCode[0] == 0) {
                    message[0] = LatestCTCursor.toString("");
                }
                attrCursor.close();
            }
            if (checkValue != null && checkValue.length() > 1) {
                // re-encrypt the value: decrypt with a key hashed from the constant seed parts,
                // encrypt with a key hashed from the full seed plus the system and object names
                DniqCrypto crypto = DniqCryptoFactory.createDniqCrypto();
                byte[] oldSeed = new byte[ConfigConstants.SEED_PART_2_LENGTH + ConfigConstants.SEED_PART_3_LENGTH + 1 << 1];
                Object unusedKey = null;
                Object unusedCipher = null;
                String originalValue = storedValue;
                int pos;
                for (pos = 0; pos < ConfigConstants.SEED_PART_2_LENGTH << 1; pos++) {
                    oldSeed[pos] = ConfigConstants.SEED_PART_2[pos];
                }
                int part3Index = 0;
                for (; pos < ConfigConstants.SEED_PART_3_LENGTH + ConfigConstants.SEED_PART_2_LENGTH + 1 << 1; pos++) {
                    oldSeed[pos] = ConfigConstants.SEED_PART_3[part3Index++];
                }
                byte[] unusedBuffer = new byte[32];
                byte[] oldKey = new byte[24];
                byte[] oldHash = crypto.calculateSHA256(oldSeed);
                for (int k = 0; k < 24; k++) {
                    oldKey[k] = oldHash[k];
                }
                byte[] newSeed = new byte[ConfigConstants.SEED_TOTAL_LENGTH + 1 << 1];
                int offset = 0;
                int firstIndex = 0;
                for (; offset < ConfigConstants.SEED_PART_1_LENGTH << 1; offset++) {
                    newSeed[offset] = ConfigConstants.SEED_PART_1[firstIndex++];
                }
                int secondIndex = 0;
                for (; offset < ConfigConstants.SEED_PART_1_LENGTH + ConfigConstants.SEED_PART_2_LENGTH << 1; offset++) {
                    newSeed[offset] = ConfigConstants.SEED_PART_2[secondIndex++];
                }
                int thirdIndex = 0;
                for (; offset < ConfigConstants.SEED_PART_1_LENGTH + ConfigConstants.SEED_PART_2_LENGTH
                        + ConfigConstants.SEED_PART_3_LENGTH << 1; offset++) {
                    newSeed[offset] = ConfigConstants.SEED_PART_3[thirdIndex++];
                }
                int fourthIndex = 0;
                for (; offset < ConfigConstants.SEED_TOTAL_LENGTH + 1 << 1; offset++) {
                    newSeed[offset] = ConfigConstants.SEED_PART_4[fourthIndex++];
                }
                byte[] unusedBuffer2 = new byte[32];
                Object unusedBytes = null;
                try {
                    byte[] bytes = systemName.trim().getBytes(LatestCTCursor.toString(""));
                    int j;
                    for (j = 0; j < bytes.length; j++) {
                        newSeed[j + 78] = bytes[j];
                    }
                    for (; j < 18; j++) {
                        newSeed[j + 78] = 0;
                    }
                    byte[] nameBytes = normName.trim().getBytes(LatestCTCursor.toString(""));
                    int n;
                    for (n = 0; n < nameBytes.length; n++) {
                        newSeed[n + 98] = nameBytes[n];
                    }
                    for (; n < 18; n++) {
                        newSeed[n + 98] = 0;
                    }
                } catch (UnsupportedEncodingException e) {}
                byte[] newHash = crypto.calculateSHA256(newSeed);
                byte[] newKey = new byte[24];
                for (int k = 0; k < 24; k++) {
                    newKey[k] = newHash[k];
                }
                storedValue = crypto.encodeBase64(crypto.encrypt(crypto.decrypt(crypto.decodeBase64(storedValue), oldKey), newKey));
                encryptionFlag = LatestCTCursor.toString("");
            }
            if (returnCode[0] == 0) {
                message[0] = LatestCTCursor.toString("");
                ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                if (defaultContext1 == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                if (executionContext1 == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (executionContext1) {
                    RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 93);
                    try {
                        statement.setBytes(1, objectId);
                        statement.setBytes(2, ouId);
                        statement.setString(3, normOuType);
                        statement.setString(4, normOuName);
                        statement.setBytes(5, objectId);
                        statement.setBytes(6, ouId);
                        statement.setString(7, normOuType);
                        statement.setString(8, normOuName);
                        relCursor = new AddRemoveCTOURelCursor(executionContext1.executeQuery(),
                                executionContext1.getFetchSize(), executionContext1.getMaxRows());
                    } finally {
                        executionContext1.releaseStatement();
                    }
                }
                message[0] = LatestCTCursor.toString("");
                boolean next = relCursor.next();
                if (next && !relCursor.relationState().equals("")) {
                    if (relCursor.relationValue() != null) {
                        message[0] = LatestCTCursor.toString("");
                        if (relCursor.relationVersion() == version) {
                            ConnectionContext defaultContext2 = DefaultContext.getDefaultContext();
                            if (defaultContext2 == null) {
                                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                            }
                            ExecutionContext executionContext2 = defaultContext2.getExecutionContext();
                            if (executionContext2 == null) {
                                RuntimeRefErrors.raise_NULL_EXEC_CTX();
                            }
                            synchronized (executionContext2) {
                                RTStatement statement = executionContext2.registerStatement(defaultContext2, ProfileKeys.getKey(0), 97);
                                try {
                                    statement.setString(1, storedValue);
                                    statement.setString(2, encryptionFlag);
                                    statement.setBytes(3, objectId);
                                    statement.setBytes(4, ouId);
                                    statement.setString(5, normOuType);
                                    statement.setString(6, normOuName);
                                    statement.setInt(7, version);
                                    executionContext2.executeUpdate();
                                } finally {
                                    executionContext2.releaseStatement();
                                }
                            }
                        } else {
                            String relDescription = relCursor.relationDescription();
                            ConnectionContext defaultContext2 = DefaultContext.getDefaultContext();
                            if (defaultContext2 == null) {
                                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                            }
                            ExecutionContext executionContext2 = defaultContext2.getExecutionContext();
                            if (executionContext2 == null) {
                                RuntimeRefErrors.raise_NULL_EXEC_CTX();
                            }
                            synchronized (executionContext2) {
                                RTStatement statement = executionContext2.registerStatement(defaultContext2, ProfileKeys.getKey(0), 98);
                                try {
                                    statement.setBytes(1, objectId);
                                    statement.setBytes(2, ouId);
                                    statement.setString(3, relDescription);
                                    statement.setString(4, "");
                                    statement.setString(5, normOuType);
                                    statement.setString(6, normOuName);
                                    statement.setString(7, storedValue);
                                    statement.setString(8, encryptionFlag);
                                    statement.setInt(9, version);
                                    statement.setString(10, attrType);
                                    executionContext2.executeUpdate();
                                } finally {
                                    executionContext2.releaseStatement();
                                }
                            }
                        }
                    }
                } else if (next && (relCursor.relationState().equals("") && relCursor.relationVersion() == version)) {
                    message[0] = LatestCTCursor.toString("");
                    ConnectionContext defaultContext2 = DefaultContext.getDefaultContext();
                    if (defaultContext2 == null) {
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                    }
                    ExecutionContext executionContext2 = defaultContext2.getExecutionContext();
                    if (executionContext2 == null) {
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    }
                    synchronized (executionContext2) {
                        RTStatement statement = executionContext2.registerStatement(defaultContext2, ProfileKeys.getKey(0), 94);
                        try {
                            statement.setBytes(1, objectId);
                            statement.setInt(2, version);
                            statement.setBytes(3, ouId);
                            statement.setString(4, normOuName);
                            statement.setString(5, normOuType);
                            executionContext2.executeUpdate();
                        } finally {
                            executionContext2.releaseStatement();
                        }
                    }
                    if ((attrType.equals("") || attrType.equals("")) && !relCursor.relationValue().equals(storedValue)) {
                        String relDescription = relCursor.relationDescription();
                        ConnectionContext defaultContext3 = DefaultContext.getDefaultContext();
                        if (defaultContext3 == null) {
                            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                        }
                        ExecutionContext executionContext3 = defaultContext3.getExecutionContext();
                        if (executionContext3 == null) {
                            RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        }
                        synchronized (executionContext3) {
                            RTStatement statement = executionContext3.registerStatement(defaultContext3, ProfileKeys.getKey(0), 95);
                            try {
                                statement.setBytes(1, objectId);
                                statement.setBytes(2, ouId);
                                statement.setString(3, relDescription);
                                statement.setString(4, "");
                                statement.setString(5, normOuType);
                                statement.setString(6, normOuName);
                                statement.setString(7, storedValue);
                                statement.setString(8, encryptionFlag);
                                statement.setInt(9, version);
                                statement.setString(10, attrType);
                                executionContext3.executeUpdate();
                            } finally {
                                executionContext3.releaseStatement();
                            }
                        }
                    }
                } else {
                    message[0] = LatestCTCursor.toString("");
                    ConnectionContext defaultContext2 = DefaultContext.getDefaultContext();
                    if (defaultContext2 == null) {
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                    }
                    ExecutionContext executionContext2 = defaultContext2.getExecutionContext();
                    if (executionContext2 == null) {
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    }
                    synchronized (executionContext2) {
                        RTStatement statement = executionContext2.registerStatement(defaultContext2, ProfileKeys.getKey(0), 96);
                        try {
                            statement.setBytes(1, objectId);
                            statement.setBytes(2, ouId);
                            statement.setString(3, "");
                            statement.setString(4, "");
                            statement.setString(5, normOuType);
                            statement.setString(6, normOuName);
                            statement.setString(7, storedValue);
                            statement.setString(8, encryptionFlag);
                            statement.setInt(9, version);
                            statement.setString(10, attrType);
                            executionContext2.executeUpdate();
                        } finally {
                            executionContext2.releaseStatement();
                        }
                    }
                }
                if (returnCode[0] == 0) {
                    message[0] = LatestCTCursor.toString("");
                }
                relCursor.close();
            }
        } catch (SQLException e) {
            returnCode[0] = 3001;
            sqlState[0] = e.getSQLState().substring(0, 5);
            sqlCode[0] = e.getErrorCode();
            try {
                if (objectCursor != null && !objectCursor.isClosed()) {
                    objectCursor.close();
                }
            } catch (Exception ignored) {}
            try {
                if (attrCursor != null && !attrCursor.isClosed()) {
                    attrCursor.close();
                }
            } catch (Exception ignored) {}
            try {
                if (relCursor != null && !relCursor.isClosed()) {
                    relCursor.close();
                }
            } catch (Exception ignored) {}
            try {
                if (ctCursor != null && !ctCursor.isClosed()) {
                    ctCursor.close();
                }
            } catch (Exception ignored) {}
        } catch (DniqCryptoException e) {
            returnCode[0] = 3097;
            message[0] = e.getMessage();
        } catch (Exception e) {
            message[0] = e.getMessage();
            returnCode[0] = 3103;
        }
    }
}
