/*
 * Action that sends the current text of the system clipboard as a message under the configured
 * nick. It reads the clipboard on each trigger and silently does nothing when the clipboard is
 * empty or its contents cannot be read as text.
 */
package com.sellefen.linksender.gui.actions;

import com.sellefen.linksender.Configuration;
import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.sender.Message;
import com.sellefen.linksender.sender.MessagePoint;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

@Name("actions.SendClipboardAction")
public class SendClipboardAction extends AbstractAction {

    @Locales
    private ResourceBundle messages;

    @In
    private MessagePoint msgPoint;

    @In
    private Configuration config;

    @Init
    public void init() {
        putValue(Action.NAME, messages.getString("send_clipboard"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Transferable transferable = Toolkit.getDefaultToolkit()
                .getSystemClipboard().getContents(null);
        // A null result means the clipboard has no contents, so there is nothing to send.
        if (transferable == null)
            return;
        String msg;
        try {
            // The contents may not offer a string form, or may fail to convert, so both an
            // unsupported flavor and an I/O error end the action without sending or reporting
            // anything.
            msg = (String) transferable
                    .getTransferData(DataFlavor.stringFlavor);
        } catch (UnsupportedFlavorException e1) {
            return;
        } catch (IOException e1) {
            return;
        }
        // The nick is read from the configuration at send time, so a changed nick applies to the
        // next send.
        msgPoint.sendMessage(new Message(config.getNick(), msg));
    }
}
