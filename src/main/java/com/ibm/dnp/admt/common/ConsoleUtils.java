package com.ibm.dnp.admt.common;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Prompts the user on the console. Without a console (input redirected), the prompt goes
 * to standard output and the answer is read from standard input, echoed.
 */
public class ConsoleUtils
{
	private static BufferedReader stdin;

	private ConsoleUtils()
	{
	}

	/**
	 * @param prompt
	 *            text shown before the input
	 * @return the line the user entered, null at the end of the input
	 */
	public static String readUser(String prompt)
	{
		Console console = System.console();
		if (console != null)
		{
			return console.readLine("%s", prompt);
		}
		return readLine(prompt);
	}

	/**
	 * @param prompt
	 *            text shown before the input
	 * @return the password the user entered, not echoed where a console exists; empty at
	 *         the end of the input
	 */
	public static char[] readPassword(String prompt)
	{
		Console console = System.console();
		if (console != null)
		{
			char[] pwd = console.readPassword("%s", prompt);
			return pwd == null ? new char[0] : pwd;
		}
		String line = readLine(prompt);
		return line == null ? new char[0] : line.toCharArray();
	}

	private static synchronized String readLine(String prompt)
	{
		System.out.print(prompt);
		System.out.flush();
		try
		{
			if (stdin == null)
			{
				stdin = new BufferedReader(new InputStreamReader(System.in));
			}
			return stdin.readLine();
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
