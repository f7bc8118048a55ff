/*
 * Installs NMMs and products into the database from three property files: an NMM list, a product
 * list and a configuration file holding two id lists. install first checks that all three files
 * exist and returns with only a log line if any is missing. It then parses the files into small
 * holder objects, and the product reader consults the configuration lists to choose each product's
 * add-allowed and enabled values. NMMs are inserted before products. Each NMM and product is first
 * looked up through NmmDb or ProductsDb, and SQL text built by concatenation is run through
 * DatabaseSession.executeUpdate. installAggProduct is a separate entry point that derives a new
 * product from an existing one.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Installs new NMMs and products into the database from the configuration property files.
 */
public class InstallNewProducts
{
    /**
     * Catches any exception from either phase, including an ExceptionRequestFailed thrown by an
     * inner step, logs it, and rethrows a new ExceptionRequestFailed. The first NMM that fails to
     * insert therefore skips the remaining NMMs and every product.
     */
    public static void install()
            throws ExceptionRequestFailed
    {
        try
        {
            // Checking all three files here lets a missing file end the run quietly; the readers
            // below would throw instead.
            boolean nmms = new File(unscramble("")).exists();
            boolean products = new File(unscramble("")).exists();
            boolean config = new File(unscramble("")).exists();

            if (!nmms || !products || !config)
            {
                Trace.logInfo(unscramble(""),
                        unscramble("") + nmms + unscramble("") + products + unscramble("") + config);
                return;
            }
            // Both files are parsed before any database write, so a malformed entry in either one
            // aborts the install with nothing changed.
            InstallNewProducts.NewNmmInfo[] newNmms = getNewNmmInformation();
            InstallNewProducts.NewProductInfo[] newProducts = getNewProductInformation();

            // Insert the NMMs that are not yet in the database
            for (int x = 0; x < newNmms.length; x++)
            {
                // getNmmList signals absence by throwing ExceptionNoValue, and that is the only
                // path that leaves this false; any other exception goes to the outer catch.
                boolean installed = false;

                try
                {
                    NmmDb.getNmmList(unscramble("") + newNmms[x].name);

                    Trace.logInfo(unscramble(""), unscramble("") + newNmms[x].name + unscramble(""));

                    installed = true;
                } catch (ExceptionNoValue obe)
                {
                    Trace.logInfo(unscramble(""), unscramble("") + newNmms[x].name + unscramble(""));
                }
                if (!installed)
                {
                    // description, path and vendor go through SqlCmd.quote, but name and flag are
                    // appended exactly as read from the property file.
                    StringBuffer rtn = new StringBuffer();

                    rtn.append(unscramble(""));
                    rtn.append(unscramble(""));
                    rtn.append(unscramble(""));
                    rtn.append(unscramble(""));
                    rtn.append(unscramble(""));
                    rtn.append(unscramble(""));
                    rtn.append(unscramble(""));
                    rtn.append(unscramble(""));
                    rtn.append(unscramble(""));
                    rtn.append(unscramble(""));
                    rtn.append(newNmms[x].name + unscramble(""));
                    rtn.append(SqlCmd.quote(newNmms[x].description) + unscramble(""));
                    rtn.append(SqlCmd.quote(newNmms[x].path) + unscramble(""));
                    rtn.append(SqlCmd.quote(newNmms[x].vendor) + unscramble(""));
                    rtn.append(newNmms[x].flag);
                    rtn.append(unscramble(""));
                    Trace.logInfo(unscramble(""), unscramble("") + rtn.toString());

                    int status = DatabaseSession.executeUpdate(rtn.toString());

                    // Only a result of exactly 1 counts as success; any other value, zero
                    // included, logs an error and aborts the whole install.
                    if (status == 1)
                    {
                        Trace.logInfo(unscramble(""), unscramble("") + newNmms[x].name + unscramble(""));
                    } else
                    {
                        Trace.logError(unscramble(""), unscramble("") + newNmms[x].name + unscramble(""));
                        throw new ExceptionRequestFailed();
                    }
                }
            }

            // Then install or update the products
            for (int x = 0; x < newProducts.length; x++)
            {
                // part6 holds the enabled value and is passed second to match installProduct's
                // parameter order; swapping the arguments would change which value the blank test
                // in installProduct examines.
                installProduct(newProducts[x].part1, newProducts[x].part6, newProducts[x].part2, newProducts[x].part3, newProducts[x].part4, newProducts[x].part5, newProducts[x].part7);
            }
        } catch (Exception exception)
        {
            Trace.logError(unscramble(""), unscramble(""), exception);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Updates the existing rows of the given product, or inserts the product when it is not
     * yet in the database.
     */
    public static void installProduct(String part1, String part6, String part2, String part3, String part4,
                                        String part5, String part7)
            throws ExceptionRequestFailed
    {
        try
        {
            ProductInfo[] productInfo = null;

            try
            {
                // When the product exists, each returned row is checked for an update;
                // ExceptionNoValue jumps to the insert path in the catch below.
                productInfo = ProductsDb.getProductList(unscramble("") + part1);

                Trace.logInfo(unscramble(""), unscramble("") + part1 + unscramble(""));

                // code is the id of the current row, used both in its hash input and in the
                // statement that selects the row to update.
                int code = -1;

                for (int y = 0; y < productInfo.length; y++)
                {
                    code = productInfo[y].getID();

                    boolean enabled = productInfo[y].isEnabled();
                    // part6 is compared case-insensitively against a literal, so whether any row
                    // is touched depends on the caller's enabled value as well as on the row's
                    // flags.
                    boolean blankPart6 = part6.equalsIgnoreCase("");
                    boolean addAllowed = productInfo[y].isAddAllowed();

                    // Only rows that are neither enabled nor add-allowed are updated
                    if (blankPart6 && !enabled && !addAllowed)
                    {
                        // Each row is handled on its own; a failed update on one row throws before
                        // later rows are visited.
                        StringBuffer rtn = new StringBuffer();
                        String hidden = "";
                        // The hash input is this row's id plus a literal suffix, not part1, so
                        // rows sharing a product id can receive different values.
                        String displayableHash = ProductInfo.getDisplayableHashValue(code + unscramble(""));

                        rtn.append(unscramble(""));
                        rtn.append(unscramble("") + hidden + "");
                        rtn.append(unscramble("") + SqlCmd.quote(displayableHash) + " ");
                        rtn.append(unscramble("") + code + unscramble(""));
                        Trace.logInfo(unscramble(""), unscramble("") + rtn.toString());

                        int status = DatabaseSession.executeUpdate(rtn.toString());

                        if (status == 1)
                        {
                            Trace.logInfo(unscramble(""), unscramble("") + code + unscramble(""));
                        } else
                        {
                            Trace.logError(unscramble(""), unscramble("") + code + unscramble(""));
                            throw new ExceptionRequestFailed();
                        }
                    }
                }
            } catch (ExceptionNoValue e)
            {
                // Insert path: part1, part4, part5 and part6 are appended unquoted, while part2,
                // part3 and part7 go through SqlCmd.quote.
                Trace.logInfo(unscramble(""), unscramble("") + part1 + unscramble(""));

                StringBuffer rtn = new StringBuffer();

                rtn.append(unscramble(""));
                rtn.append(unscramble(""));
                rtn.append(unscramble(""));
                rtn.append(unscramble(""));
                rtn.append(unscramble(""));
                rtn.append(unscramble(""));
                rtn.append(unscramble(""));
                rtn.append(unscramble(""));
                rtn.append(unscramble(""));
                rtn.append(unscramble(""));
                rtn.append(unscramble(""));
                rtn.append(unscramble(""));
                rtn.append(part1 + unscramble(""));
                rtn.append(SqlCmd.quote(part2) + unscramble(""));
                rtn.append(SqlCmd.quote(part3) + unscramble(""));
                rtn.append(part4 + unscramble(""));
                rtn.append(part5 + unscramble(""));
                rtn.append(part6 + unscramble(""));
                rtn.append(SqlCmd.quote(part7) + " ");
                rtn.append(unscramble(""));
                Trace.logInfo(unscramble(""), unscramble("") + rtn.toString());

                int status = DatabaseSession.executeUpdate(rtn.toString());

                // As with NMMs, only a result of exactly 1 counts as success.
                if (status == 1)
                {
                    Trace.logInfo(unscramble(""), unscramble("") + part1 + unscramble(""));
                } else
                {
                    Trace.logError(unscramble(""), unscramble("") + part1 + unscramble(""));
                    throw new ExceptionRequestFailed();
                }
            }
        } catch (Exception exception)
        {
            // ExceptionRequestFailed thrown inside the try is caught here too, so it is logged a
            // second time and replaced.
            Trace.logError(unscramble(""), unscramble(""), exception);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Installs a product derived from the vendor of the given enabled product and the given name.
     */
    public static void installAggProduct(int part12, String part22)
            throws ExceptionRequestFailed
    {
        ProductInfo[] productInfo = null;

        try
        {
            String vendor = null;

            // Only ExceptionNoValue is caught for this method, so a missing source product is
            // logged and the method returns without telling the caller.
            productInfo = ProductsDb.getProductList(unscramble("") + part12);
            Trace.logInfo(unscramble(""), unscramble("") + part12 + unscramble(""));

            // Only the first returned row is consulted; a disabled first row ends the method
            // quietly.
            ProductInfo productTempInfo = productInfo[0];

            if (productTempInfo.isEnabled() == false)
            {
                return;
            } else
            {
                productTempInfo = productInfo[0];
                vendor = productTempInfo.getVendor();
            }
            // The vendor is lower-cased before hashing but part22 is not, so vendor case does not
            // change the derived id while name case does.
            String lowerVendor = vendor.toLowerCase();

            String temp = lowerVendor + part22;
            // Example: vendor "A" and part22 "b" give temp "ab", whose hashCode is 97*31+98 =
            // 3105, so part1 is "3105". Because hashCode can be negative, the id may begin with a
            // minus sign.
            String part1 = Integer.toString(temp.hashCode());
            String part7 = ProductInfo.getDisplayableHashValue(part1 + unscramble(""));
            String part2;
            String part3;
            String part6 = "";

            try
            {
                // If either text is rejected by toTwoByteAsciiHex, the method logs it and returns
                // without installing anything.
                part3 = StringUtilities.toTwoByteAsciiHex(part22);
                part2 = StringUtilities.toTwoByteAsciiHex(vendor);
            } catch (ExceptionInvalidArgument e)
            {
                Trace.logInfo(unscramble(""), unscramble("") + part22 + "\n" + unscramble("") + vendor + unscramble("") + e);
                return;
            }

            // Since part1 is derived from the vendor and part22, a repeated call with the same
            // inputs finds the earlier row and takes installProduct's update path instead of
            // inserting again.
            installProduct(part1, part6, part2, part3, "", "", part7);
        } catch (ExceptionNoValue e)
        {
            Trace.logInfo(unscramble(""), unscramble("") + part12 + unscramble(""));
        }
    }

    /**
     * Reads the NMMs to install from their property file.
     */
    private static InstallNewProducts.NewNmmInfo[] getNewNmmInformation()
            throws ExceptionRequestFailed
    {
        try
        {
            Trace.logInfo(unscramble(""), unscramble(""));

            File f = new File(unscramble(""));

            // A missing file throws here, and the method's own catch then logs and throws a fresh
            // ExceptionRequestFailed.
            if (!f.exists())
            {
                Trace.logInfo(unscramble(""), unscramble(""));
                throw new ExceptionRequestFailed();
            } else
            {
                Trace.logInfo(unscramble(""), unscramble(""));
            }
            FileInputStream fInStream = new FileInputStream(f);
            Properties prop = new Properties();

            prop.load(fInStream);
            fInStream.close();
            Trace.logInfo(unscramble(""), unscramble(""));
            Vector tempVector = new Vector();

            Trace.logInfo(unscramble(""), unscramble(""));

            // Properties is hash-based, so keys are enumerated in no particular order, and NMMs
            // are inserted in that unspecified order rather than in file order.
            for (Enumeration keys = prop.propertyNames(); keys.hasMoreElements();)
            {
                String key = (String) keys.nextElement();
                String values = prop.getProperty(key);
                // The key becomes the NMM name, and four tokens are taken in order. If the
                // tokenizer yields fewer, nextToken throws NoSuchElementException and the whole
                // read fails; extra tokens are ignored.
                StringTokenizer tok = new StringTokenizer(values, "");
                String name = key;
                String description = (tok.nextToken()).trim();
                String path = (tok.nextToken()).trim();
                String vendor = (tok.nextToken()).trim();
                String flag = (tok.nextToken()).trim();

                Trace.logInfo(unscramble(""), unscramble("") + name + unscramble("") + description + unscramble("") + path + unscramble("") + vendor + unscramble("") + flag);
                tempVector.add(new InstallNewProducts.NewNmmInfo(name, description, path, vendor, flag));
            }

            // The Vector is copied into a typed array so callers receive NewNmmInfo elements
            // without casting.
            InstallNewProducts.NewNmmInfo[] tempNmms = new InstallNewProducts.NewNmmInfo[tempVector.size()];

            tempVector.copyInto(tempNmms);
            return (tempNmms);
        } catch (Exception e)
        {
            Trace.logError(unscramble(""), unscramble(""));
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Reads the products to install from their property file, using the configuration
     * information for the add-allowed and enabled settings.
     */
    private static InstallNewProducts.NewProductInfo[] getNewProductInformation()
            throws ExceptionRequestFailed
    {
        try
        {
            // The configuration is read first, so a missing or malformed configuration file fails
            // product reading before the product file is opened.
            InstallNewProducts.ConfigurationInfo configInfo = getConfigurationInformation();

            Trace.logInfo(unscramble(""), unscramble(""));

            File f = new File(unscramble(""));

            if (!f.exists())
            {
                Trace.logInfo(unscramble(""), unscramble(""));
                throw new ExceptionRequestFailed();
            } else
            {
                Trace.logInfo(unscramble(""), unscramble(""));
            }
            FileInputStream fInStream = new FileInputStream(f);
            Properties prop = new Properties();

            prop.load(fInStream);
            fInStream.close();
            Trace.logInfo(unscramble(""), unscramble(""));

            Vector tempVector = new Vector();

            Trace.logInfo(unscramble(""), unscramble(""));

            for (Enumeration keys = prop.propertyNames(); keys.hasMoreElements();)
            {
                String key = (String) keys.nextElement();
                String values = prop.getProperty(key);
                // The key becomes the product id part1, and three trimmed tokens become part2 to
                // part4. Too few tokens throw and fail the whole read.
                StringTokenizer tok = new StringTokenizer(values, "");
                String part2 = (tok.nextToken()).trim();
                String part3 = (tok.nextToken()).trim();
                String part4 = (tok.nextToken()).trim();
                String part1 = key;
                // Membership is tested case-insensitively against the add-allowed list, and the
                // result picks one of two literal values for part5.
                boolean flag = configInfo.isAddAllowed(key);
                String enabled = "";
                String part7 = null;
                String part5 = "";

                if (flag)
                {
                    part5 = "";
                } else
                {
                    part5 = "";
                }
                // Membership in the enabled list picks both the enabled value and the literal
                // suffix appended to part1 before hashing into part7.
                if (configInfo.isProductEnabled(key))
                {
                    enabled = "";
                    part7 = ProductInfo.getDisplayableHashValue(part1 + unscramble(""));
                } else
                {
                    enabled = "";
                    part7 = ProductInfo.getDisplayableHashValue(part1 + unscramble(""));
                }

                // enabled is the sixth constructor argument and therefore lands in part6, the
                // field install passes to installProduct as its enabled value.
                InstallNewProducts.NewProductInfo chkProdInfo = new InstallNewProducts.NewProductInfo(part1, part2, part3, part4, part5, enabled, part7);

                tempVector.add(chkProdInfo);
                // The logged text comes from toString and shows only part1 through part4.
                Trace.logInfo(unscramble(""), unscramble("") + chkProdInfo);
            }

            InstallNewProducts.NewProductInfo[] newProducts = new InstallNewProducts.NewProductInfo[tempVector.size()];

            tempVector.copyInto(newProducts);
            return (newProducts);
        } catch (Exception e)
        {
            Trace.logError(unscramble(""), unscramble(""), e);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Reads the add-allowed and enabled product id lists from the configuration file.
     */
    private static InstallNewProducts.ConfigurationInfo getConfigurationInformation()
            throws ExceptionRequestFailed
    {
        try
        {
            Trace.logInfo(unscramble(""), unscramble(""));

            File f = new File(unscramble(""));

            if (!f.exists())
            {
                Trace.logInfo(unscramble(""), unscramble(""));
                throw new ExceptionRequestFailed();
            } else
            {
                Trace.logInfo(unscramble(""), unscramble(""));
            }
            FileInputStream fInStream = new FileInputStream(f);
            Properties prop = new Properties();

            prop.load(fInStream);
            fInStream.close();
            Trace.logInfo(unscramble(""), unscramble(""));
            Trace.logInfo(unscramble(""), unscramble(""));

            // The first value becomes the add-allowed list and the second the enabled list. If
            // either key is absent, getProperty returns null, the StringTokenizer constructor
            // throws NullPointerException, and the catch turns it into ExceptionRequestFailed.
            String v1 = prop.getProperty(unscramble(""));
            String v2 = prop.getProperty(unscramble(""));
            Vector t1 = new Vector();
            StringTokenizer sTok = new StringTokenizer(v1, "");

            while (sTok.hasMoreTokens())
            {
                t1.add(sTok.nextToken());
            }
            Vector t2 = new Vector();

            sTok = new StringTokenizer(v2, "");
            while (sTok.hasMoreTokens())
            {
                t2.add(sTok.nextToken());
            }
            String[] t3 = new String[t1.size()];

            t1.copyInto(t3);

            String[] t4 = new String[t2.size()];

            t2.copyInto(t4);

            // Constructor order matters: t3 becomes addAllowedList and t4 becomes enabledList.
            InstallNewProducts.ConfigurationInfo ci = new InstallNewProducts.ConfigurationInfo(t3, t4);

            return (ci);
        } catch (Exception e)
        {
            Trace.logError(unscramble(""), unscramble(""));
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Decodes an obfuscated string literal.
     *
     * @param src
     * @return String
     */
    private static String unscramble(String src)
    {
        // Each character is XORed with a key chosen by its position modulo 5, so position 5 reuses
        // the key of position 0 and position 7 the key of position 2. XOR is its own inverse, so
        // applying the method twice returns the input, and the output always has the input's
        // length.
        char[] b = src.toCharArray();
        int bKey = 0;

        for (int x = 0, y = b.length; x < y; x++)
        {
            switch (x % 5)
            {
            case 0:
                bKey = 118;
                break;
            case 1:
                bKey = 88;
                break;
            case 2:
                bKey = 100;
                break;
            case 3:
                bKey = 116;
                break;
            case 4:
                bKey = 12;
                break;
            }
            b[x] ^= bKey;
        }

        return (new String(b));
    }

    /**
     * Holds one NMM entry: the property key as name plus the four tokens of its value, all kept as
     * text.
     */
    private static class NewNmmInfo
    {
        public String name;
        public String description;
        public String path;
        public String vendor;
        public String flag;

        public NewNmmInfo(String tName,
                            String tDesc,
                            String tPath,
                            String tVend,
                            String tFlag)
        {
            name  = tName;
            description  = tDesc;
            path = tPath;
            vendor  = tVend;
            flag  = tFlag;
        }
    }

    /**
     * Holds one product entry: part1 is the property key, part2 to part4 come from the file, part5
     * and part6 come from the configuration lists, and part7 is the displayable hash.
     */
    private static class NewProductInfo
    {
        public String part1;
        public String part2;
        public String part3;
        public String part4;
        public String part5;
        public String part6;
        public String part7;

        public NewProductInfo(String p1,
                            String p2,
                            String p3,
                            String p4,
                            String p5,
                            String p6,
                            String p7)
        {
            part1 = p1;
            part2 = p2;
            part3 = p3;
            part4 = p4;
            part5 = p5;
            part6 = p6;
            part7 = p7;
        }

        /**
         * part5 to part7 are left out, so log lines built from this do not show the
         * configuration-derived values.
         */
        public String toString()
        {
            return (part1 + " " + part2 + " " + part3 + " " + part4);
        }
    }

    /**
     * Both lists come from the configuration file and are matched case-insensitively against
     * product ids.
     */
    private static class ConfigurationInfo
    {
        public String[] addAllowedList;
        public String[] enabledList;

        public ConfigurationInfo(String[] one,
                                    String[] two)
        {
            addAllowedList = one;
            enabledList = two;
        }

        private boolean isProductEnabled(String val)
        {
            // A product id is enabled when it matches any entry of enabledList ignoring case.
            return (com.valtarex.lib.util.StringUtilities.isAnyOfThese(val, enabledList, com.valtarex.lib.util.StringUtilities.CASE_INSENSITIVE));
        }

        private boolean isAddAllowed(String val)
        {
            // Same test as isProductEnabled, against the add-allowed list.
            return (com.valtarex.lib.util.StringUtilities.isAnyOfThese(val, addAllowedList, com.valtarex.lib.util.StringUtilities.CASE_INSENSITIVE));
        }
    }
}
