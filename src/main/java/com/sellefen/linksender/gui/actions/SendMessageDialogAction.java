/*
 * Action that opens the message dialog rather than prompting inline; only its label comes from its
 * own init.
 */
package com.sellefen.linksender.gui.actions;

import com.sellefen.linksender.Configuration;
import com.sellefen.linksender.gui.MessageDialog;
import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.ioc.ObjectStore;
import com.sellefen.linksender.sender.MessagePoint;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

@Name("actions.SendMessageAction")
public class SendMessageDialogAction extends AbstractAction {

    @Locales
    private ResourceBundle messages;

    @In
    private MessagePoint msgPoint;

    @In
    private Configuration config;

    @In
    private ShowActiveUsersAction showActiveUsersAction;

    @Init
    public void init() {
        putValue(Action.NAME, messages.getString("send_message_dialog"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The dialog is fetched from the ObjectStore singleton on each trigger. The first trigger
        // creates, injects and initialises it, and later triggers get the cached instance unless
        // MessageDialog is marked Prototype. MessageDialog must carry a Name annotation, or
        // getObject throws IllegalStateException.
        ObjectStore.getInstance().getObject(MessageDialog.class).setVisible(true);
    }
}
