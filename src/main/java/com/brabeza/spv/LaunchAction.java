/*
 * Swing action that, when fired, opens the address found in the message bundle under the stored
 * key.
 */
package com.brabeza.spv;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class LaunchAction extends AbstractAction
{
    final Printer owner;

    private final static String commandKey;

    static
    {
        char[] chars = "".toCharArray();
        int i = 0;
        // each character is XOR-ed with a repeating five-value key
        while (i < chars.length)
        {
            chars[i] ^= ((i % 5) == 0 ? 122 : ((i % 5) == 1 ? 49 : ((i % 5) == 2 ? 29 : ((i % 5) == 3 ? 55 : 96))));
            i++;
        }
        commandKey = new String(chars).intern();
    }

    LaunchAction(Printer printer)
    {
        super();
        owner = printer;
    }

    /**
     * The bundle lookup runs on each action event rather than once at construction.
     */
    public void actionPerformed(ActionEvent event)
    {
        AppPaths.openAddress(Messages.getString(commandKey));
    }
}
