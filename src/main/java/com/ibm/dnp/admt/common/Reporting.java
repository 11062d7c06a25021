package com.ibm.dnp.admt.common;

import com.ibm.dnp.admt.AdminToolMessages;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocRuntimeException;
import com.ibm.dnp.use.SafeDateFormat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.logging.Level;

/**
 * The report writer.
 */
public interface Reporting {
	
	/**
	 * Log levels for this report writer.
	 */
	enum RLevel
	{
		/**
		 * The declaration order matters: print labels only levels declared after DEFAULT, so ERROR
		 * and INFO lines carry no label, and reordering the values changes the output.
		 */
		ERROR,
		INFO,
		DEFAULT,
		DEBUG
		;
	}
	
	/**
	 * Log a plain string line.
	 * @param msg
	 */
	void log(String msg);
	
	/**
	 * Log a plain string line with suggested log level.
	 * @param msg
	 */
	void log(RLevel l, String msg);
	
	/**
	 * Log a plain string line with suggested log level and a thrown exception
	 * @param msg
	 */
	void log(RLevel l, String msg, Throwable ex);
	
	/**
	 * Log a localizable message. The implementation should determine a log
	 * level from the message level (i.e., what numeric level of log message
	 * the LocMessage has.)
	 * @param lm
	 */
	void log(LocMessage lm);
	
	/**
	 * Log a localizable message. The implementation should determine a log
	 * level from the message level (i.e., what numeric level of log message
	 * the LocMessage has.)
	 * @param lm
	 */
	void log(LocMessage lm, Throwable ex);
	
	/**
	 * Log a localizable message with suggested log level.
	 * @param lm
	 */
	void log(RLevel l, LocMessage lm);
	
	/**
	 * Log a localizable message with suggested log level and an exception.
	 * @param lm
	 */
	void log(RLevel l, LocMessage lm, Throwable ex);
	
	/**
	 * A report writer that discards everything.
	 */
	static class DefaultReporting
		implements Reporting
	{
		/**
		 * One shared instance is enough because the class keeps no state.
		 */
		public static final Reporting DEFAULT = new DefaultReporting();
		
		@Override
		public void log(String msg) {
			/* nop */
		}

		@Override
		public void log(RLevel l, String msg) {
			/* nop */
		}

		@Override
		public void log(RLevel l, String msg, Throwable ex) {
			/* nop; ignore the exception also */
		}

		@Override
		public void log(LocMessage lm) {
			/* nop */
		}

		@Override
		public void log(LocMessage lm, Throwable ex) {
			/* nop; ignore the exception also */
		}

		@Override
		public void log(RLevel l, LocMessage lm) {
			/* nop */
		}

		@Override
		public void log(RLevel l, LocMessage lm, Throwable ex) {
			/* nop; ignore the exception also */
		}
		
	}

	static class FileReporting
		implements Reporting
	{
		private static final SafeDateFormat DATE_TIME_FORMAT = new SafeDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		
		protected final PrintWriter outputWriter;
		
		/**
		 * Message levels above INFO, such as WARNING or SEVERE, map to ERROR. A null message, or
		 * INFO and below, maps to INFO.
		 */
		public static final RLevel getLevelFor(LocMessage lm) {
			RLevel l = RLevel.INFO;
			if (lm != null && lm.getLevel(null).intValue() > Level.INFO.intValue())
				l = RLevel.ERROR;
			return l;
		}
		
		public FileReporting(File logfile, boolean append) throws IOException {
			this(new PrintWriter(new FileWriter(logfile, append)));
		}
		
		/**
		 * Logger on a PrintWriter. The DateTimeFormat is fixed.
		 * @param target Null is not allowed.
		 */
		public FileReporting(PrintWriter target) {
			// Checked here so a null fails at construction and not at the first log call.
			if (target == null)
				throw new NullPointerException("PrintWriter");
			outputWriter = target;
		}
		
		/**
		 * Get a reference to this logger's PrintWriter for writing messages
		 * to file, so callers can produce part of a debug log message without
		 * using a string value.
		 * @return
		 */
		public final PrintWriter getWriter() {
			return outputWriter;
		}

		@Override
		public final void log(String msg) {
			print(RLevel.DEFAULT, msg, null);
		}

		@Override
		public final void log(RLevel l, String msg) {
			print(l, msg, null);
		}

		@Override
		public final void log(RLevel l, String msg, Throwable ex) {
			print(l, msg, ex);
		}
		
		@Override
		public final void log(LocMessage lm) {
			print(getLevelFor(lm), lm != null ? lm.format(null) : null, null);
		}

		@Override
		public final void log(LocMessage lm, Throwable ex) {
			print(getLevelFor(lm), lm != null ? lm.format(null) : null, ex);
		}

		@Override
		public final void log(RLevel l, LocMessage lm) {
			print(l, lm != null ? lm.format(null) : null, null);		
		}

		@Override
		public final void log(RLevel l, LocMessage lm, Throwable ex) {
			print(l, lm != null ? lm.format(null) : null, ex);		
		}

		/**
		 * Writes a timestamped line, with the level when it is above DEFAULT,
		 * followed by the stack trace of the exception, if any. Throws a
		 * LocRuntimeException if the writer reports an error.
		 * @param l
		 * @param msg
		 * @param ex
		 */
		protected void print(RLevel l, String msg, Throwable ex) {
			// A null level is treated as DEFAULT and a null message as an empty line.
			if (l==null) l = RLevel.DEFAULT;
			if (msg==null) msg = "";
			long now = System.currentTimeMillis();
			final StringBuilder sb = new StringBuilder(40);
			sb.append(DATE_TIME_FORMAT.format(new Date(now))).append(' ');
			if (l.ordinal() > RLevel.DEFAULT.ordinal())
				sb.append(l).append(": ");
			// The timestamp prefix and the message end up on one line, because only println ends
			// it.
			outputWriter.print(sb.toString());
			outputWriter.println(msg);
			if (ex != null)
				ex.printStackTrace(outputWriter);
			// PrintWriter does not throw IOExceptions, so checkError is the only way to see a
			// write failure. It also flushes the writer, which means every log call flushes.
			if (outputWriter.checkError())
				throw new LocRuntimeException(
					AdminToolMessages.MSGID_ADMT_LOG_IO_ERROR_1, new Object[] { msg } );
		}
		
	}
	
}
