package com.valtarex.avworks.services;

import java.text.CollationKey;
import java.text.Collator;

public class Sorter 
{
	/**
	 * Sorts the given array in place and returns the same reference; null or arrays of fewer than
	 * two elements come back untouched. Elements must be non-null, because each one is turned into
	 * a collation key.
	 */
	public static String[] sortStringArray( String[] pstrList, boolean bAscending )
	{
		if (    ( pstrList != null ) 
			 && ( pstrList.length >= 2 ) )
		{
			//This call retrieves a Collator object appropriate to the user's default locale.
			Collator oCollator = Collator.getInstance();
			// SECONDARY strength makes case differences compare equal while accents still count,
			// so "abc" and "ABC" tie and their relative order is unspecified.
			oCollator.setStrength( Collator.SECONDARY );
			
			//This turns on canonical decomposition
			oCollator.setDecomposition( Collator.CANONICAL_DECOMPOSITION );

			//Now we create a list of CollationKeys and compute a CollationKey
			//for each of the strings in the list that we are given to sort.
			CollationKey[] oSortKeys = new CollationKey[ pstrList.length ];
			for ( int nIndex = 0; nIndex < pstrList.length; ++nIndex )
			{
				oSortKeys[ nIndex ] = oCollator.getCollationKey( pstrList[ nIndex ] );
			}

			//Now we call our sort method to sort the list of CollationKeys.
			quicksort( oSortKeys, 0, oSortKeys.length - 1, bAscending );

			//Now we simply walk through the sorted list and replace each
			//string in the list that we're originally given with its matching
			//sorted value from the CollationKey list.
			for ( int nIndex = 0; nIndex < oSortKeys.length; ++nIndex )
			{
				// Each key carries its own source string, so writing the strings back in key order
				// reorders the caller's array without a separate index map.
				pstrList[ nIndex ] = oSortKeys[ nIndex ].getSourceString();
			}
		}

		return pstrList;
	}

	/**
	 * Hoare-style partition on the inclusive range nLeft..nRight; the middle pivot keeps already
	 * sorted input from degrading to quadratic time.
	 */
	private static void quicksort( CollationKey[] apCKs, int nLeft, int nRight, boolean bAscending )
	{
		int nIndex1 = nLeft;
		int nIndex2 = nRight; 

		//A basic implementation of the quicksort algo.
		if ( nRight > nLeft )
		{
			CollationKey nPivot = apCKs[ ( nLeft + nRight ) / 2 ];

			while ( nIndex1 <= nIndex2 )
			{ 
				// The bound checks stop the scans at the range edges. Elements equal to the pivot
				// halt both scans and get swapped, which keeps partitions balanced on duplicates.
				while ( ( nIndex1 < nRight ) && ( compare( apCKs[ nIndex1 ], nPivot, bAscending ) < 0 ) )
				{
					++nIndex1;
				}

				while ( ( nIndex2 > nLeft ) && ( compare( apCKs[ nIndex2 ], nPivot, bAscending ) > 0 ) )
				{
					--nIndex2;
				}

				if ( nIndex1 <= nIndex2 )
				{ 
					//swap values
					CollationKey nTemp = apCKs[ nIndex1 ];
					apCKs[ nIndex1 ] = apCKs[ nIndex2 ];
					apCKs[ nIndex2 ] = nTemp;
					++nIndex1;
					--nIndex2;
				}
			}

			if ( nLeft < nIndex2 )
			{
				quicksort( apCKs, nLeft, nIndex2, bAscending );
			}

			if ( nIndex1 < nRight )
			{
				quicksort( apCKs, nIndex1, nRight, bAscending );
			} 
		}
	}

	/**
	 * Negating the result reverses the order; compareTo on collation keys returns small values, so
	 * negation cannot overflow.
	 */
	private static int compare( CollationKey pCK1, CollationKey pCK2, boolean bAscending )
	{
		int nCompare = pCK1.compareTo( pCK2 );

		//switch the value returned depending on if we're looking for 
		//ascending or descending order.
		return bAscending ? nCompare : -nCompare;
	}
	
}
