/*
 * Action that asks the user for a message in an input dialog and sends it under the configured
 * nick. The prompt starts with the active user list built by the injected ShowActiveUsersAction,
 * followed by the send_message text and an ellipsis.
 */
package com.sellefen.linksender.gui.actions;

import com.sellefen.linksender.Configuration;
import com.sellefen.linksender.gui.PingListener;
import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.sender.Message;
import com.sellefen.linksender.sender.MessagePoint;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

@Name("actions.SendMessage")
public class SendMessageAction extends AbstractAction {

    @Locales
    private ResourceBundle messages;

    @In
    private MessagePoint msgPoint;

    @In
    private Configuration config;

    @In
    private PingListener pingListener;

    @In
    private ShowActiveUsersAction showActiveUsersAction;

    @Init
    public void init() {
        putValue(Action.NAME, messages.getString("send_message"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // showInputDialog blocks until the dialog closes and returns null when it is cancelled.
        String text = JOptionPane.showInputDialog(null, showActiveUsersAction.getFormattedListOfUsers()+"\n"+messages.getString("send_message")+"...");
        // Cancelled and empty input is not sent; input made only of spaces is still sent.
        if(text!=null && !text.equals(""))
            msgPoint.sendMessage(new Message(config.getNick(), text));
    }
}
