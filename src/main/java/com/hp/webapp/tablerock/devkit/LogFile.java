package com.hp.webapp.tablerock.devkit;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * Appends timestamped messages to a log file and moves it aside once it
 * reaches the maximum size.
 *
 */
public class LogFile
{

	protected static long m_maxSize = 1000000L;

	/**
	 * Synchronized so concurrent calls in this JVM don't interleave their writes.
	 */
	public static synchronized void msg(String msg)
	{

		String logFile = "ErrorLog.txt";
		String logFileStore = "ErrorLogStore.txt";

		msg += "\n";

		Date time = new Date();
		String date = time.toString() + " ";

		try
		{
			File file = new File(logFile);
			// Relative names resolve against the process working directory.
			FileOutputStream fileResultsOutput = new FileOutputStream(logFile, true);
			fileResultsOutput.write(date.getBytes());
			fileResultsOutput.write(msg.getBytes());
			fileResultsOutput.close();
			// Size is checked after writing, so the file can exceed m_maxSize by one message
			// before it is moved. Only one older file is kept; if the first rename fails, the old
			// store is deleted and the rename tried once more.
			if (file.length() >= m_maxSize)
			{
				File newName = new File(logFileStore);
				if (!file.renameTo(newName))
				{
					newName.delete();
					file.renameTo(newName);
				}
				//end if
				newName = null;
			}
		} //end try

		catch (Exception e)
		{
			DebugOutput.println("--> LogFile, msg(): " + e.toString(), 1);
		} //end catch
		finally
		{
			File file = null;
			time = null;
		} //end finally
	} //end msg()

	public static void setMaxSize(long size)
	{

		m_maxSize = size;

	} //end setMaxSize()

}
