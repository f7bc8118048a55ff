package com.valtarex.lib.database;

public class SqlCmd {

	/**
	 * All strings have to be contained by single quotes
	 *
	 * If a single quote is supposed to be in the text, then we have to contain
	 * it by 2 single quotes
	 *
	 * @param szToken
	 *            Text to be "Sqlized"
	 *
	 * @return Text with single quotes around and all single quote inside
	 *         doubled up
	 */
	public static String quote(String szToken)
	{
		// An empty token gives '' and a null token throws NullPointerException at indexOf. For
		// example, O'Brien becomes 'O''Brien'.
		StringBuffer sb = new StringBuffer();

		// enclose token with single quotes
		sb.append('\'');

		// check if we have single quotes in the token
		if (szToken.indexOf('\'') != -1)
		{
			for (int i=0; i < szToken.length(); i++)
			{
				// double up single quote
				if (szToken.charAt(i) == '\'')
				{
					sb.append("''");
				}

				// if not a single quote, just add the character
				else
				{
					sb.append(szToken.charAt(i));
				}
			}
		}

		// we don't have single quotes in text, just dump it
		else
		{
			sb.append(szToken);
		}

		// enclose token with single quotes
		sb.append('\'');

		// return doctored up token
		return sb.toString();
	}
}
