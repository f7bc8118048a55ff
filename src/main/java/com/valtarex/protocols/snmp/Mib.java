/*
 * Keeps a process-wide registry of MIB node trees and converts between numeric object identifiers
 * and dotted symbolic names; run as a program, it also turns a mibcc .tree listing into a Java
 * class that holds such a tree. A MIB class is registered by class name and created, and its own
 * register() then adds a MibReference to the shared static list; that reference carries the
 * class's tree, start name and OID. OidToName picks a tree whose OID string occurs in the
 * identifier, and NameToOid picks one whose start name occurs in the name. Both walk the flat node
 * array by parent id and fall back to plain numbers where the tree has no match. The generator
 * numbers rows from 1 in file order, and that order is what lets each lookup begin its child
 * search at the parent's id.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Mib
{
   /**
    * Shared registry that every finder searches from the front, so the earliest registered match
    * wins; it starts with room for 5 entries and grows by 5.
    */
   private static Vector m_vMibReferenceList = new Vector(5,5);

   /**
    * Adds the tree unless some entry's start name already occurs within strMibStartName; in that
    * case the call returns without adding anything and without an error, and the first tree stays
    * in use.
    */
   public static void register( MibDefInterface mibClass, MibNode[] aNodeTree, String strMibStartName, String strMibOid ) {
	   Trace.logInfo("SNMP:MIB","Registering Mib " + strMibStartName + ":" + strMibOid );
      for( Enumeration e = m_vMibReferenceList.elements(); e.hasMoreElements(); )
      {
         MibReference mibRef = (MibReference)( e.nextElement() );
         if( mibRef.compareName( strMibStartName ) )
            return;
      }
      m_vMibReferenceList.addElement( new MibReference(mibClass, aNodeTree, strMibStartName, strMibOid ) );
   }

   /**
    * Loads and creates the class through its no-argument constructor, then calls its register();
    * generated MIB classes answer that call by passing their tree to the four-argument register
    * above.
    */
   public static void register( String strClassName ) throws ClassNotFoundException, ClassCastException {
	   Trace.logInfo("SNMP:MIB","Registering class " + strClassName );
      Class objectClass = Class.forName( strClassName ).getClassLoader().loadClass( strClassName );
      MibDefInterface mibRegistration = null;
      try {
         // A failure to create the instance and a class that does not implement MibDefInterface
         // both surface as a bare ClassCastException with no cause attached.
         mibRegistration = (MibDefInterface)( objectClass.newInstance() );
      }
      catch (Exception e) {
         throw new ClassCastException();
      }

      mibRegistration.register();
   }

   /**
    * Returns the tree of the first entry whose start name occurs anywhere in strMibName, or null
    * when none does.
    */
   private static MibNode[] findMibByName( String strMibName ) {
      for( Enumeration e = m_vMibReferenceList.elements(); e.hasMoreElements(); )
      {
         MibReference mibRef = (MibReference)( e.nextElement() );
         if( mibRef.compareName( strMibName ) )
            return mibRef.getTree();
      }

      return (MibNode[])null;
   }

   /**
    * Returns the tree of the first entry whose dot-terminated OID string occurs in the
    * identifier's string form, or null.
    */
   private static MibNode[] findMibByOid( AsnObjectIdentifier oid ) {
      for( Enumeration e = m_vMibReferenceList.elements(); e.hasMoreElements(); )
      {
         MibReference mibRef = (MibReference)( e.nextElement() );
         if( mibRef.compareOid( oid ) )
            return mibRef.getTree();
      }

      return (MibNode[])null;
   }

   /**
    * Builds the name one component at a time: symbolic names while the tree has a matching child,
    * then the remaining components as plain numbers; with no matching tree, the whole OID comes
    * out numeric.
    */
   public static String OidToName( AsnObjectIdentifier oid ) {
      int oidValue[] = oid.getOidValue();

      if( oidValue == null )
      {
      	Trace.logError("SNMP:MIB", "Null Object Identifier given" );
         return( "" );
      }

      MibNode[] aNodeTree = (MibNode[])null;
      String strName = "";

      aNodeTree = findMibByOid( oid );

      boolean bFound = false;
      int nSearchId = 0;
      int nLastId;
      // nLastId ends as the index of the first component with no match in the tree, or as the full
      // length when every component matched; the break below exits before the increment.
      for( nLastId = 0; nLastId < oidValue.length && aNodeTree != null; nLastId++ )
      {
         bFound = false;
         // Node n sits at index n-1 and ids rise in array order, so children of node n can only be
         // at index n or later; nSearchId 0 makes the first pass look for top nodes, whose parent
         // is 0.
         for( int i = nSearchId; i < aNodeTree.length; i++ )
         {
            if( aNodeTree[i].getParentNodeId() == nSearchId &&
                aNodeTree[i].getInstance() == oidValue[nLastId] )
            {
               bFound = true;
               if( strName.length() != 0 )
                  strName += ".";

               strName += aNodeTree[i].getSymbolicName();

               nSearchId = aNodeTree[i].getNodeId();
               break;
            }
         }

         if( bFound == false )
            break;
      }

      for( int i = nLastId; i < oidValue.length; i++ )
      {
         if( strName.length() != 0 )
            strName += ".";

         strName += Integer.toString( oidValue[i] );
      }

      // E.g. 1.3.6.1.2.1.1 in a tree naming iso(1) org(3) dod(6) internet(1) mgmt(2) mib-2(1),
      // with no child 1 under mib-2, builds iso.org.dod.internet.mgmt.mib-2.1, and this strip
      // returns mib-2.1.
      if( strName.startsWith( "iso.org.dod.internet.mgmt." ) )
         return strName.substring( "iso.org.dod.internet.mgmt.".length() );

      if( strName.startsWith( "iso.org.dod.internet.private.enterprises." ) )
         return strName.substring( "iso.org.dod.internet.private.enterprises.".length() );

      return strName;
   }

   /**
    * Returns the index of the first position where the identifiers differ, with the end of the
    * shorter one counting as a difference, or -1 when they are equal; e.g. 1.3.6 against 1.3.7
    * gives 2, 1.3 against 1.3.6 gives 2, and 1.3.6 against itself gives -1.
    */
   public static int OidCompare( AsnObjectIdentifier oid1, AsnObjectIdentifier oid2 ) {
      if( oid1 == null || oid1.getOidValue() == null || oid2 == null || oid2.getOidValue() == null )
      {
         // Two absent values count as equal and give -1; one absent value counts as a difference
         // at position 0.
         if( ( oid1 == null || oid1.getOidValue() == null ) && ( oid2 == null || oid2.getOidValue() == null ) )
            return( -1 );

         return( 0 );
      }

      int nLength1 = oid1.getOidValue().length;
      int nLength2 = oid2.getOidValue().length;

      for( int i=0; i<nLength1; i++ )
      {
         if( i >= nLength2 )
            return( i );

         if( oid1.getOidValue()[i] != oid2.getOidValue()[i] )
            return( i );
      }
      return( ( nLength2 > nLength1 ? nLength1 : -1 ) );
   }


   /**
    * The tree is chosen from the name as given; after that, names starting with mib-2 get the mgmt
    * path and other names with a tree get the enterprises path, so the walk can start at the
    * top-level node.
    */
   public static AsnObjectIdentifier NameToOid( String strOidName )
      throws ExceptionUnknownMibName
   {
      MibNode[] aNodeTree = (MibNode[])null;

      aNodeTree = findMibByName( strOidName );

      if( strOidName.startsWith( "mib-2." ) )
         strOidName = "iso.org.dod.internet.mgmt." + strOidName;
      else if( aNodeTree != null )
         strOidName = "iso.org.dod.internet.private.enterprises." + strOidName;

      if( aNodeTree == null )
      {
         StringTokenizer tStrName = new StringTokenizer( strOidName, "." );

         int oidValue[] = new int[ tStrName.countTokens() ];

         int nLastId = 0;
         while( tStrName.hasMoreTokens() )
         {
            try
            {
                oidValue[nLastId++] = Integer.parseInt( tStrName.nextToken() );
            }

            catch( java.lang.NumberFormatException e )
            {
               Trace.logError("SNMP:MIB", "Invalid OID (Bad Token) " + strOidName );
               throw new ExceptionUnknownMibName( strOidName );
            }
         }

         return new AsnObjectIdentifier( oidValue );
      }

      StringTokenizer tStrName = new StringTokenizer( strOidName, "." );

      // Sized by the token count; each token fills exactly one slot, matched either by name or
      // parsed as a number, so a successful parse leaves no slot unset.
      int oidValue[] = new int[ tStrName.countTokens() ];

      int nLastId = 0;
      int nSearchId = 0;

      while( tStrName.hasMoreTokens() )
      {
         String szSymbolicName = tStrName.nextToken();
         boolean bFound = false;

         // Same parent-id walk as OidToName, but it matches by symbolic name and collects the
         // instance numbers.
         for( int i = nSearchId; i < aNodeTree.length; i++ )
         {
            if( aNodeTree[i].getParentNodeId() == nSearchId &&
                szSymbolicName.equals( aNodeTree[i].getSymbolicName() ) )
            {
               oidValue[nLastId++] = aNodeTree[i].getInstance();
               nSearchId = aNodeTree[i].getNodeId();
               bFound = true;
               break;
            }
         }

         // From the first unmatched token on, every remaining token is read as a number until the
         // tokenizer runs out; the NoSuchElementException from nextToken is the normal exit, and
         // the outer loop then ends because no tokens remain. E.g. a trailing 0 after a matched
         // leaf becomes component 0.
         if( bFound == false )
         {
            try
            {
               do
               {
                  oidValue[nLastId++] = Integer.parseInt( szSymbolicName );
                  szSymbolicName = tStrName.nextToken();
               }
               while( true );
            }

            catch( java.lang.NumberFormatException e )
            {
               System.out.println( "NumberFormatException" );

               throw new ExceptionUnknownMibName( strOidName );
            }

            catch( java.util.NoSuchElementException e )
            {
               // all remaining tokens have been parsed
            }
         }
      }

      return new AsnObjectIdentifier( oidValue );
   }

   /**
    * Generator entry point: reads a .tree listing and writes a Java class of the same base name
    * beside it, as the given type in com.valtarex.mibs.
    */
   public static void main( String[] args )
   {
      if( args.length != 3 )
      {
         System.out.println( "Invalid Command Line arguments" );
         System.out.println( "Syntax : MIB mibname.tree MibStart MibOID" );
         return;
      }

      String strMibTreeFile = args[0];
      String strMibStartIndex = args[1];
      String strMibOid = args[2];

      // lastIndexOf finds the last .tree anywhere in the path, not only at its end, and everything
      // from that point on is replaced by .java in the output name.
      int nTreeNameId = strMibTreeFile.lastIndexOf( ".tree" );


      if( nTreeNameId == -1 )
      {
         System.out.println( "Invalid TreeFile name specified (Must end with .tree" );
         System.out.println( "Syntax : MIB mibname.tree" );
         return;
      }

      String strJavaName;

      // The class name is the part between the last separator and .tree; e.g. with separator / the
      // argument dir/FooMib.tree gives class FooMib written to dir/FooMib.java.
      int nDirId = strMibTreeFile.lastIndexOf( System.getProperty("file.separator") );

      String strJavaType;

      if( nDirId == -1 )
      {
         strJavaType = strMibTreeFile.substring( 0, nTreeNameId );
         strJavaName = strJavaType + ".java";
      }
      else
      {
         strJavaType = strMibTreeFile.substring( nDirId + 1, nTreeNameId );
         strJavaName = strMibTreeFile.substring( 0, nTreeNameId ) + ".java";
      }


      FileWriter fJavaTree = null;
      PrintWriter pwJavaTree = null;

      try
      {
         fJavaTree = new FileWriter( strJavaName );
         BufferedWriter pwJavaWriter = new BufferedWriter( fJavaTree );
         // Autoflush sends each println through to the file at once, so rows written before a
         // parse failure are still in it.
         pwJavaTree = new PrintWriter( pwJavaWriter, true );
      }

      catch( java.io.IOException e )
      {
         System.out.println( "Unable to create output Java file :" + strJavaName );
         return;
      }

      // The output file is opened before the input, so if the tree file cannot be opened, an empty
      // .java file has already been created.
      FileReader fMibTree = null;
      BufferedReader brMibTree = null;

      try
      {
         fMibTree = new FileReader( strMibTreeFile );
         brMibTree = new BufferedReader( fMibTree );
      }

      catch( FileNotFoundException e )
      {
         System.out.println( "Unable to open " + strMibTreeFile );
         return;
      }

      pwJavaTree.println( "/*******************************************************************************" );
      pwJavaTree.println( "* " + strJavaName );
      pwJavaTree.println( "* " );
      pwJavaTree.println( "* Auto Generated" );
      pwJavaTree.println( "* " );
      pwJavaTree.println( "* Copyright (c) 1996-2003 Example Vendor Inc." );
      pwJavaTree.println( "******************************************************************************/" );
      pwJavaTree.println( "package com.valtarex.mibs;" );
      pwJavaTree.println( "" );
      pwJavaTree.println( "import com.valtarex.protocols.snmp.*;" );
      pwJavaTree.println( "" );
      pwJavaTree.println( "/*******************************************************************************" );
      pwJavaTree.println( "* <p>" );
      pwJavaTree.println( "* Class to represent the " + strJavaType + " tree. This class was" );
      pwJavaTree.println( "* automatically generated by the main() routine in Mib.java" );
      pwJavaTree.println( "* </p>" );
      pwJavaTree.println( "* " );
      pwJavaTree.println( "* @author Alex Doe" );
      pwJavaTree.println( "* @author Sam Roe" );
      pwJavaTree.println( "*******************************************************************************/" );
      pwJavaTree.println( "" );
      pwJavaTree.println( "public final class " + strJavaType + " implements MibDefInterface" );
      pwJavaTree.println( "{" );
      pwJavaTree.println( "" );
      pwJavaTree.println( "   private static " + strJavaType + "  m_thisInstance = null;" );
      pwJavaTree.println( "" );
      pwJavaTree.println( "   // Singleton Instance of this class to use in apps" );
      pwJavaTree.println( "   public static MibDefInterface getInstance()" );
      pwJavaTree.println( "   {" );
      pwJavaTree.println( "      if( m_thisInstance == null )" );
      pwJavaTree.println( "         m_thisInstance = new " + strJavaType + "();" );
      pwJavaTree.println( "" );
      pwJavaTree.println( "      return( m_thisInstance );" );
      pwJavaTree.println( "   }" );
      pwJavaTree.println( "" );
      pwJavaTree.println( "   // Registration call to register this mib with the Mib.class" );
      pwJavaTree.println( "   public void register()" );
      pwJavaTree.println( "   {" );
      // The start name and OID from the command line become string literals in the generated
      // register(), so Mib's lookups match against exactly these values.
      pwJavaTree.println( "      Mib.register( getInstance(), this.m_tree, \"" + strMibStartIndex + "\", \"" + strMibOid + "\" );" );
      pwJavaTree.println( "   }" );
      pwJavaTree.println( "" );
      pwJavaTree.println( "   // Tree of MIB nodes generated by MakeMibTree() routine in Mib.java" );
      pwJavaTree.println( "   private final MibNode[] m_tree = " );
      pwJavaTree.println( "   {" );
      pwJavaTree.println( "      //           Parent This    MIB    MIB" );
      pwJavaTree.println( "      //           NodeId NodeId  Index  Name" );

      String strLine = "";

      try
      {
         strLine = brMibTree.readLine();
      }

      catch( IOException e )
      {
         System.out.println( "ERROR: " + e.getMessage() );
         return;
      }

      // The version is the last space-separated token of the first line; 1.00 and 2.00 select
      // their parsers, and any other value uses the 2.00 parser after a warning.
      if( strLine != null )
      {
         String version = null;
         StringTokenizer tStrName = new StringTokenizer( strLine, " " );
         while( tStrName.hasMoreTokens() )
         {
            version = tStrName.nextToken();
         }

         boolean result = false;

         if( version != null && version.equals("1.00") )
         {
            // Parse the 1.00 tree
            result = parseV1Tree( brMibTree, pwJavaTree );
         }
         else if( version != null && version.equals("2.00") )
         {
            // Parse the 2.00 tree
            result = parseV2Tree( brMibTree, pwJavaTree );
         }
         else
         {
            System.out.println("WARNING: Unexpected version (mibcc) used [" + version + "]" );
            // do the best you can
            result = parseV2Tree( brMibTree, pwJavaTree );
         }
         // The closing lines are written only when parsing succeeds, so after a failure the class
         // in the file stays unterminated.
         if( result )
         {
            pwJavaTree.println( "   };" );
            pwJavaTree.println( "}" );
         }
      }
      else
         System.out.println( "Unable to read first line of " + strMibTreeFile );
   }

   /**
    * Reads the 1.00 listing after its "mibcc: writing compiled" line; each line holds the index
    * and then the name, and its depth is its leading spaces divided by two. Returns false on a
    * malformed line, a missing marker or a read error.
    */
   private static boolean parseV1Tree( BufferedReader brMibTree, PrintWriter pwJavaTree )
   {
      // Holds the node id last assigned at each depth, so a node's parent is the latest entry one
      // level up; depth must stay below 500.
      int nParentArray[] = new int[500];

      try {
         String strLine = "";
         int nLastNodeId = 1;
         int nParsePosition = 0;
         //while the first line that denotes the beginning of the tree is not found
         while( nParsePosition == 0 &&
         				( strLine = brMibTree.readLine() ) != null ) {
           	if( strLine.startsWith("mibcc: writing compiled") ) {
           		//found the beginning of the tree!
           		nParsePosition = 1;
           	}
         }
         if( nParsePosition != 0 ) {
         	while( ( strLine = brMibTree.readLine() ) != null ) {
	           int nCurIndent = 0;
	
	           for( int i=0; i < strLine.length(); i++ )
	           {
	              if( strLine.charAt(i) != ' ' )
	              {
	                 // E.g. four leading spaces give depth 2; a line of only spaces keeps depth 0
	                 // and then fails on its missing tokens.
	                 nCurIndent = i / 2;
	                 break;
	              }
	           }
	
	           // Stored before the increment below, because nLastNodeId is the id this line is
	           // about to receive.
	           nParentArray[nCurIndent] = nLastNodeId;
	
	           try
	           {
	              StringTokenizer tStrName = new StringTokenizer( strLine, " " );
	
	              // Parsing and re-printing checks that the index is a number and normalises it,
	              // e.g. 007 becomes 7.
	              String strMibIndex = Integer.toString( Integer.parseInt( tStrName.nextToken() ) );
	              String strSymbolicName = tStrName.nextToken();
	              String strParentId = "0";
	
	              if( nCurIndent != 0 )
	              {
	                 // E.g. after the first line (id 1, depth 0), a line at depth 1 reads slot 0
	                 // and gets parent 1.
	                 strParentId = Integer.toString( nParentArray[(nCurIndent-1)] );
	              }
	
	              String strNodeId = Integer.toString( nLastNodeId++ );
	
	              // Columns are parent id, node id, index and name, with each number right-aligned
	              // to 6 characters by padString.
	              pwJavaTree.println( "      new MibNode(" + padString( strParentId, 6 ) + "," + padString( strNodeId, 6 ) + "," +
	                               padString( strMibIndex, 6 ) + ",  \"" + strSymbolicName + "\")," );
	           }
	
	           catch( java.util.NoSuchElementException e )
	           {
	              System.out.println( "ERROR: Invalid Tokens:" + strLine );
	              return( false );
	           }
	
	           catch( java.lang.NumberFormatException e )
	           {
	              System.out.println( "ERROR: Invalid Tokens:" + strLine );
	              return( false );
	           }
	        }
         }
         else
         {
	        System.out.println( "ERROR: Unable to find beginning of tree" );
	        return( false );
         }
      }

      catch( IOException e )
      {
         System.out.println( "ERROR: " + e.getMessage() );
         return( false );
      }

      return( true );
   }

   /**
    * Reads the 2.00 listing after the line starting "mibcc: total files processed:"; each line is
    * a dotted path whose token count gives the depth. An empty line or the end of the file ends
    * the tree with success.
    */
   private static boolean parseV2Tree( BufferedReader brMibTree, PrintWriter pwJavaTree )
   {
      int nParentArray[] = new int[500];

      try {
         String strLine = "";
         int nCurIndent = 0;
         int nLastNodeId = 1;

         //while the first line that denotes the beginning of the tree is not found
         // or until we find the end of the file
         int nParsePosition = 0;
         while( ( nParsePosition == 0 ) &&
         				( strLine = brMibTree.readLine() ) != null ) {
           	if( strLine.startsWith("mibcc: total files processed:") ) {
           		//found the beginning of the tree!
           		nParsePosition = 1;
           	}
         }
         // Make sure we found the beginning of the tree (instead of the end)
         while( nParsePosition == 1 &&
         				( strLine = brMibTree.readLine() ) != null ) {
           		// each line is a dotted path whose last token is name(index)
           		StringTokenizer tStrName = new StringTokenizer( strLine, "." );
           		if( tStrName == null) {
	              System.out.println( "ERROR: Invalid Tokens:" + strLine );
	              return( false );
           		}
           		// The number of tokens means that the current line is
           		// n levels down the tree from the root.
           		nCurIndent = tStrName.countTokens()-1;

           		// A line with no tokens, such as an empty one, gives -1 here.
           		if( nCurIndent < 0 ) {
           			// This is the end of the mib tree
           			return(true);
           		}
         		nParentArray[nCurIndent] = nLastNodeId;
	           try
	           {
	              String strToken = null;
	              for(;tStrName.hasMoreTokens();)
	           		strToken = tStrName.nextToken();
	              // Splitting dod(6) on either parenthesis yields dod and then 6; a last token
	              // without a number in parentheses throws, and the whole parse returns false.
	              StringTokenizer tokensByParens = new StringTokenizer( strToken, "()" );
	
	              String strSymbolicName = tokensByParens.nextToken();
	              String strMibIndex = Integer.toString( Integer.parseInt( tokensByParens.nextToken() ) );
	              String strParentId = "0";
	
	              if( nCurIndent != 0 ) {
	                 strParentId = Integer.toString( nParentArray[(nCurIndent-1)] );
                  }

	              String strNodeId = Integer.toString( nLastNodeId++ );

                  pwJavaTree.println( "      new MibNode(" + padString( strParentId, 6 ) + "," + padString( strNodeId, 6 ) + "," +
	                               padString( strMibIndex, 6 ) + ",  \"" + strSymbolicName + "\")," );
	           }
	
	           catch( java.util.NoSuchElementException e )
	           {
	              System.out.println( "ERROR: Invalid Tokens:" + strLine );
	              return( false );
	           }
	
	           catch( java.lang.NumberFormatException e )
	           {
	              System.out.println( "ERROR: Invalid Tokens:" + strLine );
	              return( false );
	           }
         }
         // Still 0 only when the file ended before the marker line was found.
         if( nParsePosition == 0 )
         {
	         System.out.println( "ERROR: Unable to find beginning of tree" );
	         return( false );
         }
      }

      catch( IOException e )
      {
         System.out.println( "ERROR: " + e.getMessage() );
         return( false );
      }

      return( true );
   }

   /**
    * Left-pads with spaces up to nLength; a string already that long or longer is returned
    * unchanged, e.g. 12 padded to 6 gives four spaces followed by 12.
    */
   public static String padString( String strToPad, int nLength )
   {
      String strPadded = strToPad;

      while( strPadded.length() < nLength )
         strPadded = " " + strPadded;
      return( strPadded );
   }
}
