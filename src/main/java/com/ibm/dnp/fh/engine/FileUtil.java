/*
 * Performs the file work behind the request objects: it reads a file into bytes, converts bytes
 * between UTF-8 on disk and a caller's code page, writes and deletes files under a last-change
 * check, and lists directories. Each public static method takes its input plus a request object.
 * Failures such as a null name, a missing path or an I/O error are added to that request as a
 * Reason through ReasonUtil and logged, rather than thrown. Load and save share the request's
 * lastChange: loadFile records the file's modification time, and saveFile or deleteFile go ahead
 * only if that time is not older than the file's current one, or if force is set. Listing results
 * are appended to the lists the request already holds.
 */
package com.ibm.dnp.fh.engine;

import com.ibm.dnp.fh.common.DateUtil;
import com.ibm.dnp.fh.common.FileHandlerMessages;
import com.ibm.dnp.fh.common.NlsMessagesUtil;
import com.ibm.dnp.fh.common.Reason;
import com.ibm.dnp.fh.common.ReasonUtil;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileUtil {

  private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

  /**
   * Logger lookup and entry/exit trace records use the Engine class name as their source, so this
   * class's messages appear under Engine's logger.
   */
  private final static String CLAZZ          = Engine.class.getName();

  private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

  /** Charset of the files on disk. */
  private static final Charset FILE_CHARSET = StandardCharsets.UTF_8;

  /**
   * Returns the whole file content, or null when the name is null or the file cannot be opened or
   * read; in those cases a FAILED reason goes on the request instead. lastChange is set whenever
   * the file exists, before reading starts, so it is updated even if the read then fails.
   */
  public static byte[] loadFile(String FileName, LoadFileObject request) {
    final String M = "loadFile";
    LOGGER.entering(CLAZZ, M, new Object[] {
      FileName,
      request
    });

    byte[] buffer = null;

    if (FileName == null) {
      MessageConst mc = FileHandlerMessages.FH_FILEUTIL_IO_ERROR;
      Reason reason = new Reason(Reason.Code.FAILED,
                                 mc.getUserResponseCode().getCode(),
                                 NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP),
          new String[] { "LoadFile",
                         FileName,
                         "Provided file name is null." });
      LOGGER.logp(Level.SEVERE,
                  CLAZZ,
                  M,
                  "I/O error, reason=[" + reason + "]");
      ReasonUtil.addReasonToMsg(reason, request);
    } else {

      File file = new File(FileName);

      // We set last change if the file is available during read. Otherwise
      // we just
      // ignore the most recent update statement.

      if (file.exists()) {
        // Stored at full millisecond precision, while saveFile and deleteFile cut the file time to
        // whole seconds before comparing, so a value taken here never counts as older than the
        // unchanged file.
        request.setLastChange(new Date(file.lastModified()));
      }

      // A missing file surfaces here as a FileNotFoundException, which the IOException handler
      // reports like any other read error.
      try (DataInputStream indata = new DataInputStream(new FileInputStream(FileName))) {

        // available() on a file stream estimates the bytes left to read, which for a regular file
        // is its size, so an empty file yields a zero-length array rather than null.
        buffer = new byte[indata.available()];

        indata.read(buffer, 0, indata.available());
        indata.close();
      } catch (IOException e) {
        MessageConst mc = FileHandlerMessages.FH_FILEUTIL_IO_ERROR;
        Reason reason = new Reason(Reason.Code.FAILED,
                                   mc.getUserResponseCode().getCode(),
                                   NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP),
            new String[] { "LoadFile",
                           FileName,
                           e.getLocalizedMessage() });
        LOGGER.logp(Level.SEVERE,
                    CLAZZ,
                    M,
                    "I/O error, reason=[" + reason + "]");
        ReasonUtil.addReasonToMsg(reason, request);
      }
    }

    LOGGER.exiting(CLAZZ, M, new Object[] { buffer, request });

    return buffer;

  }

  /**
   * Sets the file bytes as the request payload, re-encoded into the code page named by CCSID when
   * one is given; with a null CCSID the bytes go through unchanged. The bytes are decoded as UTF-8
   * first, so for example the two UTF-8 bytes of 'é' become the single byte 0xE9 when CCSID is
   * ISO-8859-1.
   */
  public static void addFileToPayload(byte[] FileContent, AbstractObject request, String CCSID) {
    final String M = "addFileToPayload";
    LOGGER.entering(CLAZZ, M, new Object[] {
      FileContent,
      request,
      CCSID
    });

    byte[] content = FileContent;

    if (CCSID != null) {
      // Files are stored as UTF-8, not in the JVM default charset.
      String tmp = new String(FileContent, FILE_CHARSET);
      try {
        content = tmp.getBytes(CCSID);
      } catch (UnsupportedEncodingException e) {
        MessageConst mc = FileHandlerMessages.FH_FILEUTIL_CONVERSION_ERROR;
        // PARTIAL_OK rather than FAILED, because content still holds the unconverted UTF-8 bytes
        // and is set as the payload below.
        Reason reason = new Reason(Reason.Code.PARTIAL_OK,
                                   mc.getUserResponseCode().getCode(),
                                   NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP),
            new String[] { CCSID,
                           e.getLocalizedMessage() });
        LOGGER.logp(Level.SEVERE,
                    CLAZZ,
                    M,
                    "Conversion error, reason=[" + reason + "]");
        ReasonUtil.addReasonToMsg(reason, request);
      }
    }

    request.setPayload(content);

    LOGGER.exiting(CLAZZ, M, request);
  }

  /**
   * Writes the request payload to FileName after converting it from the request's app code page to
   * UTF-8, the reverse of addFileToPayload. The write is refused with a FAILED reason when the
   * file exists, force is off and lastChange is null or older than the file. On success lastChange
   * takes the new file time, so the same request can save again.
   */
  public static void saveFile(String FileName, SaveFileObject request) {
    final String M = "saveFile";
    LOGGER.entering(CLAZZ, M, new Object[] {
      FileName,
      request
    });

    byte[] payload = request.getPayload();

    // convert if necessary
    String CCSID = request.getAppCodepage();
    try {
      // A failed conversion only adds a PARTIAL_OK reason; the method goes on and writes the
      // payload as received.
      if (CCSID != null && payload != null) {
        payload = new String(payload, CCSID).getBytes(FILE_CHARSET);
      }
    } catch (UnsupportedEncodingException e) {
      MessageConst mc = FileHandlerMessages.FH_FILEUTIL_CONVERSION_ERROR;
      Reason reason = new Reason(Reason.Code.PARTIAL_OK,
                                 mc.getUserResponseCode().getCode(),
                                 NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP),
          new String[] { CCSID,
                         e.getLocalizedMessage() });
      LOGGER.logp(Level.SEVERE,
                  CLAZZ,
                  M,
                  "Conversion error, reason=[" + reason + "]");
      ReasonUtil.addReasonToMsg(reason, request);
    }

    // This check runs after the conversion, so a null name combined with an unknown code page adds
    // both a PARTIAL_OK and a FAILED reason.
    if (FileName == null) {
      MessageConst mc = FileHandlerMessages.FH_FILEUTIL_IO_ERROR;
      Reason reason = new Reason(Reason.Code.FAILED,
                                 mc.getUserResponseCode().getCode(),
                                 NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP),
          new String[] { "SaveFile",
                         FileName,
                         "Provided file name is null." });
      LOGGER.logp(Level.SEVERE,
                  CLAZZ,
                  M,
                  "I/O error, reason=[" + reason + "]");
      ReasonUtil.addReasonToMsg(reason, request);
    } else {

      boolean write = true;

      // Check first if the file exists and load time stamp
      File file = new File(FileName);
      if (file.exists() && !request.getForce()) {

        // LastChange travels at second precision, so the file time is compared at seconds too.
        Date fileLastChange = new Date(file.lastModified() / 1000 * 1000);
        Date lastChange = request.getLastChange();

        // Example: a file time of 12:00:05.800 is cut to 12:00:05.000. A lastChange of
        // 12:00:05.000 is not earlier, so the write proceeds, while 12:00:04.000 is earlier and
        // blocks it. A null lastChange can only overwrite when force is set.
        if (lastChange == null || fileLastChange.after(lastChange)) {
          MessageConst mc = FileHandlerMessages.FH_FILEUTIL_FILE_UPDATED_ERROR;
          Reason reason = new Reason(Reason.Code.FAILED,
                                     mc.getUserResponseCode().getCode(),
                                     NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP),
              new String[] { FileName,
                             DateUtil.formatDniDateTime(fileLastChange),
                             DateUtil.formatDniDateTime(lastChange) });
          LOGGER.logp(Level.INFO,
                      CLAZZ,
                      M,
                      "I/O error, reason=[" + reason + "]");
          ReasonUtil.addReasonToMsg(reason, request);

          write = false;

        }
      }

      if (write) {
        // FileOutputStream creates the file or truncates an existing one, so a null payload leaves
        // an empty file behind.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(FileName))) {

          if (payload != null) {
            out.write(payload);
            out.flush();
          }

          out.close();

          // We set last change if the file is available after writing.
          // Otherwise we just ignore the most recent update statement.
          if (file.exists()) {
            // Kept at millisecond precision; the next save truncates the file time to seconds, so
            // an unchanged file compares as not newer and passes the check.
            request.setLastChange(new Date(file.lastModified()));
          }

        } catch (IOException e) {
          MessageConst mc = FileHandlerMessages.FH_FILEUTIL_IO_ERROR;
          Reason reason = new Reason(Reason.Code.FAILED,
                                     mc.getUserResponseCode().getCode(),
                                     NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP),
              new String[] { "SaveFile",
                             FileName,
                             e.getLocalizedMessage() });
          LOGGER.logp(Level.SEVERE,
                      CLAZZ,
                      M,
                      "I/O error, reason=[" + reason + "]");
          ReasonUtil.addReasonToMsg(reason, request);
        }
      }
    }

    LOGGER.exiting(CLAZZ, M, request);
  }

  /**
   * Deletes FileName under the same rules as saveFile. A null name, an existing path that is not a
   * regular file, or a file changed since lastChange without force each add a FAILED reason and
   * skip the delete. The directory and timestamp checks run independently, so a directory can
   * collect both reasons.
   */
  public static void deleteFile(String FileName, DeleteFileObject request) {
    final String M = "deleteFile";
    LOGGER.entering(CLAZZ, M, new Object[] {
      FileName,
      request
    });

    // Assume a normal processing flow, unless not noted otherwise
    boolean deleteFile = true;

    if (FileName == null) {
      MessageConst mc = FileHandlerMessages.FH_FILEUTIL_IO_ERROR;
      Reason reason = new Reason(Reason.Code.FAILED,
                                 mc.getUserResponseCode().getCode(),
                                 NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP),
          new String[] { "DeleteFile",
                         FileName,
                         "Provided file name is null." });
      LOGGER.logp(Level.SEVERE,
                  CLAZZ,
                  M,
                  "I/O error, reason=[" + reason + "]");
      ReasonUtil.addReasonToMsg(reason, request);
    } else {

      File file = new File(FileName);

      if (file.exists() && !file.isFile()) {
        MessageConst mc = FileHandlerMessages.FH_FILEUTIL_NOT_A_FILE_ERROR;
        Reason reason = new Reason(Reason.Code.FAILED,
                                   mc.getUserResponseCode().getCode(),
                                   NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP),
            new String[] { FileName });
        LOGGER.logp(Level.INFO,
                    CLAZZ,
                    M,
                    "I/O error, reason=[" + reason + "]");
        ReasonUtil.addReasonToMsg(reason, request);

        deleteFile = false;
      }

      // Check first if the file exists and load time stamp
      if (file.exists() && !request.getForce()) {

        // LastChange travels at second precision, so the file time is compared at seconds too.
        Date fileLastChange = new Date(file.lastModified() / 1000 * 1000);
        Date lastChange = request.getLastChange();

        if (lastChange == null || fileLastChange.after(lastChange)) {
          MessageConst mc = FileHandlerMessages.FH_FILEUTIL_FILE_UPDATED_ERROR;
          Reason reason = new Reason(Reason.Code.FAILED,
                                     mc.getUserResponseCode().getCode(),
                                     NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP),
              new String[] { FileName,
                             DateUtil.formatDniDateTime(fileLastChange),
                             DateUtil.formatDniDateTime(lastChange) });
          LOGGER.logp(Level.INFO,
                      CLAZZ,
                      M,
                      "I/O error, reason=[" + reason + "]");
          ReasonUtil.addReasonToMsg(reason, request);

          deleteFile = false;
        }
      }

      if (deleteFile) {
        // A name that does not exist passes both checks, since each one needs exists(). delete()
        // then returns false and DELETE_ERROR is reported.
        if (!file.delete()) {
          MessageConst mc = FileHandlerMessages.FH_FILEUTIL_DELETE_ERROR;
          Reason reason = new Reason(Reason.Code.FAILED,
                                     mc.getUserResponseCode().getCode(),
                                     NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP),
              new String[] { FileName });
          LOGGER.logp(Level.SEVERE,
                      CLAZZ,
                      M,
                      "Error deleting file " + file.getPath());
          ReasonUtil.addReasonToMsg(reason, request);
        }
      }
    }

    LOGGER.exiting(CLAZZ, M, request);
  }

  /**
   * Adds one DirObject to the request for each immediate subdirectory of Path, each holding the
   * regular files directly inside it; plain files at the top level and anything deeper are not
   * listed. A directory permission stays true only when both the access control check for the
   * request's user and the file system flag allow it.
   */
  public static void getFileList(String Path, GetFileListObject request, AccessControlUtil acu) throws LocException {
    final String M = "getFileList";
    LOGGER.entering(CLAZZ, M, new Object[] {
      Path,
      request
    });

    // Results are appended to the list the request already holds, so earlier entries stay in
    // front.
    List<DirObject> dirs = request.getDirList();

    String userId = request != null ? request.getUserId() : null;

    FileObject dni_file = null;

    // A null Path ends in the NullPointerException handler, which only logs a warning and adds no
    // reason to the request.
    try {
      File path = new File(Path);

      if (path.exists()) {
        // listFiles() returns null if the directory cannot be listed; this is
        // treated like an empty directory.
        List<File> files = (path.listFiles() == null) ? (new ArrayList<File>()) : (Arrays.asList(path.listFiles()));
        LOGGER.finer("Found the following Nodes: " + files);

        for (File entry : files) {
          DirObject dir = null;
          if (entry.isDirectory()) {

            dir = new DirObject();

            dir.setPath(entry.getPath());

            // Starts from full access and only clears flags, so any one of the four checks below
            // that denies a flag decides it.
            PermissionsObject perm = new PermissionsObject(Boolean.TRUE, Boolean.TRUE);

            if (!acu.isPermitted(userId, entry.getPath(), Engine.Access.READ)) {
              perm.setReadPermission(Boolean.FALSE);
            }

            if (!acu.isPermitted(userId, entry.getPath(), Engine.Access.WRITE)) {
              perm.setWritePermission(Boolean.FALSE);
            }

            if (!entry.canWrite()) {
              perm.setWritePermission(Boolean.FALSE);
            }

            if (!entry.canRead()) {
              perm.setReadPermission(Boolean.FALSE);
            }

            List<File> tmp = (entry.listFiles() == null) ? (new ArrayList<File>()) : (Arrays.asList(entry.listFiles()));

            List<FileObject> file_list = new ArrayList<FileObject>();
            for (File dir_children : tmp) {
              if (dir_children.isFile()) {
                // Each file inherits its directory's flags and can only lose them: in a directory
                // the user may not write, every file gets write=false even if the file itself is
                // writable.
                PermissionsObject file_perm = new PermissionsObject(perm.getReadPermission(), perm.getWritePermission());
                if (!dir_children.canRead()) {
                  file_perm.setReadPermission(Boolean.FALSE);
                }
                if (!dir_children.canWrite()) {
                  file_perm.setWritePermission(Boolean.FALSE);
                }

                dni_file = new FileObject(dir_children.getName(), new Date(dir_children.lastModified()), file_perm);

                file_list.add(dni_file);
              }

            }

            dir.setFiles(file_list);
            dir.setPermissions(perm);
            dirs.add(dir);
          }
        }
      } else {
        // A missing path adds FAILED and leaves the dir list unchanged.
        MessageConst mc = FileHandlerMessages.FH_FILEUTIL_IO_ERROR;
        Reason reason = new Reason(Reason.Code.FAILED,
                                   mc.getUserResponseCode().getCode(),
                                   NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP),
            new String[] { "GetFileList",
                           Path,
                           "The provided path [" + Path + "] does not exist." });
        LOGGER.logp(Level.SEVERE,
                    CLAZZ,
                    M,
                    "I/O error, reason=[" + reason + "]");
        ReasonUtil.addReasonToMsg(reason, request);
      }
    } catch (SecurityException e) {

      // A SecurityException stops the listing part way; directories added before it stay in the
      // list.
      MessageConst mc = FileHandlerMessages.FH_FILEUTIL_SECURITY_ERROR;
      Reason reason = new Reason(Reason.Code.FAILED,
                                 mc.getUserResponseCode().getCode(),
                                 NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP),
          new String[] { Path,
                         e.getLocalizedMessage() });
      LOGGER.logp(Level.SEVERE,
                  CLAZZ,
                  M,
                  "I/O error, reason=[" + reason + "]");
      ReasonUtil.addReasonToMsg(reason, request);

    } catch (NullPointerException e) {
      // Thrown by new File(null) when no path is given
      LOGGER.warning("Error, path is null. " + Arrays.toString(e.getStackTrace()).replace(',', '\n'));
    }

    LOGGER.exiting(CLAZZ, M, request);
  }

  /**
   * Sorts the immediate children of Path into the request's two lists. Subdirectories go to the
   * dir list with permissions from the file system flags only, and regular files go to the file
   * list with name, modification time and read/write flags. Unlike getFileList it applies no
   * access control check and does not look inside subdirectories; entries that are neither
   * directories nor regular files are left out.
   */
  public static void getDirList(String Path, GetDirListObject request) {
    final String M = "getDirList";
    LOGGER.entering(CLAZZ, M, new Object[] {
      Path,
      request
    });

    List<DirObject> dirs = request.getDirList();
    List<FileObject> files = request.getFileList();

    try {
      File path = new File(Path);

      if (path.exists()) {
        // listFiles() returns null if the directory cannot be listed; this is
        // treated like an empty directory.
        List<File> nodes = (path.listFiles() == null) ? (new ArrayList<File>()) : (Arrays.asList(path.listFiles()));
        LOGGER.finer("Found the following Nodes: " + nodes);

        for (File entry : nodes) {
          if (entry.isDirectory()) {

            DirObject dir = new DirObject();
            dir.setPath(entry.getPath());
            PermissionsObject perm = new PermissionsObject(Boolean.TRUE, Boolean.TRUE);
            if (!entry.canWrite()) {
              perm.setWritePermission(Boolean.FALSE);
            }
            if (!entry.canRead()) {
              perm.setReadPermission(Boolean.FALSE);
            }
            dir.setPermissions(perm);
            dirs.add(dir);
          }
          if (entry.isFile()) {

            PermissionsObject perm = new PermissionsObject(new Boolean(entry.canRead()), new Boolean(entry.canWrite()));

            FileObject dni_file = new FileObject(entry.getName(), new Date(entry.lastModified()), perm);

            files.add(dni_file);
          }
        }
      } else {
        MessageConst mc = FileHandlerMessages.FH_FILEUTIL_IO_ERROR;
        Reason reason = new Reason(Reason.Code.FAILED,
                                   mc.getUserResponseCode().getCode(),
                                   NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP),
            new String[] { "GetDirList",
                           Path,
                           "The provided path [" + Path + "] does not exist." });
        LOGGER.logp(Level.SEVERE,
                    CLAZZ,
                    M,
                    "I/O error, reason=[" + reason + "]");
        ReasonUtil.addReasonToMsg(reason, request);
      }
    } catch (SecurityException e) {
      MessageConst mc = FileHandlerMessages.FH_FILEUTIL_SECURITY_ERROR;
      Reason reason = new Reason(Reason.Code.FAILED,
                                 mc.getUserResponseCode().getCode(),
                                 NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP),
          new String[] { Path,
                         e.getLocalizedMessage() });
      LOGGER.logp(Level.SEVERE,
                  CLAZZ,
                  M,
                  "I/O error, reason=[" + reason + "]");
      ReasonUtil.addReasonToMsg(reason, request);
    } catch (NullPointerException e) {
      // Thrown by new File(null) when no path is given
      LOGGER.warning("Error, path is null. " + Arrays.toString(e.getStackTrace()).replace(',', '\n'));
    }

    LOGGER.exiting(CLAZZ, M, request);
  }
}
