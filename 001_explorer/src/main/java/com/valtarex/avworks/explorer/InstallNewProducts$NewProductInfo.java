/*
 * Holds seven string parts of one new-product record and joins them into a single string, putting
 * before each part a separator made by the XOR routine below.
 */
package com.valtarex.avworks.explorer;

class InstallNewProducts$NewProductInfo
{
    public String part1;
    public String part2;
    public String part3;
    public String part4;
    public String part5;
    public String part6;
    public String part7;

    /**
     * Stores the seven arguments in order without checks, so a null argument stays null and
     * toString then appends the text "null" in its place.
     */
    public InstallNewProducts$NewProductInfo(String part1, String part2, String part3, String part4, String part5, String part6, String part7)
    {
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = part3;
        this.part4 = part4;
        this.part5 = part5;
        this.part6 = part6;
        this.part7 = part7;
    }

    public String toString()
    {
        String result = decodeString("");
        result += part1;
        result += decodeString("");
        result += part2;
        result += decodeString("");
        result += part3;
        result += decodeString("");
        result += part4;
        result += decodeString("");
        result += part5;
        result += decodeString("");
        result += part6;
        result += decodeString("");
        result += part7;

        return result;
    }

    /**
     * Turns each character by XOR with a key that repeats every five positions (index i uses slot
     * i % 5, so indexes 0 and 5 share a key); since XOR is its own inverse, running the result
     * through again restores the input.
     */
    private static String decodeString(String inputString)
    {
        int constant = 0;
        char[] chars = inputString.toCharArray();

        for (int i=0; i<chars.length; i++)
        {
            switch (i % 5)
            {
            case 0:
                constant = 0x9;
                break;
            case 1:
                constant = 0x61;
                break;
            case 2:
                constant = 0x46;
                break;
            case 3:
                constant = 0x49;
                break;
            default:
                constant = 0x4a;
                break;
            }

            chars[i] ^= constant;
        }

        return new String(chars);
    }
}
