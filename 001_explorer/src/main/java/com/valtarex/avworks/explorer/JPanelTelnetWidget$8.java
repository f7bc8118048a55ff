/*
 * Reacts to the macro toggle in the telnet widget. Pressing it labels the toggle with an up arrow
 * and opens the macro popup under it. Releasing it labels the toggle with a down arrow. The
 * widget's popup listener also restores the down arrow when the menu closes by other means.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelTelnetWidget$8
    implements ItemListener
{
    /**
     * Owner of the toggle, the popup and the panel used as the popup's coordinate space.
     */
    private final JPanelTelnetWidget widget;

    JPanelTelnetWidget$8(JPanelTelnetWidget widget)
    {
        this.widget = widget;
    }

    public void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            // The arrow is appended to the localized label rather than stored in the resource, so
            // the text stays the same in both states.
            widget.macroToggle.setText(JPanelTelnetWidget.resources.getString(
                                                decodeString(""))
                                + '\u25b2');
            // The popup opens at the toggle's x and at its y plus height, just below the button;
            // the coordinates are relative to fieldsPanel, which holds the toggle.
            widget.macroMenu.show(widget.fieldsPanel,
                widget.macroToggle.getX(),
                widget.macroToggle.getY()
                + widget.macroToggle.getHeight());
        }
        else
        {
            widget.macroToggle.setText(JPanelTelnetWidget.resources.getString(
                                                decodeString(""))
                                + '\u25bc');
        }
    }

    /* Restores a masked string literal. */
    private static String decodeString(String s)
    {
        // Same scheme as in the other classes but with its own key cycle, 84, 85, 15, 44, 22;
        // index 3 uses key 44 and index 5 wraps back to 84.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            char c = chars[index];
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
