/*
 * Runs an external command and returns its exit code, either directly through Runtime.exec or, in
 * window mode, wrapped in an OS-specific launcher: cmd's start command on Windows, or a template
 * from the resource bundle on Linux and other systems. execute rejects an empty command, runs
 * verify, builds the command line with buildFullCommand and starts the process. It then starts a
 * helper thread that drains stdout and stderr and blocks in waitFor, stopping the helper on both
 * the success and the failure path.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

// for example:
// if your command is "findstr /I /C:"Health" metrics.txt" then use the
// following arguments:
// - szCmd = findstr
// - szArgs = "/I /C:\"Health\" metrics.txt"

public class ExecuteCmd
{
	public static final String CNAME = "ExecuteCmd";
	static ResourceManager res = ResourceManager.getManager("com.valtarex.lib.util.Res");
	/**
	 * Read once when the class loads; execute matches its prefix to pick the Windows, Linux or
	 * fallback Unix launcher.
	 */
	private static String m_szOsName = System.getProperty("os.name");
	private static final String TRACE_CONTEXT = "ExecuteCmd";
	// placeholder in the command window tool resource that is replaced by the full command
	private static final String COMMAND_ARGUMENT = "%C%";

	/**
	 * Blocks until the process exits and returns its exit value. A null or empty szCmd throws
	 * ExceptionFileNotFound before anything runs, and a null szArgs means no arguments. verify's
	 * exceptions pass through unwrapped because verify runs outside the try block, while any
	 * exception from starting or waiting on the process, InterruptedException included, becomes
	 * ExceptionRequestFailed.
	 */
	public static int execute ( String szCmd, String szArgs, boolean bInCmdWindow, boolean bLogOutput )
		throws ExceptionRequestFailed,
		       ExceptionFileNotFound,
		       ExceptionNotAFile,
		       ExceptionFileNotReadable
	{

		int nExitValue = 0;

		if ( szCmd == null || szCmd.length() <= 0 )
			throw new ExceptionFileNotFound("Invalid Cmd Argument", new File(""));

		if (szArgs == null)
			szArgs = "";

		Trace.logInfo(TRACE_CONTEXT, "execute Cmd[" + szCmd + "] Args[" + szArgs + "]");
		verify(szCmd);

		ThreadReadOutputStreamsOnProcess trosop = null;
		try
		{
			Process process = null;

			if (bInCmdWindow == true)
			{
				Trace.logInfo(TRACE_CONTEXT, "Executing command on " + m_szOsName);

				if (m_szOsName.startsWith("Windows"))
				{
					process = executeInCmdWindowOnWindows(szCmd, szArgs);
				}
				else if (m_szOsName.startsWith("Linux"))
				{
					process = executeInCmdWindowOnLinux(szCmd, szArgs);
				}
				else
				{
					process = executeInCmdWindowOnUnix(szCmd, szArgs);
				}
			}
			else
			{
				String szFullCmd = buildFullCommand(szCmd, szArgs, false);
				Trace.logInfo(TRACE_CONTEXT, "full Command[" + szFullCmd + "]");
				// Runtime.exec(String) splits the line on whitespace and gives quotes no special
				// meaning, so each space-separated piece of szCmd and szArgs becomes its own
				// argument.
				process = Runtime.getRuntime().exec(szFullCmd);
			}

			/* Reading the output of the program is mandatory.
			   Otherwise the buffer associated with stdout and stderr can become full the program may hang. */

			try
			{
				// If the streams cannot be obtained, the error is only logged and the command
				// still runs to completion with no reader.
				trosop = new ThreadReadOutputStreamsOnProcess(process, bLogOutput);
				trosop.start();
				Trace.logInfo(TRACE_CONTEXT, "Successfully created thread to read stdout and stderr on the " +
				              "process");
			}
			catch (ExceptionConstructorFailed ex)
			{
				Trace.logError(TRACE_CONTEXT, "Failed to create a thread to read stdout and stderr on the process");
			}

			nExitValue = process.waitFor();

			Trace.logInfo(TRACE_CONTEXT, "execute(" + szCmd + ") exited with value " + nExitValue);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "Failed to execute command ", e);

			// trosop is still null when the failure happened before the reader was created, so the
			// null check is required.
			if (trosop != null)
			{
				trosop.stopThread();
				trosop = null;
			}

			throw new ExceptionRequestFailed(e);
		}

		if (trosop != null)
		{
			trosop.stopThread();
			trosop = null;
		}

		return nExitValue;
	}

	private static Process executeInCmdWindowOnWindows (String szCmd, String szArgs)
		throws IOException
	{
		String szFullCmd = buildFullCommand(szCmd, szArgs, true);
		Trace.logInfo(TRACE_CONTEXT, "executeInCmdWindowOnWindows FullCmd[" + szFullCmd + "]");
		// start opens the command in a new console window, and /WAIT keeps cmd from returning
		// until that command ends, so waitFor in execute waits for the real command. Only this
		// path asks buildFullCommand to quote.
		Process process = Runtime.getRuntime().exec("cmd /C \"start /WAIT " + szFullCmd + "\"");

		return process;
	}

	private static Process executeInCmdWindowOnUnix (String szCmd, String szArgs)
		throws IOException
	{
		String szFullCmd = buildFullCommand(szCmd, szArgs, false);
		Trace.logInfo(TRACE_CONTEXT, "executeInCmdWindowOnUnix FullCmd[" + szFullCmd + "]");
		// String.replace swaps every occurrence of %C% for the full command line; a template
		// without the placeholder runs unchanged.
		String szInCmdWindowCmd = res.getString("ExecuteCmd_UnixCmdTool").replace(COMMAND_ARGUMENT, szFullCmd);
		Trace.logInfo(TRACE_CONTEXT, "executeInCmdWindowOnUnix FullCmd in CmdWindow[" + szInCmdWindowCmd + "]");
		Process process = Runtime.getRuntime().exec(szInCmdWindowCmd);

		return process;
	}

	private static Process executeInCmdWindowOnLinux (String szCmd, String szArgs)
		throws IOException
	{
		String szFullCmd = buildFullCommand(szCmd, szArgs, false);
		Trace.logInfo(TRACE_CONTEXT, "executeInCmdWindowOnLinux FullCmd[" + szFullCmd + "]");
		String szInCmdWindowCmd = res.getString("ExecuteCmd_LinuxCmdTool").replace(COMMAND_ARGUMENT, szFullCmd);
		Trace.logInfo(TRACE_CONTEXT, "executeInCmdWindowOnLinux FullCmd in CmdWindow[" + szInCmdWindowCmd + "]");
		Process process = Runtime.getRuntime().exec(szInCmdWindowCmd);

		return process;
	}

	/**
	 * Joins command and arguments with one space, so empty arguments leave a trailing space.
	 * Quoting applies only when bQuoteCmd is set and the command contains a space. C:\Tools
	 * Dir\app.exe becomes C:"\Tools Dir\app.exe", a command with no colon such as my tool becomes
	 * "my tool", and a command whose first colon is its last character is left as is.
	 */
	private static String buildFullCommand(String szCmd, String szArgs, boolean bQuoteCmd)
	{
		if (bQuoteCmd && szCmd.indexOf(' ') >= 0)
		{
			/* for windows instead of enclosing the command in quotes which just before the 1st argument, we need to
			   quote right after the c: */
			int nPos = szCmd.indexOf(':');
			if (nPos >= 0)
			{
				String szBase = szCmd.substring(0, nPos + 1);

				// if there is something after the c:
				if (szCmd.length() > nPos + 1)
					szCmd = szBase + "\"" + szCmd.substring(nPos + 1) + "\"";
				else
					szCmd = szBase;
			}
			else
			{
				szCmd = "\"" + szCmd + "\"";
			}
		}

		String szFullCmd = szCmd + " " + szArgs;

		return szFullCmd;
	}

	/**
	 * Checks existence, then being a regular file, then readability, and throws the matching
	 * exception at the first check that fails. Relative paths such as a bare program name are only
	 * logged and accepted.
	 */
	public static void verify (String szCmd) throws ExceptionRequestFailed, ExceptionFileNotFound, ExceptionNotAFile, ExceptionFileNotReadable
	{
		Trace.logInfo(TRACE_CONTEXT, "verify cmd[" + szCmd + "]");
		File fCmd = new File(szCmd);

		if (!fCmd.isAbsolute())
		{
			Trace.logInfo(TRACE_CONTEXT, "Not an absolute path, cannot verify");
			return;
		}

		if (! fCmd.exists())
		{
			Trace.logInfo(TRACE_CONTEXT, "Invalid Command: not found [" + szCmd + "]");
			throw new ExceptionFileNotFound("Invalid command, not found", fCmd);
		}

		if (! fCmd.isFile())
		{
			Trace.logInfo(TRACE_CONTEXT, "Invalid Command: not a file [" + szCmd + "]");
			throw new ExceptionNotAFile("Invalid command, not a file", fCmd);
		}

		if (! fCmd.canRead())
		{
			Trace.logInfo(TRACE_CONTEXT, "Invalid Command: not readable [" + szCmd + "]");
			throw new ExceptionFileNotReadable("Invalid command, not readable", fCmd);
		}
	}

	private static class ThreadReadOutputStreamsOnProcess extends ThreadContinuous
	{
		InputStream m_isStdOut;
		InputStream m_isStdErr;
		private boolean m_bLogOutput = true;

		public ThreadReadOutputStreamsOnProcess(Process process, boolean bLogOutput) throws ExceptionConstructorFailed
		{
			super( 5L );

			m_bLogOutput = bLogOutput;

			try
			{
				m_isStdOut = process.getInputStream();
				m_isStdErr = process.getErrorStream();
			}
			catch (Exception ex)
			{
				throw new ExceptionConstructorFailed();
			}
		}

		@Override
		public void performTask()
		{
			try
			{
				// available() keeps the read from blocking: a buffer of that size is filled with
				// one read call. Bytes are read and discarded even when logging is off, which
				// still empties the pipe. Exceptions are swallowed so a closed stream does not end
				// the thread, and text is decoded with the platform default charset.
				if (m_isStdOut.available() != 0)
				{
					byte[] abyStdOutStream = new byte[m_isStdOut.available()];
					m_isStdOut.read(abyStdOutStream);
					if (m_bLogOutput)
					{
						String szStdOutStream = new String(abyStdOutStream);
						Trace.logInfo(TRACE_CONTEXT, "stdout:" + szStdOutStream);
					}
				}
			}
			catch (Exception ex) {}

			try
			{
				if (m_isStdErr.available() != 0)
				{
					byte[] abyStdErrStream = new byte[m_isStdErr.available()];
					m_isStdErr.read(abyStdErrStream);
					if (m_bLogOutput)
					{
						String szStdErrStream = new String(abyStdErrStream);
						Trace.logInfo(TRACE_CONTEXT, "stderr:" + szStdErrStream);
					}
				}
			}
			catch (Exception ex) {}
		}

		@Override
		protected void cleanup()
		{
			Trace.logInfo(TRACE_CONTEXT, "ThreadReadOutputStreamsOnProcess stopped");
		}
	}
}
