/*
 * Static checks on the text of a Swing text component. Each check returns quietly when the text
 * passes and otherwise throws BadFieldValueException. The exception carries the component, an
 * English debug message and a user message built with MessageFormat from a resource template,
 * filled with the field description and, where relevant, the bounds. None of the checks changes
 * the component, so several can be run in turn on one field.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

import javax.swing.text.JTextComponent;

public class ValidationRules
{
    /**
     * Shared lookup for the localized message templates that every check formats.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");

    /**
     * Control codes that isStringDisplayable tolerates; any other byte below ASCII_SPACE is
     * rejected.
     */
    public static int ASCII_NUL = 0;
    public static int ASCII_BEL = 7;
    public static int ASCII_BS  = 8;
    public static int ASCII_HT  = 9;
    public static int ASCII_LF  = 10;
    public static int ASCII_VT  = 11;
    public static int ASCII_FF  = 12;
    public static int ASCII_CR  = 13;

    /**
     * Limits of the printable ASCII range checked by isStringDisplayable.
     */
    public static int ASCII_SPACE = 32;
    public static int ASCII_TILDE = 126;


    public static void stringLength(JTextComponent component, String fieldDesc, int minLength, int maxLength) throws BadFieldValueException
    {
        // Length is taken after trimming, so outer whitespace does not count: "  ab " with min 1
        // and max 2 has length 2 and passes; both bounds are inclusive.
        int length = component.getText().trim().length();
        if( length < minLength || length > maxLength)
        {
            String debugMessage = "The string in field " + fieldDesc +
                " must be between " + minLength + " and " +
                maxLength + " characters in length.";

            Object msgArgs[] = {
                fieldDesc,
                String.valueOf(minLength),
                String.valueOf(maxLength)
                };

            String formattedMessage = MessageFormat.format(
                    res.getString( "JPanelAmpPanel_minmax_string_len0" ),
                    msgArgs );

            throw new BadFieldValueException(component,
                        debugMessage,
                        formattedMessage );
        }
    }

    public static void isStringDisplayable(JTextComponent component, String fieldDesc) throws BadFieldValueException
    {
        // Bytes come from the platform default charset, and Java bytes are signed, so any byte of
        // 0x80 or above reads as negative and fails the below-space test; the above-tilde test can
        // then only catch 127.
        byte b[] = component.getText().getBytes();

        for( int i=0; i < b.length; i++)
        {
            if( (b[i] < ASCII_SPACE &&
                  b[i] != ASCII_NUL &&
                  b[i] != ASCII_BEL &&
                  b[i] != ASCII_BS  &&
                  b[i] != ASCII_HT  &&
                  b[i] != ASCII_LF  &&
                  b[i] != ASCII_VT  &&
                  b[i] != ASCII_FF  &&
                  b[i] != ASCII_CR)
               ||
                b[i] > ASCII_TILDE )
            {
                String debugMessage = "The string in field " + fieldDesc +
                        "has an non-displayable character at location " + i +
                        " which a value of " + b[i] ;

                Object msgArgs[] = {
                    fieldDesc
                    };

                String formattedMessage = MessageFormat.format(
                    res.getString( "JPanelAmpPanel_printable_ascii" ),
                    msgArgs );

                // The reported position i is a byte index, which for a multi-byte character can
                // differ from its character index in the text.
                throw new BadFieldValueException(component,
                            i,
                            debugMessage,
                            formattedMessage );
            }
        }
    }

    public static void intRange(JTextComponent component, String fieldDesc, int minValue, int maxValue) throws BadFieldValueException
    {
        int vValue;
        // The trimmed text is parsed, so surrounding spaces are accepted; an empty field or a
        // number outside int range makes parseInt throw and lands in the catch below.
        String tempString = component.getText().trim();
        try
        {
            vValue = Integer.parseInt(tempString);
        }
        catch (NumberFormatException ex)
        {
            String debugMessage = "NumberFormatException while parsing: (" +  tempString + ").";
            Object msgArgs[] = {
                fieldDesc,
                String.valueOf(minValue),
                String.valueOf(maxValue)
                };

            String formattedMessage = MessageFormat.format(
                    res.getString( "JPanelAmpPanel_Invald_number_entered" ),
                    msgArgs );

            throw new BadFieldValueException(component, debugMessage, formattedMessage );
        }

        // Bounds are inclusive: with min 1 and max 10, both 1 and 10 pass, while 0 and 11 throw.
        if( vValue < minValue ||
            vValue > maxValue)
        {
            String debugMessage = "Integer value (" + vValue + ") is not between " +
                    minValue + " and " + maxValue + ".";

            Object msgArgs[] = {
                fieldDesc,
                String.valueOf(minValue),
                String.valueOf(maxValue)
                };

            // Out-of-range values get the same user message template as unparsable text, with the
            // same three arguments, so the user cannot tell the two cases apart.
            String formattedMessage = MessageFormat.format(
                                    res.getString( "JPanelAmpPanel_Invald_number_entered" ),
                                    msgArgs );

            throw new BadFieldValueException(component, debugMessage, formattedMessage );
        }
    }
}
